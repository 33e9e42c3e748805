package com.km.textoverphoto.features.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A PointF with its own blue fill paint.
 */
public class ControlPoint extends PointF {
	private Paint paint;
	public ControlPoint() { 
		super(); 
		this.paint = new Paint();
		this.paint.setColor(Color.BLUE);
		this.paint.setStyle(Paint.Style.FILL);
	}
}
