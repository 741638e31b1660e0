package com.vellenor.common.utils;

import android.content.Context;

/**
 * Reads string resources; several ids are joined in the order given (e.g. base url + path).
 */
public class StringUtil {

    public static String getString(Context context, int... resIds) {
        StringBuilder builder = new StringBuilder();
        for (int resId : resIds) {
            builder.append(context.getString(resId));
        }
        return builder.toString();
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }
}
