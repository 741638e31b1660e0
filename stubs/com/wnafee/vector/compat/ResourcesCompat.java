/* Stand-in for vector-compat's ResourcesCompat: the library is not available here. Its job was to inflate vector
   drawables before API 21; the platform does that itself now, so this hands on to Context.getDrawable. */
package com.wnafee.vector.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourcesCompat {

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
