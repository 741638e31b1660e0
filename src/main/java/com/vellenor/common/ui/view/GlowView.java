/*
 * Draws a pulsing glow: four gradient bands fading inward from each edge plus a solid stroke
 * border. The band width and starting opacity swing between a minimum and a maximum. Colors,
 * widths, breath duration and opacity range are read from resources in init. While the view is
 * attached to a window, a self-reposting runnable invalidates it about every 50 ms. Each onDraw
 * derives the band width from the time since the last phase change and flips between grow and
 * shrink once the breath duration has passed.
 */
package com.vellenor.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vellenor.common.R;

public class GlowView extends ViewGroup {

    /**
     * Redraw rate; the runnable's delay is 1000 / 20 = 50 ms.
     */
    public final static int TARGET_FRAME_RATE = 20;
    private static final String LOG_TAG = GlowView.class.getCanonicalName();

    /**
     * Base colors whose RGB is kept; alpha is rebuilt on every frame.
     */
    private int     startGradientBaseColor;
    private int     endGradientBaseColor;
    private int     borderColor;
    /**
     * These defaults are replaced by resource values in init.
     */
    private int     minBorderWidthInPx          = 10;
    private int     maxBorderWidthInPx          = 20;
    private int     strokeBorderWidthInPx       = 20;
    /**
     * Wall-clock start of the current grow or shrink phase.
     */
    private long    lastTimeChangeBreathUnixTime;
    private int     breathDurationInMs          = 1000;
    private boolean isGrowPhase;
    /**
     * Largest opacity swing, as an alpha amount out of 255.
     */
    private int     opacityChangeBetween0and255 = 100;

    public GlowView(Context context) {
        super(context);
        init();
    }

    public GlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GlowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Context context = getContext();
        Resources resources = context.getResources();

        startGradientBaseColor = resources.getColor(R.color.gradient_start_glow_phantom);
        endGradientBaseColor = resources.getColor(R.color.gradient_end_glow_phantom);
        borderColor = resources.getColor(R.color.border_glow_phantom);
        breathDurationInMs = resources.getInteger(R.integer.anim_glow_breath_time_in_ms);
        // getDimensionPixelSize rounds and keeps non-zero sizes at least one pixel, while the
        // stroke width below uses getDimensionPixelOffset, which truncates.
        minBorderWidthInPx = resources.getDimensionPixelSize(R.dimen.glow_min_width_in_dp);
        maxBorderWidthInPx = resources.getDimensionPixelSize(R.dimen.glow_max_width_in_dp);
        strokeBorderWidthInPx = resources.getDimensionPixelOffset(R.dimen.border_stroke_glow_width_in_dp);

        float opacityChangeInPercent = resources.getInteger(R.integer.anim_glow_change_opacity_max_diff_in_percent);
        // Example: a 40 percent resource value gives 255 * 40 / 100 = 102; float arithmetic keeps
        // the fraction until the int cast.
        opacityChangeBetween0and255 = (int) (255 * opacityChangeInPercent / 100);
        // ViewGroups skip onDraw by default; clearing this flag makes onDraw run.
        setWillNotDraw(false);

        isGrowPhase = true;

