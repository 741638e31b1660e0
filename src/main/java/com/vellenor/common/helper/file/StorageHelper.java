package com.vellenor.common.helper.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class StorageHelper {

  /**
   * Bytes this app can still write on the volume that holds dir.
   */
  public static long getFreeSpace(File dir) {
    return dir.getUsableSpace();
  }

  /**
   * True when the volume that holds dir has room for size more bytes.
   */
  public static boolean isEnoughSpace(File dir, long size) {
    return getFreeSpace(dir) >= size;
  }

  /**
   * Asks the media scanner to scan the file, so a new file is listed by other apps and a deleted
   * one is dropped from the media store.
   */
  public static void updateMediaStore(File file, Context context) {
    MediaScannerConnection.scanFile(context.getApplicationContext(),
        new String[]{file.getAbsolutePath()}, null, null);
  }
}
