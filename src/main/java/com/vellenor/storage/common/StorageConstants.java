/*
 * String keys for the selected tab position and a courier-origin flag.
 */
package com.vellenor.storage.common;

public class StorageConstants {

    public final static String SELECTED_TAB_POSITION = "SELECTED_TAB_POSITION";
    public final static String IS_FROM_COURIER = "IS_FROM_COURIER";
}
