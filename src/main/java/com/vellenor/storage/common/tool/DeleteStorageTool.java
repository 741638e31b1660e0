/*
 * Deletes the selected files after a confirmation dialog. The dialog's wording and type depend on
 * how many files are selected and on whether XMPPBl reports shared instances for any selected
 * path. Confirming starts a DELETE operation. When it finishes, the XMPP entities it returns are
 * deleted and an event is posted, and isPreview, fixed at construction, decides which event is
 * posted.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.XMPPBl;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.dialog.DialogType;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.xmpp.XMPPEntity;
import com.vellenor.common.event.storage.OnDeleteFileEvent;
import com.vellenor.common.event.storage.RefreshViewEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.storage.R;
import com.vellenor.storage.communication.Communicator;

import java.util.List;
import java.util.Map;

public class DeleteStorageTool extends StorageTool {

    /**
     * When true, OnDeleteFileEvent is posted after deletion instead of RefreshViewEvent.
     */
    private boolean isPreview;

    public DeleteStorageTool(Activity activity, boolean isPreview) {
        super(activity, StorageToolType.DELETE);
        this.isPreview = isPreview;
    }

    @Override
    public void execute(final List<BaseStorageFile> selection) {
        super.execute(selection);

        Communicator.logStorageScreen(activity, "delete_file");

        // The loop stops at the first path with shared instances; an empty selection leaves this
        // false.
        boolean hasShared = false;
        for (BaseStorageFile file : selection) {
            hasShared = XMPPBl.hasSharedInstances(file.getFile().getAbsolutePath());
            if (hasShared) {
                break;
            }
        }

        // Needs a non-empty selection, which isCanWorkWith reports; with an empty list the last
        // two branches call selection.get(0) and throw IndexOutOfBoundsException. For example, 3
        // unshared files use the several-files format with 3, 3 files with one shared use the
        // shared several-files format, a single shared file formats its preview name, and a single
        // unshared file shows just its name.
        final String message;
        if (selection.size() > 1 && !hasShared) {
            message = String.format(activity.getString(R.string.text_storage_dialog_delete_message_several_files), selection.size());
        } else if (selection.size() > 1) {
            message = String.format(activity.getString(R.string.text_storage_dialog_delete_message_several_files_with_shared_file), selection.size());
        } else if (hasShared) {
            message = String.format(activity.getString(R.string.text_storage_dialog_delete_file_courier_message_format), selection.get(0).getPreviewName());
        } else {
            message = selection.get(0).getPreviewName();
        }

        // Cancel only dismisses; no checkbox or dismiss listener is supplied.
        AbstractDialogCallbacks deleteCallbacks = new AbstractDialogCallbacks() {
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
                        // Starts deletion with the same selection the message was built from; only
                        // onOperationFinished acts on the results.
                        StorageOperationManager.execute(activity, OperationType.DELETE, selection, new IOperationCallback() {
                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> results) {
                            }

                            @Override
                            public void onOperationFinished(Map<OperationType, Object> results) {
                                // The DELETE result is cast unchecked to a List of XMPPEntity. A
                                // null result throws NullPointerException here, and an element of
                                // another type throws ClassCastException.
                                for (XMPPEntity entity : (List<XMPPEntity>) results.get(OperationType.DELETE)) {
                                    XMPPBl.deleteXMPPFileEntity(entity.getId());
                                }
                                if (isPreview) {
                                    Bus.post(new OnDeleteFileEvent());
                                } else {
                                    Bus.post(new RefreshViewEvent());
                                }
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
        };
        // Uses the same hasShared flag as the message, so the dialog type and its text always
        // agree.
        if (hasShared) {
            DialogType.DELETE_WITH_SHARED_FILE.startDialog(activity, deleteCallbacks, new String[]{message});
        } else {
            DialogType.DELETE_FILE.startDialog(activity, deleteCallbacks, new String[]{message});
        }
    }

    @Override
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        return super.isCanWorkWith(selection) & checkSelectionNotEmpty(selection);
    }
}
