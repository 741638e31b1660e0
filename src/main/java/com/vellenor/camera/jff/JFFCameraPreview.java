/*
 * A SurfaceView that lets the user tap to focus and pinch to zoom on an android.hardware.Camera
 * supplied through setCamera. Touches are handled only while the state set by setStateType is
 * TAKE_PHOTO. A finger going down records the position. When it lifts, and setIsFocusReady(true)
 * has been called, that position becomes a 100-pixel square in the camera's -1000..1000
 * coordinates and autofocus runs. A second finger cancels autofocus for that gesture. Every event
 * also goes to a ScaleGestureDetector, whose listener moves the camera zoom one step per scale
 * callback.
 */
package com.vellenor.camera.jff;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class JFFCameraPreview extends SurfaceView {

    public static final String TAG = JFFCameraPreview.class.getSimpleName();

    private static final double ASPECT_RATIO = 3.0 / 4;

    private static final int INVALID_POINTER_ID = -1;

    /**
     * Compared with the scale factor cut to an int, so a factor of 1.0 up to just under 2 means
     * zoom in, and anything below 1.0 means zoom out.
     */
    private static final int ZOOM_IN = 1;
    private static final int ZOOM_OUT = 0;
    private static final int ZOOM_DELTA = 1;

    /**
     * Side of the focus square in screen pixels; the two bounds are the camera's focus-area
     * coordinate range.
     */
    private static final int FOCUS_SQR_SIZE = 100;
    private static final int FOCUS_MAX_BOUND = 1000;
    private static final int FOCUS_MIN_BOUND = -1000;

    public enum Type {
        FILL_AND_CROP,
        NOT_FILL
    }

    /**
     * Only stored and returned by getType; measuring here does not read it.
     */
    private Type type = Type.NOT_FILL;
    private Camera mCamera;
    private int mActivePointerId = INVALID_POINTER_ID;
    private ScaleGestureDetector mScaleDetector;
    private int mScaleFactor = 1;
    private float mLastTouchX;
    private float mLastTouchY;

    private boolean mIsZoomSupported;
    private int mMaxZoom;
    /**
     * The same object is the single element of mFocusAreas, so changing its rect also changes the
     * list handed to setFocusAreas.
     */
    private Camera.Area mFocusArea;
    private ArrayList<Camera.Area> mFocusAreas;

    /**
     * isReady comes from setIsFocusReady; isFocus is set by a finger going down and cleared by a
     * second finger, so a pinch does not also trigger focus.
     */
    private boolean isReady;
    private boolean isFocus;

    private JFFCameraStateType stateType;

    public JFFCameraPreview(Context context) {
        super(context);
        init(context);
    }

    public JFFCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JFFCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs only if the last touch gives an on-screen square and the camera supports
     * FOCUS_MODE_AUTO. The parameters are applied before autoFocus so that the new area is used,
     * and the autofocus result is ignored.
     */
    private void handleFocus(Camera.Parameters parameters) {
        boolean set = setFocusBound(mLastTouchX, mLastTouchY);
        Log.d(TAG, "setfocusbound " + set);
        if (set) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                Log.d(TAG, "focus areas " + mFocusAreas.size());
                parameters.setFocusAreas(mFocusAreas);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(parameters);
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            }
        }
    }


    /**
     * Moves zoom by one step per call, clamped to 0..mMaxZoom; mMaxZoom is 0 while the camera
     * set has no zoom, so zooming in then does nothing.
     */
    private void handleZoom(Camera.Parameters parameters) {
        int zoom = parameters.getZoom();
        if (mScaleFactor == ZOOM_IN) {
            if (zoom < mMaxZoom) {
                zoom += ZOOM_DELTA;
            }
        } else if (mScaleFactor == ZOOM_OUT) {
            if (zoom > 0) {
                zoom -= ZOOM_DELTA;
            }
        }
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // 1000 is the largest weight a Camera.Area takes.
        mFocusArea = new Camera.Area(new Rect(), 1000);
        mFocusAreas = new ArrayList<Camera.Area>();
        mFocusAreas.add(mFocusArea);
    }

    /**
     * Uses the display size rather than the view size, and updates mFocusArea only when the whole
     * square fits on the screen. For example, a touch at x=30 gives minX=-20, so it returns false
     * and the old rect stays.
     */
    private boolean setFocusBound(float x, float y) {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        float widthPixels = displayMetrics.widthPixels;
        float heightPixels = displayMetrics.heightPixels;

        // FOCUS_SQR_SIZE / 2 is integer division, which gives 50.
        int minX = (int) (x - FOCUS_SQR_SIZE / 2);
        int maxX = (int) (x + FOCUS_SQR_SIZE / 2);
        int minY = (int) (y - FOCUS_SQR_SIZE / 2);
        int maxY = (int) (y + FOCUS_SQR_SIZE / 2);

        // The whole focus square must lie on the screen
        boolean inFocusRect = true;
        if (0 > minX || minX > widthPixels) inFocusRect = false;
        if (0 > maxX || maxX > widthPixels) inFocusRect = false;
        if (0 > minY || minY > heightPixels) inFocusRect = false;
        if (0 > maxY || maxY > heightPixels) inFocusRect = false;

        // Map screen pixels to the camera's -1000..1000 focus coordinates
        minX = (int) (minX / widthPixels * (FOCUS_MAX_BOUND * 2) - FOCUS_MAX_BOUND);
        maxX = (int) (maxX / widthPixels * (FOCUS_MAX_BOUND * 2) - FOCUS_MAX_BOUND);

        minY = (int) (minY / heightPixels * (FOCUS_MAX_BOUND * 2) - FOCUS_MAX_BOUND);
        maxY = (int) (maxY / heightPixels * (FOCUS_MAX_BOUND * 2) - FOCUS_MAX_BOUND);

        Log.d("test", "l" + minX + "r" + maxX + "t" + minY + "b" + maxY + " x" + x + "y" + y + " " + inFocusRect + "bound0sqr" + FOCUS_SQR_SIZE + "w" + widthPixels + "h" + heightPixels);

        if (inFocusRect)
            mFocusArea.rect.set(minX, minY, maxX, maxY);

        return inFocusRect;
    }

    public Type getType() {
        return type;
    }

    /**
     * Takes the sizes offered by the parent as they are, whatever the spec mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
        Log.w("test", "testcamerafocus " + event.getAction() + " " + stateType);
        // In any other state this returns false. If that happens on ACTION_DOWN, this view gets no
        // more events from that gesture.
        boolean touchEnable = stateType == JFFCameraStateType.TAKE_PHOTO;
        if (touchEnable)
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = event.getX();
                    final float y = event.getY();

                    isFocus = true;

                    mLastTouchX = x;
                    mLastTouchY = y;
                    mActivePointerId = event.getPointerId(0);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "action up " + " is focus = " + isFocus + " isready = " + isReady);
                    // mCamera must already be set here, because getParameters is called on it.
                    if (isFocus && isReady) {
                        handleFocus(mCamera.getParameters());
                    }
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                // A second finger stops any autofocus that is running and keeps the coming
                // ACTION_UP from starting a new one.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    mCamera.cancelAutoFocus();
                    isFocus = false;
                    break;
                }
            }
        return touchEnable;
    }

    /**
     * A null camera leaves mIsZoomSupported and mMaxZoom as they were; without zoom support,
     * mMaxZoom is 0 so zooming in stays at 0.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            Camera.Parameters parameters = camera.getParameters();
            mIsZoomSupported = parameters.isZoomSupported();
            mMaxZoom = mIsZoomSupported ? parameters.getMaxZoom() : 0;
        }
    }

    public void setIsFocusReady(boolean ready) {
        isReady = ready;
    }

    public void setStateType(JFFCameraStateType stateType) {
        this.stateType = stateType;
    }

    public void setType(Type type) {
        this.type = type;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector != null && mCamera != null) {
                // Truncation turns a pinch-out of 1.05 into 1 (zoom in) and a pinch-in of 0.95
                // into 0 (zoom out). A factor of 2 or more matches neither case, so the zoom stays
                // the same.
                mScaleFactor = (int) detector.getScaleFactor();
                Camera.Parameters parameters = mCamera.getParameters();
                handleZoom(parameters);
                return true;
            }
            return false;
        }
    }

}
