/*
 * Lists the kinds of storage operation. Each carries the dialog type StorageOperationManager
 * starts for it and whether cancel(false) may stop it. Only LOAD_THUMB and LOAD_IMAGE are marked
 * cancelable, and the courier and load-thumb/image types use DialogType.NONE.
 */
package com.vellenor.bl.storage.operation;

import com.vellenor.common.dialog.DialogType;

public enum OperationType {
	IMPORT(DialogType.ASYNC_IMPORT, false),
	SAVE_PICTURE(DialogType.ASYNC_SAVE_PICTURE, false),
	SAVE_VIDEO(DialogType.ASYNC_SAVE_VIDEO, false),
	EXPORT(DialogType.ASYNC_EXPORT, false),
	RENAME(DialogType.ASYNC_RENAME, false),
	COURIER_SENDING(DialogType.NONE, false),
	COURIER_RECEIVING(DialogType.NONE, false),
	DELETE(DialogType.ASYNC_DELETE, false),
	LOAD_THUMB(DialogType.NONE, true),
	LOAD_IMAGE(DialogType.NONE, true),
	LOAD_VIDEO(DialogType.ASYNC_LOAD_VIDEO, false);

	private DialogType dialogType;
	private boolean isCancelable;

	OperationType(DialogType dialogType, boolean isCancelable) {
		this.dialogType = dialogType;
		this.isCancelable = isCancelable;
	}

	public DialogType getDialogType() {
		return dialogType;
	}

	public boolean isCancelable() {
		return isCancelable;
	}
}
