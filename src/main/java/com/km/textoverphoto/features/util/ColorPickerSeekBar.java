/*
 * A SeekBar whose track is painted as a black-to-white color gradient and whose progress is turned
 * into an opaque ARGB color for a registered listener. The bar listens to itself:
 * onProgressChanged, onStartTrackingTouch and onStopTrackingTouch forward to the one
 * ColorSeekbarChangeListener, and do nothing while none is set. onSizeChanged reapplies the
 * gradient so it spans the current width.
 */
package com.km.textoverphoto.features.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener
{
	// we use a simple interface listener
	private ColorSeekbarChangeListener listener;

	public ColorPickerSeekBar(Context context)
	{
		super(context);
		this.setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOnSeekBarChangeListener(this);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.setOnSeekBarChangeListener(this);
	}

	public void applyGradient()
	{
		// The shader runs from x 0 to the measured width, so it is only correct once the view has
		// been measured; the eight stops are evenly spaced because no positions array is passed.
		LinearGradient gt = new LinearGradient(0, 0, this.getMeasuredWidth(), 0, 
		new int[]{
				0xFF000000, // black
				0xFF0000FF, // blue
				0xFF00FF00, // green
				0xFF00FFFF, // cyan
				0xFFFF0000, // red
				0xFFFF00FF, // purple
				0xFFFFFF00, // yellow
				0xFFFFFFFF}, // white
		null, Shader.TileMode.CLAMP);
		
		ShapeDrawable shape = new ShapeDrawable(new RectShape());
		shape.getPaint().setShader(gt);
		this.setProgressDrawable(shape);
		
		// max progress value: seven segments of 256 steps each
		this.setMax(0x6FF);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (listener == null)
			return;
		// Progress 0 to 0x6FF is seven 256-step segments, each fading between two adjacent
		// gradient stops, with progress % 0x100 as the rising channel. Example: 0x180 (384) falls
		// in the blue-to-green segment, giving R 0, G 128, B 127.
		int R = 0, G, B = progress;
		
		if (progress < 0x100)
			G = 0;
		else if (progress < 0x200)
		{
			G = progress % 0x100;
			B = 0xFF - G;
		}
		else if (progress < 0x300)
		{
			B = progress % 0x100;
			G = 0xFF;
		}
		else if (progress < 0x400)
		{
			R = progress % 0x100;
			B = 0xFF - R;
			G = B;
		}
		else if (progress < 0x500)
		{
			B = progress % 0x100;
			R = 0xFF;
			G = 0;
		}
		else if (progress < 0x600)
		{
			G = progress % 0x100;
			B = 0xFF - G;
			R = 0xFF;
		}
		else if (progress < 0x700)
		{
			B = progress % 0x100;
			R = 0xFF;
			G = 0xFF;
		}
		else
		{
			// Progress above 0x6FF, beyond the max set in applyGradient, yields black.
			B = 0;
			G = 0;
		}

		int color = Color.argb(0xFF, R, G, B);
		listener.onColorChanged(seekBar, color, fromUser);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilding here keeps the gradient width equal to the view width after every resize.
		this.applyGradient();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		if (listener == null)
			return;
		listener.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if (listener == null)
			return;
		listener.onStopTrackingTouch(seekBar);
	}

	// we use a simple interface listener
	public void setOnColorSeekbarChangeListener(ColorSeekbarChangeListener listener)
	{
		this.listener = listener;
	}
	public interface ColorSeekbarChangeListener
	{
		public void onColorChanged(SeekBar seekBar, int color, boolean fromUser);
		public void onStartTrackingTouch(SeekBar seekBar);
		public void onStopTrackingTouch(SeekBar seekBar);
	}
}
