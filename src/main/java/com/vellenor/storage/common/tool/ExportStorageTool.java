/*
 * Exports the selected files after a warning dialog. Confirming dismisses the warning and starts
 * an EXPORT operation through StorageOperationManager. When it finishes, a second dialog reports
 * how many files were exported out of how many were selected, and a RefreshViewEvent is posted.
 * Cancelling only dismisses the warning, and the tool is offered for any non-empty selection.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.event.storage.RefreshViewEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.storage.communication.Communicator;

import java.util.List;
import java.util.Map;

public class ExportStorageTool extends StorageTool {
    public ExportStorageTool(Activity activity) {
        super(activity, StorageToolType.EXPORT);
    }

    @Override
    public void execute(final List<BaseStorageFile> selection) {
        super.execute(selection);

        // Logged on every run, before the user confirms or cancels.
        Communicator.logStorageScreen(activity, "export_file");

        DialogType.EXPORT_WARNING.startDialog(activity, new AbstractDialogCallbacks() {
            @Override
            public MaterialDialog.SingleButtonCallback getNegCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                };
            }

            @Override
            public MaterialDialog.SingleButtonCallback getPosCallback() {
                return new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Dismissed before the operation starts, so the warning is already closed
                        // when the result dialog opens.
                        dialog.dismiss();
                        StorageOperationManager.execute(activity, OperationType.EXPORT, selection, new IOperationCallback() {
                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> results) {}

                            @Override
                            public void onOperationFinished(Map<OperationType, Object> results) {
                                // The EXPORT result must be an Integer, and unboxing a null result
                                // throws NullPointerException. For example, 2 of 3 files exported
                                // passes "2" and "3" to the message dialog.
                                int count = (Integer) results.get(OperationType.EXPORT);
                                DialogType.EXPORT_MESSAGE.startDialog(activity, new String[]{Integer.toString(count), Integer.toString(selection.size())});
                                Bus.post(new RefreshViewEvent());
                            }
                        });
                    }
                };
            }

            @Override
            public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
                return null;
            }

            @Override
            public DialogInterface.OnDismissListener getDismissListener() {
                return null;
            }
        });
    }

    @Override
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        return super.isCanWorkWith(selection) & checkSelectionNotEmpty(selection);
    }
}
