/*
 * Maps each supported pair of icon and color to a drawable resource id in one shared table, and
 * builds single drawables or StateListDrawables from those ids. The public getters go through
 * getResIdByIconAndColor, which fills the table on first use under the class lock and then looks
 * up a fresh IconHolder key. getDrawableByResId then loads the id through ResourcesCompat. The
 * selector builders walk parallel arrays, so the entry at position i of the colors (and icons)
 * array is added for states[i], in array order. createSelectorForStates takes ready drawables and
 * never touches the table.
 */
package com.vellenor.common.helper.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.vellenor.common.R;
import com.wnafee.vector.compat.ResourcesCompat;

import java.util.Hashtable;

/**
 * All members are static and there are no instance fields, so every caller shares the one table
 * below.
 */
public class VectorDrawablesHelper {

    /**
     * Listed in the same order as DEFAULT_SELECTOR_STATES, so passing both to
     * getSelectorIconWithColor pairs BLUE with NOT_PRESSED, BLUE_PRESSED with PRESSED and
     * BLUE_DISABLED with DISABLED. The icon must have all three blue entries in the table:
     * ARROW_LEFT has them, but SETTINGS has no BLUE_DISABLED entry and fails on the third step.
     */
    public static final VectorColor[] DEFAULT_BLUE_COLORS = new VectorColor[]{
            VectorColor.BLUE, VectorColor.BLUE_PRESSED, VectorColor.BLUE_DISABLED};

    /**
     * The three state sets are mutually exclusive: NOT_PRESSED and PRESSED both need enabled and
     * differ only on pressed, while DISABLED needs enabled to be absent. Every view state
     * therefore matches exactly one set, and the order in the array does not change which drawable
     * shows.
     */
    public static final VectorState[] DEFAULT_SELECTOR_STATES = new VectorState[]{
            VectorState.NOT_PRESSED, VectorState.PRESSED, VectorState.DISABLED};

    /**
     * Keyed by IconHolder's value equality, so any holder with the same icon and color finds the
     * entry. Hashtable rejects null keys and values, and the stored ids are autoboxed ints that
     * are never null.
     */
    private static Hashtable<IconHolder, Integer> iconToResId;

    static {
        // The table starts empty so that checkIconToResHashtable can detect the first lookup and
        // fill it then, not at class load.
        iconToResId = new Hashtable<>();
    }

    private static synchronized void checkIconToResHashtable() {
        // Emptiness is the only "not yet loaded" marker. One thread fills the table while another
        // waits here, so no lookup runs on a partly filled table.
        if (iconToResId.isEmpty()) {
            // Nothing in this class removes entries, so after the first fill the table stays
            // non-empty and this branch never runs again.
            fillIconToResHashtable();
        }
    }

    /**
     * The number of entries comes from iconForStates, and states needs at least that many or
     * states[i] throws ArrayIndexOutOfBoundsException. StateListDrawable shows the first added
     * entry whose state set matches, so when sets overlap, the array order decides which drawable
     * wins.
     */
    public static Drawable createSelectorForStates(Context context, Drawable[] iconForStates, VectorState[] states) {
        StateListDrawable drawable = new StateListDrawable();
        for (int i = 0; i < iconForStates.length; i++) {
            Drawable icon = iconForStates[i];
            // stateSet is private to VectorState but can be read here because the enum is nested
            // inside this class.
            drawable.addState(states[i].stateSet, icon);
        }
        return drawable;
    }

