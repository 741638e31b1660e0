/*
 * Draws the dots itself in onDraw from the adapter's count and the current item. setViewPager
 * listens for page changes, and setFillColor changes the color; both redraw. Nothing is drawn
 * until a pager with an adapter is set.
 */
package com.vellenor.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class MyCircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int fillColor = Color.WHITE;

    public MyCircleIndicator(Context context) {
        super(context);
    }

    public MyCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Sizes follow the view height: dots are centred vertically and their centres sit four
        // radii apart. For height 40, width 200 and 3 pages, the radius is 10, the step is 40 and
        // the first centre is (200 - 80) / 2 = 60, so the centres fall at 60, 100 and 140.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(fillColor);
            // The current page's dot is filled, and the others are outlines in the same color.
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(startX + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only a selection redraws, so the fill jumps between dots instead of following the scroll.
     */
    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
