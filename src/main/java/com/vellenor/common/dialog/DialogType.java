/*
 * Defines each dialog as an enum constant holding string resource ids for title, content, checkbox
 * prompt and the positive and negative buttons, where null leaves that part out. startDialog
 * builds a MaterialDialog from those ids plus the caller's callbacks, format arguments, prefill
 * text and progress settings, then shows it and keeps the screen on. Enum constants are
 * singletons, so each one stores its latest dialog and activity in fields shared by every caller.
 * dismiss, the progress methods and getValueFromCustomView therefore act on the most recent dialog
 * of that type, and dismissAll walks every constant.
 */
package com.vellenor.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellenor.common.R;

public enum DialogType {
    /**
     * The only constant with a checkbox id; its prompt still appears only when the callbacks also
     * supply a checkbox listener.
     */
    CHECK_BOX(R.string.delete_import_dialog_title_file, R.string.delete_import_dialog_text_file,
            R.string.save_my_choice, R.string.delete_import_dialog_delete_option,
            R.string.delete_import_dialog_dont_delete_option),
    /**
     * With no title id, this dialog shows only its message and buttons.
     */
    DELETE_BOOKMARK(null, R.string.text_browser_bookmarks_options_dialog_message, null,
            R.string.text_browser_bookmarks_options_dialog_delete_action,
            R.string.text_browser_bookmarks_options_dialog_cancel_action),
    /**
     * No button ids and not listed in initCustomSettings, so the user closes it with back or an
     * outside tap.
     */
    APPS_LOADING(R.string.title_dialog_loading_apps_failed, R.string.text_dialog_loading_apps_failed, null, null, null),
    DELETE_FILE(R.string.text_storage_dialog_delete_title, R.string.text_storage_dialog_delete_message_format, null,
            R.string.button_storage_dialog_delete, R.string.button_dialog_cancel),
    DELETE_WITH_SHARED_FILE(R.string.text_storage_dialog_delete_title, R.string.empty_content_for_delete_a_shared_file, null,
            R.string.button_storage_dialog_delete, R.string.button_dialog_cancel),
    /**
     * Has no content id; its body is the edit field that getCustomView inflates for this type.
     */
    RENAME_FILE(R.string.text_storage_dialog_rename_title, null, null,
            R.string.button_storage_dialog_rename, R.string.button_dialog_cancel),
    PURCHASE_APP(R.string.subscribe_dialog_title, R.string.subscribe_dialog_text_with_name, null,
            R.string.subscribe_dialog_subscribe_option, R.string.subscribe_dialog_read_only_option),
    PURCHASE_BROWSER(R.string.proxy_dialog_title, R.string.proxy_dialog_text_with_name, null,
            R.string.proxy_dialog_subscribe_option, R.string.proxy_dialog_read_only_option),
    EXPORT_WARNING(R.string.export_dialog_title, R.string.export_dialog_text, null,
            R.string.export_dialog_positive, R.string.export_dialog_negative),
    EXPORT_MESSAGE(R.string.export_dialog_title_finish, R.string.export_dialog_text_finish,
            null, null, null),
    OPEN_FILE(R.string.open_file_dialog_title, R.string.open_file_dialog_text_with_name, null, null,
            null),
    DELETE_APP(R.string.text_delete_app_title, R.string.text_delete_app_content,
            null, R.string.text_dialog_ok, R.string.text_dialog_cancel),
    ICON(R.string.hide_icon_dialog_title, R.string.hide_icon_dialog_text_with_name,
            null, null, null),
    ICON_TIME(R.string.dialog_change_icon_time_title, R.string.dialog_change_icon_time,
            null, null, null),
    EXPLICIT_CONTENT(R.string.adult_warning_title, R.string.adult_warning,
            null, R.string.text_over_18, R.string.text_under_18),
    SEND_FILE(R.string.send_file_dialog_title, R.string.send_file_dialog_text_with_name, null,
            R.string.send_file_dialog_positive, R.string.send_file_dialog_negative),

