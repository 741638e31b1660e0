/*
 * Passes onResume straight to BaseUIFragment and adds no behaviour of its own.
 */
package com.vellenor.common.ui.fragment;

public class BaseFragment extends BaseUIFragment {

    private static final String LOG_TAG = BaseFragment.class.getCanonicalName();

    @Override
    public void onResume() {
        super.onResume();
    }
}