    /**
     * Adds one entry per supported icon and color pair, and the coverage differs by icon: BROWSER
     * has only WHITE, while SETTINGS has BLUE and BLUE_PRESSED. Any pair not put here fails at
     * lookup. Putting a key a second time replaces its earlier id. Runs only from
     * checkIconToResHashtable while the class lock is held.
     */
    private static void fillIconToResHashtable() {
        iconToResId.put(new IconHolder(VectorIcon.ARROW_LEFT, VectorColor.BLUE), R.drawable.icon_material_arrow_left_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_LEFT, VectorColor.BLUE_PRESSED), R.drawable.icon_material_arrow_left_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_LEFT, VectorColor.BLUE_DISABLED), R.drawable.icon_material_arrow_left_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.ARROW_RIGHT, VectorColor.BLUE), R.drawable.icon_material_arrow_right_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_RIGHT, VectorColor.BLUE_PRESSED), R.drawable.icon_material_arrow_right_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_RIGHT, VectorColor.BLUE_DISABLED), R.drawable.icon_material_arrow_right_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.BLUE), R.drawable.icon_material_arrow_forward_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.BLUE_PRESSED), R.drawable.icon_material_arrow_forward_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.BLUE_DISABLED), R.drawable.icon_material_arrow_forward_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.BLUE), R.drawable.icon_material_arrow_previous_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.BLUE_PRESSED), R.drawable.icon_material_arrow_previous_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.BLUE_DISABLED), R.drawable.icon_material_arrow_previous_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.WHITE), R.drawable.icon_material_arrow_forward_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.WHITE_PRESSED), R.drawable.icon_material_arrow_forward_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_FORWARD, VectorColor.WHITE_DISABLED), R.drawable.icon_material_arrow_forward_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.WHITE), R.drawable.icon_material_arrow_previous_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.WHITE_PRESSED), R.drawable.icon_material_arrow_previous_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ARROW_PREVIOUS, VectorColor.WHITE_DISABLED), R.drawable.icon_material_arrow_previous_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.GRAY), R.drawable.icon_material_cross_circle_cancel_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.GRAY_PRESSED), R.drawable.icon_material_cross_circle_cancel_gray_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.GRAY_DISABLED), R.drawable.icon_material_cross_circle_cancel_gray_disabled);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.BLUE), R.drawable.icon_material_cross_circle_cancel_blue);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.BLUE_PRESSED), R.drawable.icon_material_cross_circle_cancel_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_CIRCLE_CANCEL, VectorColor.BLUE_DISABLED), R.drawable.icon_material_cross_circle_cancel_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.REFRESH, VectorColor.GRAY), R.drawable.icon_material_refresh_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.REFRESH, VectorColor.GRAY_PRESSED), R.drawable.icon_material_refresh_gray_pressed);
        iconToResId.put(new IconHolder(VectorIcon.REFRESH, VectorColor.GRAY_DISABLED), R.drawable.icon_material_refresh_gray_disabled);

        iconToResId.put(new IconHolder(VectorIcon.BROWSER, VectorColor.WHITE), R.drawable.icon_material_browser_white);

        iconToResId.put(new IconHolder(VectorIcon.CALL, VectorColor.WHITE), R.drawable.icon_material_call_white);

        iconToResId.put(new IconHolder(VectorIcon.CAMERA, VectorColor.WHITE), R.drawable.icon_material_camera_white);
        iconToResId.put(new IconHolder(VectorIcon.CAMERA, VectorColor.WHITE_PRESSED), R.drawable.icon_material_camera_blue);

        iconToResId.put(new IconHolder(VectorIcon.VIDEO, VectorColor.WHITE), R.drawable.icon_material_video_white);
        iconToResId.put(new IconHolder(VectorIcon.VIDEO, VectorColor.WHITE_PRESSED), R.drawable.icon_material_video_blue);
        // Keys may share a resource id: VIDEO with WHITE_PRESSED and VIDEO with GRAY both resolve
        // to icon_material_video_blue.
        iconToResId.put(new IconHolder(VectorIcon.VIDEO, VectorColor.GRAY), R.drawable.icon_material_video_blue);

        iconToResId.put(new IconHolder(VectorIcon.CHAT, VectorColor.WHITE), R.drawable.icon_material_chat_white);

        iconToResId.put(new IconHolder(VectorIcon.FILES, VectorColor.WHITE), R.drawable.icon_material_files_white);

        iconToResId.put(new IconHolder(VectorIcon.PHOTOS, VectorColor.WHITE), R.drawable.icon_material_gallery_white);
        iconToResId.put(new IconHolder(VectorIcon.PHOTOS, VectorColor.WHITE_PRESSED), R.drawable.icon_material_gallery_blue);
        iconToResId.put(new IconHolder(VectorIcon.PHOTOS, VectorColor.GRAY), R.drawable.icon_material_gallery_gray);

        iconToResId.put(new IconHolder(VectorIcon.FLASH_ON, VectorColor.WHITE), R.drawable.icon_material_flash_on_white);
        iconToResId.put(new IconHolder(VectorIcon.FLASH_ON, VectorColor.WHITE_PRESSED), R.drawable.icon_material_flash_on_blue);

        iconToResId.put(new IconHolder(VectorIcon.FLASH_OFF, VectorColor.WHITE), R.drawable.icon_material_flash_off_white);
        iconToResId.put(new IconHolder(VectorIcon.FLASH_OFF, VectorColor.WHITE_PRESSED), R.drawable.icon_material_flash_off_blue);

        iconToResId.put(new IconHolder(VectorIcon.FLASH_AUTO, VectorColor.WHITE), R.drawable.icon_material_flash_auto_white);
        iconToResId.put(new IconHolder(VectorIcon.FLASH_AUTO, VectorColor.WHITE_PRESSED), R.drawable.icon_material_flash_auto_blue);

        iconToResId.put(new IconHolder(VectorIcon.EXPOSURE_LESS, VectorColor.WHITE), R.drawable.icon_material_exposure_less_white);
        iconToResId.put(new IconHolder(VectorIcon.EXPOSURE_LESS, VectorColor.WHITE_PRESSED), R.drawable.icon_material_exposure_less_blue);

        iconToResId.put(new IconHolder(VectorIcon.EXPOSURE_MORE, VectorColor.WHITE), R.drawable.icon_material_exposure_more_white);
        iconToResId.put(new IconHolder(VectorIcon.EXPOSURE_MORE, VectorColor.WHITE_PRESSED), R.drawable.icon_material_exposure_more_blue);

        iconToResId.put(new IconHolder(VectorIcon.SWITCH, VectorColor.WHITE), R.drawable.icon_material_switch_white);
        iconToResId.put(new IconHolder(VectorIcon.SWITCH, VectorColor.WHITE_PRESSED), R.drawable.icon_material_sync_switch_blue);

        iconToResId.put(new IconHolder(VectorIcon.SETTINGS, VectorColor.BLUE), R.drawable.icon_material_settings_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SETTINGS, VectorColor.BLUE_PRESSED), R.drawable.icon_material_settings_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.GRID, VectorColor.BLUE), R.drawable.icon_material_grid_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.GRID, VectorColor.BLUE_PRESSED), R.drawable.icon_material_grid_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.CHANGE, VectorColor.BLUE), R.drawable.icon_material_change_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CHANGE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_change_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.CHANGE, VectorColor.WHITE), R.drawable.icon_material_change_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CHANGE, VectorColor.WHITE_PRESSED), R.drawable.icon_material_change_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CHANGE, VectorColor.WHITE_DISABLED), R.drawable.icon_material_change_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.CROSS_EXIT, VectorColor.BLUE), R.drawable.icon_material_cross_exit_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_EXIT, VectorColor.BLUE_PRESSED), R.drawable.icon_material_cross_exit_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CROSS_EXIT, VectorColor.GRAY), R.drawable.icon_material_cross_exit_gray_not_pressed);

        iconToResId.put(new IconHolder(VectorIcon.COPY, VectorColor.BLUE), R.drawable.icon_material_copy_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.COPY, VectorColor.BLUE_PRESSED), R.drawable.icon_material_copy_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.CREATE_NEW_FOLDER, VectorColor.BLUE), R.drawable.icon_material_create_new_folder_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CREATE_NEW_FOLDER, VectorColor.BLUE_PRESSED), R.drawable.icon_material_create_new_folder_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.BLUE), R.drawable.icon_material_delete_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_delete_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.BLUE_DISABLED), R.drawable.icon_material_delete_blue_disabled);

        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.WHITE), R.drawable.icon_material_delete_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.WHITE_PRESSED), R.drawable.icon_material_delete_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DELETE, VectorColor.WHITE_DISABLED), R.drawable.icon_material_delete_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.DONE_ALL, VectorColor.BLUE), R.drawable.icon_material_done_all_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DONE_ALL, VectorColor.BLUE_PRESSED), R.drawable.icon_material_done_all_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.DONE, VectorColor.BLUE), R.drawable.icon_material_done_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.DONE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_done_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.FILE, VectorColor.BLUE), R.drawable.icon_material_file_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.FILE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_file_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.FILE, VectorColor.GRAY), R.drawable.icon_material_file_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.FILE, VectorColor.WHITE), R.drawable.icon_material_file_white);

        iconToResId.put(new IconHolder(VectorIcon.FOLDER, VectorColor.BLUE), R.drawable.icon_material_folder_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.FOLDER, VectorColor.BLUE_PRESSED), R.drawable.icon_material_folder_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.FOLDER, VectorColor.GRAY), R.drawable.icon_material_folder_gray_not_pressed);

        iconToResId.put(new IconHolder(VectorIcon.MORE_VERTICAL, VectorColor.BLUE), R.drawable.icon_material_more_vertical_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MORE_VERTICAL, VectorColor.BLUE_PRESSED), R.drawable.icon_material_more_vertical_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MORE_VERTICAL, VectorColor.BLUE_DISABLED), R.drawable.icon_material_more_vertical_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MORE_VERTICAL, VectorColor.GRAY), R.drawable.icon_material_more_vertical_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MORE_VERTICAL, VectorColor.GRAY_PRESSED), R.drawable.icon_material_more_vertical_gray_pressed);

        iconToResId.put(new IconHolder(VectorIcon.LIST_ADD_CHECK, VectorColor.BLUE), R.drawable.icon_material_list_add_check_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.LIST_ADD_CHECK, VectorColor.BLUE_PRESSED), R.drawable.icon_material_list_add_check_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SEARCH, VectorColor.BLUE), R.drawable.icon_material_search_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SEARCH, VectorColor.BLUE_PRESSED), R.drawable.icon_material_search_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SELECT_OFF, VectorColor.BLUE), R.drawable.icon_material_select_off_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SELECT_OFF, VectorColor.BLUE_PRESSED), R.drawable.icon_material_select_off_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SELECT_ON, VectorColor.BLUE), R.drawable.icon_material_select_on_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SELECT_ON, VectorColor.BLUE_PRESSED), R.drawable.icon_material_select_on_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SHARE, VectorColor.BLUE), R.drawable.icon_material_share_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SHARE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_share_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SHARE, VectorColor.WHITE), R.drawable.icon_material_share_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SHARE, VectorColor.WHITE_PRESSED), R.drawable.icon_material_share_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SHARE, VectorColor.WHITE_DISABLED), R.drawable.icon_material_share_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.IMPORT, VectorColor.WHITE), R.drawable.ic_import);

        iconToResId.put(new IconHolder(VectorIcon.TO_LEVEL_UP, VectorColor.BLUE), R.drawable.icon_material_to_level_up_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.TO_LEVEL_UP, VectorColor.BLUE_PRESSED), R.drawable.icon_material_to_level_up_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.TO_LEVEL_UP, VectorColor.GRAY), R.drawable.icon_material_to_level_up_gray_not_pressed);

        iconToResId.put(new IconHolder(VectorIcon.MOVE, VectorColor.BLUE), R.drawable.icon_material_move_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MOVE, VectorColor.BLUE_PRESSED), R.drawable.icon_material_move_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.MOVE, VectorColor.WHITE), R.drawable.icon_material_move_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MOVE, VectorColor.WHITE_PRESSED), R.drawable.icon_material_move_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.MOVE, VectorColor.WHITE_DISABLED), R.drawable.icon_material_move_white_disabled);

        iconToResId.put(new IconHolder(VectorIcon.CLEAR, VectorColor.BLUE), R.drawable.icon_material_clear_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.CLEAR, VectorColor.BLUE_PRESSED), R.drawable.icon_material_clear_blue_pressed);

        iconToResId.put(new IconHolder(VectorIcon.IMAGE, VectorColor.GRAY), R.drawable.icon_material_image_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.IMAGE, VectorColor.GRAY_PRESSED), R.drawable.icon_material_image_gray_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SHIELD_CRYPT, VectorColor.GRAY), R.drawable.icon_material_shield_crypt_gray_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SHIELD_CRYPT, VectorColor.GRAY_PRESSED), R.drawable.icon_material_shield_crypt_gray_pressed);

        iconToResId.put(new IconHolder(VectorIcon.SHIELD_OK, VectorColor.GRAY), R.drawable.icon_material_shield_ok_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.SHIELD_OK, VectorColor.GRAY_PRESSED), R.drawable.icon_material_shield_ok_pressed);

        // BLACK appears only with CREATE_NEW_FOLDER and FOLDER, so BLACK paired with any other
        // icon has no entry.
        iconToResId.put(new IconHolder(VectorIcon.CREATE_NEW_FOLDER, VectorColor.BLACK), R.drawable.icon_material_create_new_folder_black);
        iconToResId.put(new IconHolder(VectorIcon.FOLDER, VectorColor.BLACK), R.drawable.icon_material_folder_black);

        iconToResId.put(new IconHolder(VectorIcon.EXPORT, VectorColor.BLUE), R.drawable.icon_material_export_blue_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.EXPORT, VectorColor.BLUE_PRESSED), R.drawable.icon_material_export_blue_pressed);
        iconToResId.put(new IconHolder(VectorIcon.EXPORT, VectorColor.WHITE), R.drawable.icon_material_export_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.EXPORT, VectorColor.WHITE_PRESSED), R.drawable.icon_material_export_white_pressed);
        iconToResId.put(new IconHolder(VectorIcon.EXPORT, VectorColor.WHITE_DISABLED), R.drawable.icon_material_export_white_disabled);

        // ADD_CIRCLE has only WHITE and GRAY entries, with no pressed or disabled variants, so it
        // works through getIconWithColor or with color arrays limited to those two.
        iconToResId.put(new IconHolder(VectorIcon.ADD_CIRCLE, VectorColor.WHITE), R.drawable.icon_material_add_circle_white_not_pressed);
        iconToResId.put(new IconHolder(VectorIcon.ADD_CIRCLE, VectorColor.GRAY), R.drawable.icon_material_add_circle_gray_not_pressed);
    }

    /**
     * Walks icons, colors and states in step: position i gives the drawable for icons[i] in
     * colors[i], shown in states[i]. The colors array sets the count, so icons and states need at
     * least as many entries. Because the icon can differ per position, checked and unchecked
     * states can show different icons. For example, icons {SELECT_ON, SELECT_OFF} with colors
     * {BLUE, BLUE} and states {CHECKED_NOT_PRESSED, UNCHECKED_NOT_PRESSED} resolves both entries
     * from the table.
     */
    public static Drawable getCheckSelectorIconWithColor(Context context, VectorIcon[] icons,
                                                         VectorColor[] colors, VectorState[] states) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (int i = 0; i < colors.length; i++) {
            VectorColor color = colors[i];
            // A missing pair throws here and the exception leaves the method, so a partly built
            // selector is never returned.
            int resId = getResIdByIconAndColor(icons[i], color);
            Drawable drawable = getDrawableByResId(context, resId);
            stateListDrawable.addState(states[i].stateSet, drawable);
        }
        return stateListDrawable;
    }

    /**
     * Every drawable this class loads comes through this one call to the vector compat library's
     * ResourcesCompat.
     */
    public static Drawable getDrawableByResId(Context context, int resId) {
        return ResourcesCompat.getDrawable(context, resId);
    }

    /**
     * Single-drawable form of the lookup; a pair missing from the table fails the same way as in
     * the selector builders.
     */
    public static Drawable getIconWithColor(Context context, VectorIcon icon, VectorColor color) {
        int resId = getResIdByIconAndColor(icon, color);
        return getDrawableByResId(context, resId);
    }

    /**
     * Calls checkIconToResHashtable first so the table is filled before the first get. Each call
     * builds a new IconHolder key, which works because IconHolder compares by icon and color, not
     * by identity. get returns null for an absent pair, and unboxing that to int throws
     * NullPointerException; BROWSER with BLUE is one such pair.
     */
    private static int getResIdByIconAndColor(VectorIcon icon, VectorColor color) {
        checkIconToResHashtable();
        IconHolder iconHolder = new IconHolder(icon, color);
        return iconToResId.get(iconHolder);
    }

    /**
     * Uses the same icon in every state, with only the color varying. For example, ARROW_LEFT with
     * DEFAULT_BLUE_COLORS and DEFAULT_SELECTOR_STATES resolves its not pressed, pressed and
     * disabled resources under the three blue keys. The colors array sets the count, and states
     * must be at least as long.
     */
    public static Drawable getSelectorIconWithColor(Context context, VectorIcon icon,
                                                    VectorColor[] colors, VectorState[] states) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (int i = 0; i < colors.length; i++) {
            VectorColor color = colors[i];
            int resId = getResIdByIconAndColor(icon, color);
            Drawable drawable = getDrawableByResId(context, resId);
            stateListDrawable.addState(states[i].stateSet, drawable);
        }
        return stateListDrawable;
    }

    /**
     * Colors serve only as lookup keys and nothing here turns them into color values, so each icon
     * needs its own table entry for each color it supports.
     */
    public enum VectorColor {
        BLACK,
        GRAY,
        GRAY_PRESSED,
        GRAY_DISABLED,
        BLUE,
        BLUE_PRESSED,
        BLUE_DISABLED,
        WHITE,
        WHITE_PRESSED,
        WHITE_DISABLED
    }

    /**
     * An icon can be used only with the colors that fillIconToResHashtable lists for it.
     */
    public enum VectorIcon {
        ARROW_FORWARD,
        ARROW_PREVIOUS,
        ARROW_LEFT,
        ARROW_RIGHT,
        BROWSER,
        CALL,
        CAMERA,
        VIDEO,
        CHAT,
        FILES,
        PHOTOS,
        SETTINGS,
        SWITCH,
        FLASH_ON,
        FLASH_OFF,
        FLASH_AUTO,
        EXPOSURE_MORE,
        EXPOSURE_LESS,
        GRID,
        CROSS_EXIT,
        COPY,
        CREATE_NEW_FOLDER,
        DELETE,
        DONE,
        DONE_ALL,
        FILE,
        FOLDER,
        CHANGE,
        MORE_VERTICAL,
        LIST_ADD_CHECK,
        SEARCH,
        SELECT_OFF,
        SELECT_ON,
        SHARE,
        MOVE,
        IMPORT,
        TO_LEVEL_UP,
        CLEAR,
        IMAGE,
        SHIELD_CRYPT,
        SHIELD_OK,
        EXPORT,
        ADD_CIRCLE,
        REFRESH,
        CROSS_CIRCLE_CANCEL
    }

    /**
     * Each constant wraps a state set for StateListDrawable.addState. A positive attribute must be
     * present and a negative one must be absent; attributes not listed are ignored when matching.
     */
    public enum VectorState {
        NOT_PRESSED(new int[]{
                android.R.attr.state_enabled,
                -android.R.attr.state_pressed}),
        PRESSED(new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_pressed}),
        DISABLED(new int[]{
                -android.R.attr.state_enabled}),
        /**
         * Each of the four checked sets requires state_enabled, so a disabled view matches none of
         * them.
         */
        CHECKED_NOT_PRESSED(new int[]{
                android.R.attr.state_checked,
                android.R.attr.state_enabled,
                -android.R.attr.state_pressed}),
        /**
         * For a checked, pressed view with states {checked, enabled, pressed}, CHECKED_NOT_PRESSED
         * fails on pressed, so this set is the first that matches.
         */
        CHECKED_PRESSED(new int[]{
                android.R.attr.state_checked,
                android.R.attr.state_enabled,
                android.R.attr.state_pressed}),
        UNCHECKED_NOT_PRESSED(new int[]{
                -android.R.attr.state_checked,
                android.R.attr.state_enabled,
                -android.R.attr.state_pressed}),
        UNCHECKED_PRESSED(new int[]{
                -android.R.attr.state_checked,
                android.R.attr.state_enabled,
                android.R.attr.state_pressed});

        /**
         * Each builder passes this array straight to addState, so every selector built from one
         * constant receives the same array instance.
         */
        private final int[] stateSet;

        VectorState(int[] stateSet) {
            this.stateSet = stateSet;
        }
    }

    /**
     * Value key for the table: equality and hash use both fields, so holders built separately for
     * the same pair find the same entry.
     */
    public static class IconHolder {
        /**
         * The fields are not final, so a holder must not be changed once it is used as a table
         * key; its hash would change and the entry could no longer be found.
         */
        VectorIcon icon;
        VectorColor color;

        public IconHolder(VectorIcon icon, VectorColor color) {
            this.icon = icon;
            this.color = color;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means a subclass never equals a
            // plain IconHolder, which keeps equals symmetric.
            if (o == null || getClass() != o.getClass()) return false;

            IconHolder that = (IconHolder) o;

            // Enum constants are singletons, so == compares both fields by value.
            if (icon != that.icon) return false;
            return color == that.color;

        }

        @Override
        public int hashCode() {
            // Null fields count as 0, and result is 31 times the icon hash plus the color hash;
            // with both fields null that gives 31 * 0 + 0 = 0. Enum hashes are identity-based and
            // stable for the life of the process, which is enough for the in-memory table.
            int result = icon != null ? icon.hashCode() : 0;
            result = 31 * result + (color != null ? color.hashCode() : 0);
            return result;
        }
    }
}
