/*
 * Renames one selected file through a dialog that is given the file's name without its extension.
 * On confirm, the text from the dialog is joined with the original extension and set on the file
 * object. A RENAME operation then runs, and a RefreshViewEvent is posted when it finishes. Only a
 * one-file selection is accepted.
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
import com.vellenor.common.entitys.storage.StorageFile;
import com.vellenor.common.event.storage.RefreshViewEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.storage.communication.Communicator;

import java.util.List;
import java.util.Map;

public class RenameStorageTool extends StorageTool {

    public RenameStorageTool(Activity activity) {
        super(activity, StorageToolType.RENAME);
    }

    @Override
    public void execute(final List<BaseStorageFile> selection) {
        super.execute(selection);

        Communicator.logStorageScreen(activity, "rename_file");

        // Only the first item is read, in line with checkSelectionOnlyOne.
        BaseStorageFile file = selection.get(0);
        // Cuts at the last dot: "report.final.pdf" gives "report.final", a name with no dot is
        // kept whole, and ".hidden" gives an empty string.
        int dotIndex = file.getPreviewName().lastIndexOf(".");
        String name = dotIndex < 0 ? file.getPreviewName() : file.getPreviewName().substring(0, dotIndex);
        DialogType.RENAME_FILE.startDialog(activity, new AbstractDialogCallbacks() {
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
                        // Cast to StorageFile to call setName; a selection holding another
                        // BaseStorageFile subtype throws ClassCastException here.
                        StorageFile file = (StorageFile) selection.get(0);
                        // The extension keeps its dot, so typing "summary" for "report.pdf" sets
                        // "summary.pdf"; without a dot nothing is appended.
                        int dotIndex = file.getPreviewName().lastIndexOf(".");
                        String ext = dotIndex < 0 ? "" : file.getPreviewName().substring(dotIndex);
                        // The file object is renamed in memory first; the operation gets the same
                        // list, so it sees the new name.
                        file.setName(DialogType.RENAME_FILE.getValueFromCustomView() + ext);
                        StorageOperationManager.execute(activity, OperationType.RENAME, selection, new IOperationCallback() {
                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> results) {

                            }

                            @Override
                            public void onOperationFinished(Map<OperationType, Object> results) {
                                Bus.post(new RefreshViewEvent());
                            }
                        });
                        // Dismissed right after the operation starts, not when it finishes.
                        dialog.dismiss();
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
        }, name);
    }

    @Override
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        return super.isCanWorkWith(selection) & checkSelectionOnlyOne(selection);
    }
}
