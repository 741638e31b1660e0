/*
 * Each constant pairs an icon drawable with a title string resource, both fixed at compile time
 * through R. Reordering the constants changes values() and ordinal() for any code that iterates or
 * stores them.
 */
package com.vellenor.common.entitys.dashboard;

import com.vellenor.R;

/**
 * The dashboard's tiles for the app's own screens, in the order they show.
 */
public enum NativeAppType {
    MESSAGING(R.drawable.icon_material_chat_white, R.string.text_dashboard_app_messaging),
    MEDIA(R.drawable.icon_material_gallery_white, R.string.text_dashboard_app_media),
    CAMERA(R.drawable.icon_material_camera_white, R.string.text_dashboard_app_camera),
    BROWSER(R.drawable.icon_material_browser_white, R.string.text_dashboard_app_browser);

    private final int iconResId;
    private final int titleResId;

    NativeAppType(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
