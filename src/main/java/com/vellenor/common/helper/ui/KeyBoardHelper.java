/*
 * Hides or shows the soft keyboard through the InputMethodManager system service. Hiding needs a
 * view's window token, taken either from the activity's focused view or from a given view, and
 * does nothing without one.
 */
package com.vellenor.common.helper.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardHelper {

  private static final String LOG_TAG = KeyBoardHelper.class.getCanonicalName();

  public static void hide(Activity activity) {
    Log.w(LOG_TAG, "hide");
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View view = activity.getCurrentFocus();
    if (view != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void hide(Context context, View focusedView) {
    Log.w(LOG_TAG, "hideFocused");
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

    if (focusedView != null) {
      imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
  }

  public static void show(Context context, EditText editText) {
    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_IMPLICIT is only a request, which the system may decline.
    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void showForced(Context context, EditText editText) {
    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if(inputMethodManager != null) {
      // toggleSoftInput switches the keyboard's state, so if the keyboard is already shown this
      // call hides it.
      inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
  }
}
