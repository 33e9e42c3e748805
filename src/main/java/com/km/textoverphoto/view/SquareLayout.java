/*
 * A LinearLayout that always measures itself as a square, taking its side length from the width
 * its parent allows.
 */
package com.km.textoverphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {
  public SquareLayout(Context context) {
    super(context);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec stands in for the height too, so an exact width of 720 gives a 720x720 layout
    // whatever height the parent offers.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

  public SquareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
}
