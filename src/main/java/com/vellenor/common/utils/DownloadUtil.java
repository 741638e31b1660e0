package com.vellenor.common.utils;

import android.net.Uri;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Checks on the files that the browser would download.
 */
public class DownloadUtil {

    /**
     * True when the URL names a file on this device (a file:// URL) that exists.
     */
    public static boolean isFileExists(String url) {
        return URLUtil.isFileUrl(url) && new File(Uri.parse(url).getPath()).exists();
    }
}
