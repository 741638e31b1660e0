package com.vellenor.common.helper.file;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifHelper {

  /**
   * Writes the EXIF orientation tag for a clockwise rotation in degrees (0, 90, 180 or 270, other
   * values count as 0) and saves it into the JPEG file at filePath.
   */
  public static void saveNewExifRotation(String filePath, int rotation) throws IOException {
    int orientation;
    switch ((rotation % 360 + 360) % 360) {
      case 90:
        orientation = ExifInterface.ORIENTATION_ROTATE_90;
        break;
      case 180:
        orientation = ExifInterface.ORIENTATION_ROTATE_180;
        break;
      case 270:
        orientation = ExifInterface.ORIENTATION_ROTATE_270;
        break;
      default:
        orientation = ExifInterface.ORIENTATION_NORMAL;
        break;
    }
    ExifInterface exifInterface = new ExifInterface(filePath);
    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    exifInterface.saveAttributes();
  }
}
