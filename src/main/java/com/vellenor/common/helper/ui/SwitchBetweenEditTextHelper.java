/*
 * Drives a row of single-digit code fields as one input. Filling a field moves focus and the
 * overflow character to the next field, and emptying one steps back to the previous field. Each
 * field's background shows whether it is empty or full. As focus moves, the field left behind is
 * disabled and the target field is enabled.
 */
package com.vellenor.common.helper.ui;

import android.widget.EditText;

import com.vellenor.common.R;
import com.vellenor.common.entitys.boarding.BackgroundDigitsCodeType;

public class SwitchBetweenEditTextHelper {
  private EditText[] editTexts;

  public SwitchBetweenEditTextHelper(EditText[] editTexts) {
    this.editTexts = editTexts;
  }

  /**
   * Matches by identity; a field not in the array gives -1.
   */
  private int calculateIndex(EditText currentEditText) {
    int index;
    for (index = 0; index < editTexts.length; index++) {
      if (editTexts[index] == currentEditText) {
        return index;
      }
    }
    return -1;
  }

  private int getBackgroundResIdByType(BackgroundDigitsCodeType type) {
    // Stays 0 for any type not listed.
    int resId = 0;
    switch (type) {
      case FULL_BACKGROUND_TYPE:
        resId = R.drawable.background_on_boarding_screen_digits_code_full;
        break;
      case EMPTY_BACKGROUND_TYPE:
        resId = R.drawable.background_on_boarding_screen_digits_code_empty;
        break;
    }
    return resId;
  }

  public void changeBackgroundOnEmptyEditText(EditText editText) {
    int resId = getBackgroundResIdByType(BackgroundDigitsCodeType.EMPTY_BACKGROUND_TYPE);
    editText.setBackgroundResource(resId);
  }

  public void changeBackgroundOnFullEditText(EditText editText) {
    int resId = getBackgroundResIdByType(BackgroundDigitsCodeType.FULL_BACKGROUND_TYPE);
    editText.setBackgroundResource(resId);
  }

  public void disable(EditText editText) {
    if (editText != null) {
      editText.setEnabled(false);
    }
  }

  public void enable(EditText editText) {
    if (editText != null) {
      editText.setEnabled(true);
      editText.setFocusableInTouchMode(true);
      editText.setFocusable(true);
    }
  }

  public void onEditTextEmpty(EditText currentEditText) {
    int indexCurrent = calculateIndex(currentEditText);
    int indexPrevious = indexCurrent - 1;

    changeBackgroundOnEmptyEditText(currentEditText);

    // The first field, or one not in the array, has no previous field, so only its background
    // changes.
    if (indexPrevious >= 0) {
      EditText previousEditText = editTexts[indexPrevious];

      enable(previousEditText);
      previousEditText.requestFocus();

      disable(currentEditText);
    }
  }

  public void onEditTextFilled(EditText currentEditText) {
    changeBackgroundOnFullEditText(currentEditText);
  }

  public void onEditTextFull(EditText currentEditText) {
    int indexCurrent = calculateIndex(currentEditText);
    int indexNext = indexCurrent + 1;
    int totalCount = editTexts.length;

    changeBackgroundOnFullEditText(currentEditText);

    // The last field has no next one, so it keeps all its text and stays enabled.
    if (indexNext < totalCount) {
      EditText nextEditText = editTexts[indexNext];

      enable(nextEditText);
      nextEditText.requestFocus();
      // The next field is painted full to match the character moved into it below.
      changeBackgroundOnFullEditText(nextEditText);

      disable(currentEditText);

      // Requires at least two characters: with "47" the current field keeps "4" and the next gets
      // "7", with the cursor after it.
      String textCurrent = currentEditText.getText().toString();
      String newTextCurrent = textCurrent.substring(0, 1);
      String newTextNext = textCurrent.substring(1, 2);
      currentEditText.setText(newTextCurrent);
      nextEditText.setText(newTextNext);
      nextEditText.setSelection(newTextNext.length());
    }
  }

  /**
   * Repaints each field from its current text, empty or not.
   */
  public void updateBackgroundState() {
    for (EditText editText : editTexts) {
      if (editText.getText().toString().isEmpty()) {
        changeBackgroundOnEmptyEditText(editText);
      } else {
        changeBackgroundOnFullEditText(editText);
      }
    }
  }
}