    /**
     * The ASYNC types have only a negative button and are made non-cancelable in
     * initCustomSettings, so that button is the user's only way to close them.
     */
    ASYNC_IMPORT(R.string.async_import_dialog_title, R.string.async_import_dialog_content, null,
            null, R.string.async_import_dialog_negative),
    ASYNC_SAVE_PICTURE(R.string.async_save_pic_dialog_title, R.string.async_save_pic_dialog_content, null,
            null, R.string.async_save_pic_dialog_negative),
    ASYNC_SAVE_VIDEO(R.string.async_save_video_dialog_title, R.string.async_save_video_dialog_content, null,
            null, R.string.async_save_video_dialog_negative),
    ASYNC_EXPORT(R.string.async_export_dialog_title, R.string.async_export_dialog_content, null,
            null, R.string.async_export_dialog_negative),
    ASYNC_RENAME(R.string.async_rename_dialog_title, R.string.async_rename_dialog_content, null,
            null, R.string.async_rename_dialog_negative),
    ASYNC_DELETE(R.string.async_delete_dialog_title, R.string.async_delete_dialog_content, null,
            null, R.string.async_delete_dialog_negative),
    ASYNC_LOAD_VIDEO(R.string.async_load_video_dialog_title, R.string.async_load_video_dialog_content, null,
            null, R.string.async_load_video_dialog_negative),

    /**
     * No buttons and non-cancelable, so only a code call to dismiss or dismissAll closes it.
     */
    RESTORE_DATABASE(R.string.restore_dialog_title, R.string.restore_dialog_content, null, null, null),

    /**
     * startDialog skips building for NONE but still records the activity.
     */
    NONE(null, null, null, null, null);

    private Integer title, content, checkBox, positive, negative;
    /**
     * The last dialog built for this type; it is overwritten by the next startDialog and is not
     * reset to null on dismissal.
     */
    private MaterialDialog dialog;
    /**
     * Kept so dismiss can clear the keep-screen-on flag on the same window startDialog set it on.
     */
    private Activity activity;

    DialogType(Integer title, Integer content, Integer checkBox, Integer positive, Integer negative) {
        this.title = title;
        this.content = content;
        this.checkBox = checkBox;
        this.positive = positive;
        this.negative = negative;
    }

    /**
     * Calls dismiss on the stored dialog of every type, including ones already closed, but unlike
     * dismiss it leaves the keep-screen-on flag in place.
     */
    public static void dismissAll() {
        for (DialogType dialogType : values()) {
            if (null != dialogType.dialog) {
                dialogType.dialog.dismiss();
            }
        }
    }

    /**
     * Only RENAME_FILE gets a view, an edit field prefilled with the given text; other types
     * return null, and the builder then gets no custom view.
     */
    private View getCustomView(Context context, String textFromCallback) {
        View customView = null;
        switch (this) {
            case RENAME_FILE:
                customView = LayoutInflater.from(context).inflate(R.layout.view_dialog_edit, null);
                ((EditText) customView.findViewById(R.id.edit_in_dialog)).setText(textFromCallback);
                break;
        }

        return customView;
    }

    /**
     * Must run after build because it changes the built dialog; the listed types ignore the back
     * key and outside touches.
     */
    private void initCustomSettings() {
        switch (this) {
            case PURCHASE_APP:
            case ASYNC_DELETE:
            case ASYNC_IMPORT:
            case ASYNC_EXPORT:
            case ASYNC_LOAD_VIDEO:
            case ASYNC_RENAME:
            case ASYNC_SAVE_PICTURE:
            case ASYNC_SAVE_VIDEO:
            case RESTORE_DATABASE:
                dialog.setCanceledOnTouchOutside(false);

                dialog.setCancelable(false);
        }
    }

    /**
     * Clears the FLAG_KEEP_SCREEN_ON that startDialog added, even for NONE, where no dialog
     * exists.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reads the edit field from the stored dialog, so for RENAME_FILE it must follow startDialog;
     * every other type returns null.
     */
    public String getValueFromCustomView() {
        String value = null;

        switch (this) {
            case RENAME_FILE:
                value = ((EditText) dialog.findViewById(R.id.edit_in_dialog)).getText().toString();
                break;
        }

        return value;
    }

    /**
     * Adds one to the current progress and does nothing before any startDialog.
     */
    public void incrementProgress() {
        if (dialog != null) {
            dialog.incrementProgress(1);
        }
    }

