/*
 * Autocomplete text field that hides the soft keyboard when the back key reaches it before the
 * input method.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.vellenor.common.helper.ui.KeyBoardHelper;

public class CustomAutoComplete extends AutoCompleteTextView {
    Context context;

    public CustomAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hide the keyboard when back is pressed
            KeyBoardHelper.hide(context, this);
        }
        // Returning false lets the back event continue through normal handling, so hiding the
        // keyboard happens in addition to it.
        return false;
    }
}
