package com.km.textoverphoto.features.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A PointF with its own blue fill paint, drawn as a round handle that a touch within
 * {@link #RADIUS} px grabs.
 */
public class ControlPoint extends PointF {
	public static final float RADIUS = 30f;
	private Paint paint;
	public ControlPoint() { 
		super(); 
		this.paint = new Paint();
		this.paint.setColor(Color.BLUE);
		this.paint.setStyle(Paint.Style.FILL);
	}

	public ControlPoint(float x, float y) {
		this();
		set(x, y);
	}

	public boolean contains(float px, float py) {
		return Math.hypot(px - x, py - y) <= RADIUS;
	}

	public void translate(float dx, float dy) {
		offset(dx, dy);
	}

	public void draw(Canvas canvas) {
		canvas.drawCircle(x, y, RADIUS / 2, paint);
	}
}