    /**
     * Like each overload below, this fills the unused arguments with null and forwards to the
     * six-argument startDialog.
     */
    public void startDialog(Activity currentActivity) {
        startDialog(currentActivity, null, null, null, null, null);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks) {
        startDialog(currentActivity, callbacks, null, null, null, null);
    }

    public void startDialog(Activity currentActivity, String[] contentArgs) {
        startDialog(currentActivity, null, contentArgs, null, null, null);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks, String textToCustomView) {
        startDialog(currentActivity, callbacks, null, textToCustomView, null, null);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks, String[] contentArgs) {
        startDialog(currentActivity, callbacks, contentArgs, null, null, null);
    }

    /**
     * The int is boxed to Integer; a value of 1 or less later selects the indeterminate bar.
     */
    public void startDialog(Activity currentActivity, int progressMax) {
        startDialog(currentActivity, null, null, null, progressMax, null);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks, int progressMax) {
        startDialog(currentActivity, callbacks, null, null, progressMax, null);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks,
                            Integer progressMax, String formatNumber) {
        startDialog(currentActivity, callbacks, null, null, progressMax, formatNumber);
    }

    public void startDialog(Activity currentActivity, AbstractDialogCallbacks callbacks,
                            String[] contentArgs, String textToCustomView,
                            Integer progressMax, String formatNumber) {
        // Stored before the NONE check so that dismiss on NONE still has a window to clear.
        activity = currentActivity;
        if (this != NONE) {
            Resources resources = currentActivity.getResources();

            MaterialDialog.Builder builder = new MaterialDialog.Builder(currentActivity)
                    .titleColorRes(R.color.color_text_blue)
                    .contentColorRes(R.color.text_gray_dark)
                    .positiveColorRes(R.color.color_text_blue)
                    .negativeColorRes(R.color.color_text_blue)
                    .backgroundColorRes(R.color.background_white);

            // A null id skips that builder call, leaving the part out of the dialog.
            if (title != null)
                builder.title(title);
            if (positive != null)
                builder.positiveText(positive);
            if (negative != null)
                builder.negativeText(negative);

            if (null != content) {
                // Each element of contentArgs fills one format specifier in order; for a format of
                // "Delete %s?" and args {"a.jpg"} the content becomes "Delete a.jpg?".
                builder.content(null != contentArgs
                        ? String.format(resources.getString(content), (Object[]) contentArgs)
                        : resources.getString(content));
            }

            View customView = getCustomView(currentActivity, textToCustomView);
            if (null != customView) {
                // The false argument keeps the view from being wrapped in a scroll view.
                builder.customView(customView, false);
            }

            if (callbacks != null) {
                builder.onNegative(callbacks.getNegCallback()).onPositive(callbacks.getPosCallback());
                // Starts unchecked; both the type's checkbox id and the caller's listener are
                // required.
                if (checkBox != null && callbacks.getCheckBoxCallback() != null) {
                    builder.checkBoxPrompt(
                            resources.getString(checkBox),
                            false,
                            callbacks.getCheckBoxCallback());
                }
            }

            if (null != progressMax) {
                // For example, 10 gives a determinate bar from 0 to 10 with its count shown in
                // formatNumber, while 1, 0 or a negative value gives an indeterminate horizontal
                // bar.
                if (progressMax > 1) {
                    builder.progressNumberFormat(formatNumber);
                    builder.progress(false, progressMax, true);

                } else {
                    builder.progress(true, 0);
                    builder.progressIndeterminateStyle(true);
                }
            }

            // The dismiss listener is set on the built dialog, not on the builder, so build has to
            // come first.
            dialog = builder.build();

            if (callbacks != null) {
                dialog.setOnDismissListener(callbacks.getDismissListener());
            }

            initCustomSettings();
            // If show throws, the exception is only printed, and the keep-screen-on flag is never
            // added because it comes after show.
            try {
                dialog.show();
                currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets an absolute value, unlike incrementProgress, and does nothing before any startDialog.
     */
    public void updateProgress(int value) {
        if (null != dialog) {
            dialog.setProgress(value);
        }
    }
}
