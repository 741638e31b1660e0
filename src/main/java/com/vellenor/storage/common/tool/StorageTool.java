/*
 * Base for the storage tool actions. It holds the activity, the tool type that supplies the icon
 * and name, and the color and state arrays used to build the icon's selector drawable. Subclasses
 * override execute(List) to act and isCanWorkWith to gate themselves, mostly with the two
 * selection checks here. The single-file execute wraps the file in a list and dispatches to the
 * overridable version.
 */
package com.vellenor.storage.common.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.helper.ui.VectorDrawablesHelper;
import com.vellenor.common.helper.ui.VectorDrawablesHelper.VectorColor;
import com.vellenor.common.helper.ui.VectorDrawablesHelper.VectorIcon;
import com.vellenor.common.helper.ui.VectorDrawablesHelper.VectorState;

import java.util.ArrayList;
import java.util.List;

public class StorageTool {

    protected Activity activity;
    protected StorageToolType toolType;
    protected VectorColor[] colors;
    protected VectorState[] states;

    public StorageTool(Activity activity, StorageToolType type) {
        this.activity = activity;
        this.toolType = type;

        // Default icon colors and states, listed in matching order: white when not pressed,
        // pressed white when pressed, disabled white when disabled.
        colors = new VectorColor[]{VectorColor.WHITE, VectorColor.WHITE_PRESSED, VectorColor.WHITE_DISABLED};
        states = new VectorState[]{VectorState.NOT_PRESSED, VectorState.PRESSED, VectorState.DISABLED};
    }

    public StorageTool(Activity activity, StorageToolType type, VectorColor[] colors, VectorState[] states) {
        this.activity = activity;
        this.toolType = type;
        this.colors = colors;
        this.states = states;
    }

    /**
     * False for null as well as for an empty list.
     */
    protected boolean checkSelectionNotEmpty(List<BaseStorageFile> selection) {
        return selection != null && selection.size() > 0;
    }

    protected boolean checkSelectionOnlyOne(List<BaseStorageFile> selection) {
        return selection != null && selection.size() == 1;
    }

    public Drawable createVectorDrawable(Context context) {
        return VectorDrawablesHelper.getSelectorIconWithColor(context, toolType.getVectorIcon(), colors,
                states);
    }

    /**
     * Final, so every subclass handles a single file through its execute(List) override.
     */
    public final void execute(BaseStorageFile selectedFile) {
        ArrayList<BaseStorageFile> selection = new ArrayList<>();
        selection.add(selectedFile);
        execute(selection);
    }

    /**
     * Does nothing by default; the subclasses call super first and then act.
     */
    public void execute(List<BaseStorageFile> selection) {
    }

    public VectorIcon getIcon() {
        return toolType.getVectorIcon();
    }

    public String getReadableName(Context context) {
        return context.getString(toolType.getStringToolNameId());
    }

    public StorageToolType getToolType() {
        return toolType;
    }

    /**
     * By default any selection is accepted, null included.
     */
    public boolean isCanWorkWith(List<BaseStorageFile> selection) {
        return true;
    }

    /**
     * Arguments come states first, then colors, the reverse of the constructor's order.
     */
    public void setColorsAndStates(VectorState[] states, VectorColor[] colors) {
        this.colors = colors;
        this.states = states;
    }
}
