package com.vellenor.common.utils;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

/**
 * Menus that are not attached to any window, e.g. to inflate a menu resource and read its items.
 */
public class MenuUtils {

    public static Menu newMenuInstance(Context context) {
        return new MenuBuilder(context);
    }
}
