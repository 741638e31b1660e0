/*
 * Lists the storage tools and pairs each with the vector icon drawn for it and the string resource
 * used as its display name, which StorageTool reads through the getters.
 */
package com.vellenor.storage.common.tool;

import com.vellenor.common.helper.ui.VectorDrawablesHelper.VectorIcon;
import com.vellenor.storage.R;

public enum StorageToolType {

    RENAME(VectorIcon.CHANGE, R.string.tool_name_rename),
    COPY(VectorIcon.COPY, R.string.tool_name_copy),
    MOVE(VectorIcon.MOVE, R.string.tool_name_move),
    NEW_FOLDER(VectorIcon.CREATE_NEW_FOLDER, R.string.tool_name_new_folder),
    DELETE(VectorIcon.DELETE, R.string.tool_name_delete),
    SHARE(VectorIcon.SHARE, R.string.tool_name_share),
    EXPORT(VectorIcon.EXPORT, R.string.tool_name_export);

    private VectorIcon vectorIcon;
    private int stringToolNameId;

    StorageToolType(VectorIcon icon, int stringId) {
        this.vectorIcon = icon;
        this.stringToolNameId = stringId;
    }

    public int getStringToolNameId() {
        return stringToolNameId;
    }

    public VectorIcon getVectorIcon() {
        return vectorIcon;
    }

    /**
     * These setters change the shared enum constant, so a new name or icon applies to every tool
     * of that type for the rest of the process.
     */
    public void setStringToolNameId(int stringToolNameId) {
        this.stringToolNameId = stringToolNameId;
    }

    public void setVectorIcon(VectorIcon vectorIcon) {
        this.vectorIcon = vectorIcon;
    }
}
