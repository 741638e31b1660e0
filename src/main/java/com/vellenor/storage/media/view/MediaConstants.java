/*
 * Names for the photo, video and file tabs of the media screen.
 */
package com.vellenor.storage.media.view;

public class MediaConstants {
    public static final String MEDIA_PHOTOS_TAB = "PHOTOS";
    public static final String MEDIA_VIDEOS_TAB = "VIDEOS";
    public static final String MEDIA_FILES_TAB = "FILES";
}
