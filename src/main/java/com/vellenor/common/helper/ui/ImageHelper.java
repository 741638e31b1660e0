/*
 * Loads images into ImageViews through Picasso from files, path or URL strings, and drawable
 * resources, with optional placeholder and error drawables. Two transformations reshape the bitmap
 * before display: a centered square crop, and a scale to the view's current width that keeps the
 * aspect ratio. getInstance keeps one shared helper built with the context from the first call.
 */
package com.vellenor.common.helper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ImageHelper {

  /**
   * Prefix of the URI form for files in the app's assets folder.
   */
  public static final String FILE_ANDROID_ASSET = "file:///android_asset/";

  private static ImageHelper instance;
  private final Context context;
  private final Picasso picasso;

  private static final String LOG_TAG = ImageHelper.class.getCanonicalName();

  public static ImageHelper getInstance(Context context) {
    if (instance == null) {
      instance = new ImageHelper(context);
    }
    return instance;
  }

  public ImageHelper(Context context) {
    this.context = context;
    this.picasso = Picasso.with(context);
  }

  public void loadDrawableFromPath(final ImageView imageView, String imagePath) {
    File imageFile = new File(imagePath);
    // An existing local file is loaded through a file URI; any other string goes to Picasso as a
    // URI, such as a web address.
    if (imageFile.exists()) {
      Uri uri = Uri.fromFile(imageFile);
      picasso.load(uri).into(imageView);
    } else {
      picasso.load(imagePath).into(imageView);
    }
  }

  public void loadDrawableFromPath(final ImageView imageView, String imagePath, int defaultResId) {
    // The default drawable shows while loading and again if loading fails.
    picasso.load(imagePath).error(defaultResId).placeholder(defaultResId).into(imageView);
  }

  public void loadDrawableFromResId(ImageView imageView, int drawableId) {
    Picasso.with(context).load(drawableId).into(imageView);
  }

  public void loadDrawableInImageView(ImageView imageView, int drawableId) {
    picasso.load(drawableId).into(imageView);
  }

  public void loadFitWidthDrawableInImageView(ImageView imageView, int drawableId) {
    ImageFitWidthTransformation imageFitWidthTransformation = new ImageFitWidthTransformation();
    // The transformation reads the view's width when Picasso runs it, not here.
    Transformation transformation = imageFitWidthTransformation.getTransformation(imageView);
    picasso.load(drawableId).transform(transformation).into(imageView);
  }

  public void loadFitWidthDrawableInImageView(ImageView imageView, int defaultResId, String path) {
    ImageFitWidthTransformation imageFitWidthTransformation = new ImageFitWidthTransformation();
    Transformation transformation = imageFitWidthTransformation.getTransformation(imageView);
    picasso.load(path).placeholder(defaultResId).error(defaultResId).transform(transformation).into(imageView);
  }

  public void loadResInSquareImageView(String dynamicImagePath, ImageView imageView, int sizeInPx) {
    // centerCrop with resize fills a sizeInPx square and crops the longer side.
    Picasso.with(context).load(dynamicImagePath).centerCrop().resize(sizeInPx, sizeInPx).into(imageView);
  }

  public void loadTransformDrawableInImageView(ImageView imageView, int drawableId) {
    CropSquareTransformation cropSquareTransformation = new CropSquareTransformation();
    picasso.load(drawableId).transform(cropSquareTransformation).into(imageView);
  }

  public class CropSquareTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {

      // Crops the largest centered square: a 400x300 bitmap gives size 300, x 50, y 0.
      int size = Math.min(source.getWidth(), source.getHeight());
      int x = (source.getWidth() - size) / 2;
      int y = (source.getHeight() - size) / 2;

      Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
      // Picasso expects a transformation that returns a new bitmap to recycle its input; when
      // createBitmap returns the input itself, that bitmap must stay alive.
      if (result != source) {
        source.recycle();
      }
      return result;
    }

    @Override
    public String key() {
      // Picasso uses this key to tell cached results apart.
      return "square()";
    }
  }

  public class ImageFitWidthTransformation {

    public Transformation getTransformation(final ImageView imageView) {
      return new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
          final int desiredWidth = imageView.getWidth();

          // The height keeps the source's aspect ratio: a 200x100 bitmap in a 300-pixel-wide view
          // gives 0.5 x 300 = 150.
          int desiredHeight = (int) (((double) source.getHeight() / (double) source.getWidth()) * (double) desiredWidth);
          // A view that is not laid out yet has width 0, so the source passes through unscaled.
          if (desiredWidth > 0 && desiredHeight > 0) {
            Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
            if (result != source) {
              source.recycle();
            }
            return result;
          } else {
            return source;
          }
        }

        @Override
        public String key() {
          return "transformation desiredWidth";
        }
      };
    }
  }
}
