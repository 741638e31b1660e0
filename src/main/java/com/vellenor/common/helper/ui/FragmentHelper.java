package com.vellenor.common.helper.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.vellenor.common.R;
import com.vellenor.common.entitys.Anim;

public class FragmentHelper {

  private FragmentManager fragmentManager;

  public FragmentHelper(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  /**
   * Replaces the container content with idle animations for all four transitions and adds no back
   * stack entry. A null fragment does nothing.
   */
  public void addNestedFragment(int container, Fragment currentFragment) {
    if (currentFragment != null) {

      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.setCustomAnimations(R.anim.idle,
              R.anim.idle,
              R.anim.idle,
              R.anim.idle);
      fragmentTransaction.replace(container, currentFragment);
      fragmentTransaction.commit();
    }
  }

  public void changeFragment(int container, Fragment currentFragment, boolean addToBackStack, boolean useAnimation, Anim animationType) {
    if (currentFragment != null) {

      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (useAnimation) {
        // Any other Anim value keeps the default animations. Pop animations are 0, so going back
        // is not animated.
        switch (animationType) {
          case LEFT_TO_RIGHT:
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, 0, 0);
            break;
          case RIGHT_TO_LEFT:
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_left, 0, 0);
            break;
        }
      }
      fragmentTransaction.replace(container, currentFragment);
      if (addToBackStack) {
        fragmentTransaction.addToBackStack(currentFragment.getClass().getCanonicalName());
      }
      // State loss is allowed, so this may run after the host has saved its state. The back stack
      // entry is named after the fragment's class.
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  public Fragment getCurrentFragment(int container) {
    return fragmentManager.findFragmentById(container);
  }
}
