/* Stand-in for GifImageView: the library is not available here. It shows only the GIF's first frame, decoded with
   BitmapFactory (passed through the OnFrameAvailable listener if one is set); startAnimation and stopAnimation only
   keep the state that isAnimating reports. setBytes may be called off the main thread: the frame is shown on it. */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap bitmap);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnFrameAvailable onFrameAvailable;
    private volatile boolean animating;
    private volatile int gifWidth;
    private volatile int gifHeight;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        Bitmap frame = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        gifWidth = frame == null ? 0 : frame.getWidth();
        gifHeight = frame == null ? 0 : frame.getHeight();
        OnFrameAvailable listener = onFrameAvailable;
        if (frame != null && listener != null) {
            frame = listener.onFrameAvailable(frame);
        }
        showFrame(frame);
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void clear() {
        animating = false;
        gifWidth = 0;
        gifHeight = 0;
        showFrame(null);
    }

    public int getGifWidth() {
        return gifWidth;
    }

    public int getGifHeight() {
        return gifHeight;
    }

    public void setOnFrameAvailable(OnFrameAvailable onFrameAvailable) {
        this.onFrameAvailable = onFrameAvailable;
    }

    private void showFrame(final Bitmap frame) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setFrame(frame);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setFrame(frame);
                }
            });
        }
    }

    private void setFrame(Bitmap frame) {
        if (frame == null) {
            setImageDrawable(null);
        } else {
            setImageBitmap(frame);
        }
    }
}
