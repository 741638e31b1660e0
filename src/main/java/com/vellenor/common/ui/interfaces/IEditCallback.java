/*
 * Receives edited text as it changes and a signal when its action fires.
 */
package com.vellenor.common.ui.interfaces;

public interface IEditCallback {

    void onEditTextChanged(String text);

    void onPerformEditTextAction();
}
