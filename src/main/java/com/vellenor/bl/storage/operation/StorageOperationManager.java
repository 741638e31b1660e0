/*
 * execute first cancels the cancelable running tasks, then builds the task for the given type and
 * works out the progress total and message. With an Activity context it starts that type's dialog,
 * then runs the task and records it in asyncOperations. Dismissing the dialog or pressing its
 * negative button leads to onDialogCancel, which cancels every tracked task of the same type.
 */
package com.vellenor.bl.storage.operation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.bl.R;
import com.vellenor.bl.storage.operation.asynctask.AsyncDeleteTask;
import com.vellenor.bl.storage.operation.asynctask.AsyncExportFile;
import com.vellenor.bl.storage.operation.asynctask.AsyncImportFile;
import com.vellenor.bl.storage.operation.asynctask.AsyncLoadBitmapTask;
import com.vellenor.bl.storage.operation.asynctask.AsyncLoadVideoTask;
import com.vellenor.bl.storage.operation.asynctask.AsyncRenameTask;
import com.vellenor.bl.storage.operation.asynctask.BaseAsyncOperation;
import com.vellenor.common.dialog.AbstractDialogCallbacks;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.FilesToShare;
import com.vellenor.common.entitys.storage.StorageFlags;
import com.vellenor.common.event.notifications.DismissNotificationEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts storage operations as async tasks, shows their progress dialog and keeps track of the running ones.
 * Only LOAD_THUMB and LOAD_IMAGE are cancelable; cancel(false) cancels only those.
 */
public class StorageOperationManager {
	/**
	 * Divides file sizes into progress units: a 5,000,000-byte file gives 5,000,000 / 1024 = 4882
	 * units, and a file under 1024 bytes gives 0.
	 */
	public static final long ENCRYPT_BUFFER_SIZE = 1024;
	/**
	 * Shared, unsynchronized list. Entries leave it when they finish or are cancelled.
	 */
	public static List<BaseAsyncOperation> asyncOperations = new ArrayList<>();

	/**
	 * With all false, non-cancelable tasks keep running and stay tracked, so onDialogCancel can
	 * still reach them.
	 */
	public static void cancel(boolean all) {
		// Matches are collected and removed after the loop; removing inside the for-each would
		// throw ConcurrentModificationException.
		List<BaseAsyncOperation> canceled = new ArrayList<>();
		for (BaseAsyncOperation operation : asyncOperations) {
			if (all || operation.getType().isCancelable()) {
				operation.cancel(true);
				canceled.add(operation);
			}
		}

		asyncOperations.removeAll(canceled);
	}

	public static void execute(final Context context, final OperationType operationType, final List<BaseStorageFile> files, final IOperationCallback callback) {
		cancel(false);

		BaseAsyncOperation asyncOperation = null;
		// By default progress counts files, using the generic format message.
		Integer progressItems = files.size();
		String progressFormatMessage = context.getString(R.string.text_storage_dialog_files_operation_progress_format);

		switch (operationType) {
			case SAVE_PICTURE:
			case SAVE_VIDEO:
			case COURIER_RECEIVING:
			case IMPORT: {
				// Import-style types count progress in 1024-byte units summed per file, each
				// truncated: 3072 and 1500 bytes give 3 + 1 = 4.
				progressItems = 0;
				progressFormatMessage = context.getString(R.string.text_dialog_decoding_progress_desc_format);
				for (BaseStorageFile tempFile : files) {
					progressItems += (int) (tempFile.getFile().length() / ENCRYPT_BUFFER_SIZE);
				}
				asyncOperation = new AsyncImportFile(context, files, operationType, callback);
				// Import, export and delete also post DismissNotificationEvent(1).
				Bus.post(new DismissNotificationEvent(1));
				break;
			}

			case EXPORT: {
				asyncOperation = new AsyncExportFile(context, files, operationType, callback);
				Bus.post(new DismissNotificationEvent(1));
				break;
			}

			case RENAME: {
				asyncOperation = new AsyncRenameTask(context, files, operationType, callback);
				break;
			}

			// No task is created. The files are handed to the courier screen under
			// "FILES_TO_SHARE", and isFromCourier is reset.
			case COURIER_SENDING: {
				FilesToShare filesToShare = new FilesToShare(files);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FILES_TO_SHARE", filesToShare);
				Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.COURIER_SENDING, bundle));
				StorageFlags.isFromCourier = false;
				break;
			}

			case DELETE: {
				asyncOperation = new AsyncDeleteTask(context, files, operationType, callback);
				Bus.post(new DismissNotificationEvent(1));
				break;
			}

			case LOAD_THUMB:
			case LOAD_IMAGE: {
				asyncOperation = new AsyncLoadBitmapTask(context, files, operationType, callback);
				break;
			}

			// The last case, so no break is needed. Progress uses only the first file, so files
			// must be non-empty or get(0) throws.
			case LOAD_VIDEO: {
				asyncOperation = new AsyncLoadVideoTask(context, files, operationType, callback);
				progressItems = (int) (files.get(0).getFile().length() / ENCRYPT_BUFFER_SIZE);
				progressFormatMessage = context.getString(R.string.text_dialog_decoding_progress_desc_format);
			}
		}

		// The dialog is shown only for an Activity context, and before the task starts; with any
		// other context the task runs with no dialog.
		if (context instanceof Activity) {
			operationType.getDialogType().startDialog((Activity) context, new AbstractDialogCallbacks() {

				@Override
				public CompoundButton.OnCheckedChangeListener getCheckBoxCallback() {
					return null;
				}

				@Override
				public DialogInterface.OnDismissListener getDismissListener() {
					return new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Dismissal passes isDismiss=true, so it cancels without navigating
							// back.
							onDialogCancel(context, (MaterialDialog) dialogInterface, operationType, true);
						}
					};
				}

				@Override
				public MaterialDialog.SingleButtonCallback getNegCallback() {
					return new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							onDialogCancel(context, dialog, operationType, false);
						}
					};
				}

				@Override
				public MaterialDialog.SingleButtonCallback getPosCallback() {
					return null;
				}

			}, progressItems, progressFormatMessage);
		}

		// COURIER_SENDING leaves asyncOperation null, so nothing runs or is tracked. Tasks are
		// added only after execute has been called.
		if (asyncOperation != null) {
			asyncOperation.execute();

			asyncOperations.add(asyncOperation);
		}
	}

	/**
	 * Cancels by type whether or not the type is cancelable, and leaves the entries in
	 * asyncOperations.
	 */
	private static void onDialogCancel(Context context, MaterialDialog dialog, OperationType operationType, boolean isDismiss) {
		for (BaseAsyncOperation operation : asyncOperations) {
			if (operation.getType() == operationType) {
				operation.cancel(true);
			}
		}

		// Only the negative button, not a dismissal, triggers back navigation, and only on a
		// FragmentActivity.
		if (!isDismiss && context instanceof FragmentActivity) {
			((FragmentActivity) context).onBackPressed();
		}

		dialog.dismiss();
	}
}
