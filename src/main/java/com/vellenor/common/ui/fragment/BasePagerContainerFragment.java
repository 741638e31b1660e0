package com.vellenor.common.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Takes a snapshot of the pager on pause and, when the view is destroyed, shows it as the
 * background of another view.
 */
public class BasePagerContainerFragment extends BaseFragment {


    private static final String LOG_TAG = BasePagerContainerFragment.class.getCanonicalName();

    // ViewPager layout id is stored in this variable
    protected int pagerLayoutId;

    // layout id for the View that has background of type BitmapDrawable
    protected int pagerHackLayoutId;

    // Snapshot of the pager layout taken on pause
    private Bitmap savedBitmap = null;

    // View whose background shows the snapshot
    private View cachedView;

    // ---------------------------------------------------------------------------------------------
    // Helper Functions
    // ---------------------------------------------------------------------------------------------

    /**
     * Renders a View into an offscreen bitmap; returns null if the view is null or has no size.
     */
    public static Bitmap loadBitmapFromView(View view) {

        Bitmap returnedBitmap = null;
        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();

            // An unlaid-out view has zero width or height, and null is returned then. For example,
            // 1080x1920 in ARGB_8888 takes 1080*1920*4 = 8,294,400 bytes.
            if (w > 0 && h > 0) {
                returnedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);

                // Lays the view out at the origin with its current size before drawing.
                view.layout(0, 0, w, h);
                view.draw(canvas);
            }
        }

        return returnedBitmap;
    }

    // ---------------------------------------------------------------------------------------------
    // Public Interface
    // ---------------------------------------------------------------------------------------------

    public void initPagerHack(int pagerId, int pagerHackId) {
        pagerLayoutId = pagerId;
        pagerHackLayoutId = pagerHackId;
    }

    /**
     * Argument order here is (pagerId, pagerHackId).
     */
    public void initPagerHackNew(int pagerId, int pagerHackId) {
        pagerLayoutId = pagerId;
        pagerHackLayoutId = pagerHackId;
    }

    @Override
    public void onDestroy() {

        // The background is detached before recycling, so the view never draws a recycled bitmap.
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            if (getView() != null && cachedView != null) {
                cachedView.setBackgroundDrawable(null);
            }
            savedBitmap.recycle();
        }
        // Cleared even if already recycled, so no stale reference remains.
        savedBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        if (savedBitmap != null) {
            BitmapDrawable d = new BitmapDrawable(savedBitmap);

            // Get cache view in order to quickly apply background
            cachedView = getView().findViewById(pagerHackLayoutId);
            // cachedView is kept so onDestroy can detach the drawable before recycling.
            if (cachedView != null) {
                cachedView.setBackgroundDrawable(d);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Load snapshot to bitmap of the pager layout to replace current background
        savedBitmap = loadBitmapFromView(getView().findViewById(pagerLayoutId));
        super.onPause();
    }

    @Override
    public void onResume() {


        // The live pager is shown again on resume, so the snapshot is released.
        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
                savedBitmap = null;
            }
        }
        super.onResume();
    }
}
