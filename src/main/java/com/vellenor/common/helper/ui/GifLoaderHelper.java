/*
 * Reads a raw GIF resource into a byte array on a background thread, then hands it to a
 * GifImageView on the main thread, which starts animating. convertStreamToByteArray does the copy
 * in 64 KiB chunks and can also be used on its own.
 */
package com.vellenor.common.helper.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifLoaderHelper {

  public static final String LOG_TAG = GifLoaderHelper.class.getCanonicalName();
  public static final int BUFFER_BYTE_ARRAY_SIZE_IN_BYTES = 1024 * 64;

  public static byte[] convertStreamToByteArray(InputStream inputStream) throws IOException {

    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[BUFFER_BYTE_ARRAY_SIZE_IN_BYTES];

    int nRead;
    // Copies chunk by chunk until read returns no more bytes; a 150 KiB stream takes three reads
    // that carry data.
    while ((nRead = inputStream.read(data, 0, data.length)) > 0) {
      buffer.write(data, 0, nRead);
    }

    return buffer.toByteArray();
  }

  //method needs for load gif in background

  public static void loadGif(final Context context, final GifImageView gifImageView, final int gifRawResId) {
    // The task captures the context and the view, and its bytes field carries the result from the
    // background callback to the main-thread one.
    new AsyncTask<Void, Void, Void>() {
      private byte[] bytes;

      @Override
      protected Void doInBackground(Void... params) {
        // Reads the whole raw resource into memory; the view gets it on the main thread.
        try {
          bytes = convertStreamToByteArray(context.getResources().openRawResource(gifRawResId));
        } catch (IOException e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // On an IOException bytes stays null, so the view is left as it was.
        if (gifImageView != null && bytes != null) {
          gifImageView.setBytes(bytes);
          gifImageView.startAnimation();
        }
      }
    }.execute();
  }

}
