/*
 * Holds the list of files being previewed, a cursor into that list, and in-memory caches of loaded
 * photos and video file paths keyed by file name. An instance travels between fragments inside a
 * Bundle. The caches are transient, so after real serialization only the list and the position
 * remain.
 */
package com.vellenor.storage.mediapreview;

import android.graphics.drawable.Drawable;

import com.vellenor.common.entitys.storage.BaseStorageFile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewFiles implements Serializable
{
  public static final String BUNDLE_KEY = "bundle_key";
  private List<BaseStorageFile> files;
  private int position;
  private transient Map<String, Drawable> imageCache;
  private transient Map<String, String> videoCache;

  public PreviewFiles(List<BaseStorageFile> files, int position)
  {
    this.files = files;
    this.position = position;
    imageCache = new HashMap<>();
    videoCache = new HashMap<>();
  }


  public int getPosition()
  {
    return position;
  }

  public List<BaseStorageFile> getFiles()
  {
    return files;
  }

  public BaseStorageFile getCurrentFile()
  {
    // Needs a non-empty list and a position inside it, or the list throws.
    return files.get(position);
  }

  public Map<String, Drawable> getPhotoCache()
  {
    return imageCache;
  }

  public Map<String, String> getVideoCache()
  {
    return videoCache;
  }

  public boolean increasePosition()
  {
    // Moves forward only while a next item exists. With 3 files, position 2 stays at 2 and false
    // is returned.
    boolean canMove = position < files.size() - 1;
    if (canMove)
    {
      position++;
    }
    return canMove;
  }

  public boolean decreasePosition()
  {
    // Moves back only above position 0 and reports whether it moved.
    boolean canMove = position > 0;
    if (canMove)
    {
      position--;
    }
    return canMove;
  }

}
