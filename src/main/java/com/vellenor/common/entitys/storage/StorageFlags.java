/*
 * Process-wide mutable flags, both false until some code sets them.
 */
package com.vellenor.common.entitys.storage;

public class StorageFlags {
    public static boolean isImportMode = false;
    public static boolean isFromCourier = false;
}
