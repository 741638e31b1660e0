/*
 * Image view that lays itself out as a square, with each side equal to its measured width.
 */
package com.vellenor.storage.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView
{
  public SquareImageView(Context context)
  {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The width from the normal measure pass is reused as the height. A cell 120 px wide becomes
    // 120 by 120, whatever the height spec asked for.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }
}
