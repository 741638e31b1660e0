package com.vellenor.common.helper.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

  /**
   * Decodes an image file and turns it upright by its EXIF orientation. With fullSize the image
   * keeps its own resolution; without it, it is decoded at the largest power-of-two reduction
   * whose long side is still at least the screen's long side. Returns null when the file can't
   * be decoded.
   */
  public static Bitmap loadFullBitmapAndCheckExif(Context context, String path, boolean fullSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    if (!fullSize) {
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
      int imageLongSide = Math.max(options.outWidth, options.outHeight);
      options.inSampleSize = calculateInSampleSize(imageLongSide, screenLongSide);
      options.inJustDecodeBounds = false;
    }
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    if (bitmap == null) {
      return null;
    }
    return rotateBitmap(bitmap, getExifRotation(path));
  }

  /**
   * Decodes an image file scaled to exactly width x height. filter is passed to
   * Bitmap.createScaledBitmap. Returns null when the file can't be decoded.
   */
  public static Bitmap loadResizedBitmapByPath(String path, int width, int height, boolean filter) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    // Sampled down only while both sides stay at least as large as asked, then scaled exactly.
    options.inSampleSize = Math.min(calculateInSampleSize(options.outWidth, width),
        calculateInSampleSize(options.outHeight, height));
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    if (bitmap == null) {
      return null;
    }
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
    if (scaled != bitmap) {
      bitmap.recycle();
    }
    return scaled;
  }

  /**
   * Writes the bitmap to the file, creating or overwriting it.
   */
  public static void saveBitmapToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality)
      throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      bitmap.compress(format, quality, out);
      out.flush();
    } finally {
      out.close();
    }
  }

  // Largest power of two that keeps size / sample at least required
  private static int calculateInSampleSize(int size, int required) {
    int inSampleSize = 1;
    if (required > 0) {
      while (size / (inSampleSize * 2) >= required) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  // Degrees the image must turn clockwise to be upright; 0 when it has no readable EXIF
  private static int getExifRotation(String path) {
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
        default:
          return 0;
      }
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }
  }

  private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    if (degrees == 0) {
      return bitmap;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    if (rotated != bitmap) {
      bitmap.recycle();
    }
    return rotated;
  }
}
