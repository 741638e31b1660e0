/*
 * Subclass of BaseFragment that adds only a private log tag constant.
 */
package com.vellenor.common.ui.fragment;

public class BasePagerItemFragment extends BaseFragment {

    private static final String LOG_TAG = BasePagerItemFragment.class.getCanonicalName();

}
