package com.km.textoverphoto.mixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.km.textoverphoto.R;

/**
 * Draws a single bitmap scaled to fit and centred over the bg_main background.
 */
public class EffectsView extends View {
	private Bitmap bitmap;
	public RectF imageRect = new RectF();
	
	public EffectsView(Context context) {
		this(context, null);
		this.setBackgroundResource(R.drawable.bg_main);
	}
	
	public EffectsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.setBackgroundResource(R.drawable.bg_main);
	}
	
	public EffectsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundResource(R.drawable.bg_main);
	}
	
	/**
	 * Always returns 0 and schedules a redraw.
	 */
	public int setBitmap(Bitmap _bitmap) {
		this.bitmap = _bitmap;
		this.invalidate();
		return 0;
	}
	
	public Bitmap getBitmap() {
		return this.bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		if (bitmap != null) {
			
			Rect newImageRect = null;
			
			// Fit to width first. For example, a 400x200 bitmap in a 1000x1500 view has ratio 2
			// and height 500, so it is drawn from (0,500) to (1000,1000). A 200x400 bitmap would
			// need height 2000, so it is fitted to height 1500, width 750 and left 125.
			float _ratio = ((float) bitmap.getWidth()) / bitmap.getHeight();
			
			// Fit to width first, fall back to fitting the height when the image is too tall
			float newHeight = ((float) getWidth()) / _ratio;
			float newWidth = getWidth();
			
			imageRect.top = (getHeight() - newHeight) / 2;
			imageRect.bottom = (getHeight() - newHeight) / 2;
			imageRect.left = 0;
			imageRect.right = 0;
			
			if (newHeight > getHeight()) {
				newHeight = getHeight();
				newWidth = getHeight() * _ratio;
				
				imageRect.left = (getWidth() - newWidth) / 2;
				imageRect.right = (getWidth() - newWidth) / 2;
				
				imageRect.top = 0;
				imageRect.bottom = 0;
				Log.e("View", getHeight() + " height : newHeight" + newHeight);
			}
			
			newImageRect = new Rect((int) imageRect.left, (int) imageRect.top, (int) (newWidth + imageRect.left),
			        (int) (newHeight + imageRect.top));
			
			// A null source rect draws the whole bitmap into the target rect.
			canvas.drawBitmap(bitmap, null, newImageRect, null);
		}
	}
}
