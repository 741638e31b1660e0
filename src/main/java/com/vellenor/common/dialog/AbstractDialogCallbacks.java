/*
 * Supplies the four listeners that DialogType.startDialog wires into a dialog: negative and
 * positive button handlers, a checkbox change handler and a dismiss listener.
 */
package com.vellenor.common.dialog;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.MaterialDialog;

public interface AbstractDialogCallbacks {

    MaterialDialog.SingleButtonCallback getNegCallback();
    MaterialDialog.SingleButtonCallback getPosCallback();
    CompoundButton.OnCheckedChangeListener getCheckBoxCallback();
    DialogInterface.OnDismissListener getDismissListener();
}
