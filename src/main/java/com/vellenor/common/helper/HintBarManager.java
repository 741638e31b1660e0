/*
 * Remembers, for each UI state, whether the user has dismissed its hint, in a private
 * SharedPreferences file keyed by the state's toString(). isNeedShowHint reads that flag,
 * onHintGotItClicked writes it once, and clear wipes every flag so that all hints show again.
 */
package com.vellenor.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.vellenor.common.ui.PhantomUIState;

public class HintBarManager {

  private static HintBarManager instance;
  private static final String LOG_TAG = HintBarManager.class.getCanonicalName();

  private static final String HINT_SHARED_PREFERENCES_NAME = "HINT_SHARED_PREFERENCES_NAME";

  private SharedPreferences sharedPreferences;

  public HintBarManager(Context context) {
    this.sharedPreferences = context.getSharedPreferences(HINT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Lazily creates one shared instance; later calls ignore their context argument.
   */
  public static HintBarManager getInstance(Context context) {
    if (instance == null) {
      instance = new HintBarManager(context);
    }
    return instance;
  }

  public void clear() {
    sharedPreferences.edit().clear().apply();
  }

  public boolean isNeedShowHint(PhantomUIState state) {
    String key = state.toString();
    // A missing key reads as false, so a hint shows until the user dismisses it.
    boolean needShowHint = !sharedPreferences.getBoolean(key, false);
    Log.d(LOG_TAG, "isNeedShowHint " + state + " = " + needShowHint);
    return needShowHint;
  }

  public void onHintGotItClicked(PhantomUIState state) {
    Log.d(LOG_TAG, "onHintGotItClicked " + state);
    String key = state.toString();
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // Only the first dismissal writes; a repeat just logs an error.
    if (!sharedPreferences.contains(key)) {
      editor.putBoolean(key, true);
      editor.apply();
    } else {
      Log.e("HintBarManager", key + " is already exists in sharedPreferences");
    }
  }

}