        lastTimeChangeBreathUnixTime = System.currentTimeMillis();
    }

    /**
     * Empty because this view has no children to place; it only draws.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the redraw loop; onDetachedFromWindow removes the runnable so the loop stops when
        // the view leaves the window.
        post(updateRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(updateRunnable);
    }

    /**
     * Invalidates, then schedules itself again, giving a steady loop until its callbacks are
     * removed.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(updateRunnable, 1000 / TARGET_FRAME_RATE);
        }
    };

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int gradientLength;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        long currentTime = System.currentTimeMillis();
        long timeFromLastBreath = currentTime - lastTimeChangeBreathUnixTime;


        // Locals shadow the fields so that per-frame alpha changes never overwrite the base
        // colors.
        int startGradientBaseColor = this.startGradientBaseColor;
        int endGradientBaseColor = this.endGradientBaseColor;
        // Once a phase runs past the breath duration, the width snaps to that phase's end value,
        // the phase flips and the clock restarts. The next frame then begins the opposite phase
        // from zero progress.
        if (timeFromLastBreath > breathDurationInMs) {

            gradientLength = isGrowPhase ? maxBorderWidthInPx : minBorderWidthInPx;

            isGrowPhase = !isGrowPhase;
            lastTimeChangeBreathUnixTime = currentTime;

        } else {
            // Example: min 10, max 20, a 1000 ms duration and 250 ms into a grow phase give factor
            // 0.25 and change (int) 2.5 = 2, so the width is 12; in a shrink phase it would be 18.
            float breathProgressFactor = ((float) timeFromLastBreath) / breathDurationInMs;
            int change = (int) (breathProgressFactor * (this.maxBorderWidthInPx - this.minBorderWidthInPx));

            if (isGrowPhase) {
                gradientLength = minBorderWidthInPx + change;
            } else {
                gradientLength = maxBorderWidthInPx - change;
            }
        }

        // Maps the width back onto 0..1 across the min-max range, so opacity rises and falls with
        // the width.
        float factor = (float) (gradientLength - this.minBorderWidthInPx) / (this.maxBorderWidthInPx - this.minBorderWidthInPx);

        // Alpha runs from 255 minus the swing at minimum width up to 255 at maximum width. With a
        // swing of 102 and width 12, factor 0.2 gives 0.2 * 102 + 153 = 173.
        int opacityStartColor = (int) (factor * opacityChangeBetween0and255 + (255 - opacityChangeBetween0and255));
        startGradientBaseColor = Color.argb(opacityStartColor, Color.red(this.startGradientBaseColor), Color.green(this.startGradientBaseColor), Color.blue(this.startGradientBaseColor));
        // The end color is fully transparent, so each band fades out toward the inside of the
        // view.
        endGradientBaseColor = Color.argb(0, Color.red(this.endGradientBaseColor), Color.green(this.endGradientBaseColor), Color.blue(this.endGradientBaseColor));

        // left gradientLength
        LinearGradient leftLinearGradient = new LinearGradient(0f, 0f, gradientLength, 0f, startGradientBaseColor, endGradientBaseColor, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(leftLinearGradient);
        canvas.drawRect(new RectF(0, 0, gradientLength, viewHeight), paint);
        paint.setShader(null);

        // right gradientLength
        LinearGradient rightLinearGradient = new LinearGradient(viewWidth - gradientLength, 0f, viewWidth, 0f, endGradientBaseColor, startGradientBaseColor, Shader.TileMode.CLAMP);
        // The right gradient, like the bottom one, lists its colors in reverse so the opaque end
        // sits at the view's outer edge.
        paint = new Paint();
        paint.setShader(rightLinearGradient);
        canvas.drawRect(new RectF(viewWidth - gradientLength, 0, viewWidth, viewHeight), paint);
        paint.setShader(null);


        // top gradientLength
        LinearGradient topLinearGradient = new LinearGradient(0f, 0f, 0f, gradientLength, startGradientBaseColor, endGradientBaseColor, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(topLinearGradient);
        // The top and bottom bands span the full width, so they overlap the side bands in each
        // corner and those pixels are painted twice.
        canvas.drawRect(new RectF(0, 0, viewWidth, gradientLength), paint);
        paint.setShader(null);


        // down gradientLength
        LinearGradient downLinearGradient = new LinearGradient(0f, viewHeight - gradientLength, 0, viewHeight, endGradientBaseColor, startGradientBaseColor, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(downLinearGradient);
        canvas.drawRect(new RectF(0, viewHeight - gradientLength, viewWidth, viewHeight), paint);
        paint.setShader(null);


        // draw stroke border
        int widthBorderStroke = strokeBorderWidthInPx;
        paint = new Paint();
        paint.setColor(borderColor);
        paint.setStrokeWidth(widthBorderStroke);
        paint.setStyle(Paint.Style.STROKE);

        // A stroke is centered on its rectangle, so insetting by half its width keeps the whole
        // border inside the view; the minimum of 1 covers stroke widths of 0 and 1.
        int halfStroke = widthBorderStroke / 2;
        if (halfStroke == 0) {
            halfStroke = 1;
        }

        float left = halfStroke;
        float top = halfStroke;
        float right = viewWidth - halfStroke;
        float bottom = viewHeight - halfStroke;

        RectF polygonCurveRectStrokeBorder = new RectF(left, top, right, bottom);
        canvas.drawRect(polygonCurveRectStrokeBorder, paint);
    }
}
