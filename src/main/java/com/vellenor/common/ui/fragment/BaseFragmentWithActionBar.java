/*
 * Container fragment that hosts an action-bar fragment and a content fragment as children in two
 * fixed layout slots. initActionBar and initContent add them through a FragmentHelper on the child
 * fragment manager, and the find methods cast whatever occupies each slot. Touch events and back
 * presses are passed down to the children.
 */
package com.vellenor.common.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.vellenor.common.R;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.helper.ui.FragmentHelper;

public class BaseFragmentWithActionBar extends BaseFragment {

    // ---------------------------------------------------------------------------------------------
    // Routines
    // ---------------------------------------------------------------------------------------------

    protected BaseActionBarFragment findActionBarFragment() {
        // Returns null when the slot is empty and throws ClassCastException if it holds another
        // fragment type.
        return (BaseActionBarFragment) getChildFragmentManager().findFragmentById(R.id.layout_action_bar);
    }

    protected BaseFragment findContentFragment() {
        return (BaseFragment) getChildFragmentManager().findFragmentById(R.id.layout_content);
    }

    @Override
    public boolean handleDispatchTouchEvent(MotionEvent ev) {
        super.handleDispatchTouchEvent(ev);

        BaseFragment fragment = findContentFragment();
        if (fragment != null) {
            fragment.handleDispatchTouchEvent(ev);
        }
        // Always false, whatever the superclass and the content fragment returned.
        return false;
    }

    @Override
    public boolean handleOnBackPressed() {
        boolean handled = super.handleOnBackPressed();

        if (!handled) {

            BaseFragment fragmentContent = findContentFragment();
            if (fragmentContent != null) {
                // The non-short-circuit |= means the action bar is asked even when the content
                // fragment has already handled back. For example, content true and action bar
                // false yields true, yet the action bar still ran, which can close a search field.
                handled |= fragmentContent.handleOnBackPressed();
            }

            BaseActionBarFragment fragmentActionBar = findActionBarFragment();
            if (fragmentActionBar != null) {
                handled |= fragmentActionBar.handleOnBackPressed();
            }
        }

        return handled;
    }


    public void initActionBar(BaseActionBarFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The children live in the child fragment manager, so they follow this fragment's
        // lifecycle.
        FragmentHelper fragmentHelper = new FragmentHelper(fragmentManager);

        fragmentHelper.addNestedFragment(R.id.layout_action_bar, fragment);
    }

    public void initContent(BaseFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentHelper fragmentHelper = new FragmentHelper(fragmentManager);

        fragmentHelper.addNestedFragment(R.id.layout_content, fragment);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
