/*
 * A view that draws a bitmap fitted into its bounds with a top and a bottom caption in meme style.
 * setBitmap computes imageRect, the fitted and centred area. Every setter stores its value and
 * calls updateLayouts, which rebuilds the shared paint and the two centred text layouts against
 * imageRect and then invalidates. onDraw paints a white background, the bitmap and each caption.
 * getMemeOutput renders the whole view and crops the result to imageRect.
 */
package com.km.textoverphoto.memegenerator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.km.textoverphoto.R;

public class MemeEditorView extends View
{
	private Bitmap bitmap;
	private String bottomText;
	private StaticLayout bottomLayout;
	private Point bottomTextPosition;
	private RectF imageRect;
	private String topText;
	private StaticLayout topLayout;
	private Point topTextPosition;
	/**
	 * Held in pixels; starts at 20sp, and setFontSize converts its sp argument the same way.
	 */
	private int fontSize = spToPx(20f, getResources());
	private int borderColor = 0xff000000;
	private int fillColor = 0xffffffff;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * With 1, each caption layout is 16 pixels narrower than the image.
	 */
	private int paddingScale = 1;

	public MemeEditorView(Context context) {
		super(context);
	}

	/**
	 * Both layouts hold a reference to textPaint, so changing its colour and style between the two
	 * draws changes how the same layout renders. The border pass strokes and fills, and the fill
	 * pass then covers the inner part, leaving an outline.
	 */
	private void drawTextLayout(Canvas canvas, Point point, StaticLayout layout)
	{
		canvas.save();
		canvas.translate(point.x, point.y);
		textPaint.setColor(borderColor);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		layout.draw(canvas);
		textPaint.setColor(fillColor);
		textPaint.setStyle(Paint.Style.FILL);
		layout.draw(canvas);
		canvas.restore();
	}

	/**
	 * The result is cut to an int. Example: 20sp at a scaled density of 2 gives 40.
	 */
	public static int spToPx(float sp, Resources resources)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
	}

	private void updateLayouts()
	{
		int width;

		if (textPaint == null)
			textPaint = new TextPaint();

		// The typeface is loaded from assets again on every call.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/Oswald-Bold.ttf");
		textPaint.setTypeface(tf);
		textPaint.setTextSize(fontSize);
		textPaint.setColor(fillColor);
		textPaint.setStrokeWidth(spToPx(2f, getResources()));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Before setBitmap, imageRect is null, so only the paint is set up and no caption can be
		// drawn.
		if (imageRect == null)
			return;

		// Example: an image 500 wide gives a width of 484 and an x offset of (500 - 484) / 2 = 8
		// from the image's left edge.
		width = (int)(imageRect.width() - (16 * paddingScale));
		if (!TextUtils.isEmpty(topText))
		{
			topLayout = new StaticLayout(topText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			topTextPosition = new Point(
					(int)(imageRect.left + (imageRect.width() - width) * 0.5f),
					(int)(imageRect.top + spToPx(10f, getResources())));
		}
		else
			topLayout = null;

		if (!TextUtils.isEmpty(bottomText))
		{
			int height;

			// The bottom caption's y uses its own height, so its last line ends 10sp above the
			// image bottom. Example: bottom 800, height 120 and 10sp as 20 give y = 660.
			bottomLayout = new StaticLayout(bottomText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			height = bottomLayout.getHeight();
			bottomTextPosition = new Point(
					(int)(imageRect.left + (imageRect.width() - width) * 0.5f),
					(int)(imageRect.bottom - height - spToPx(10f, getResources())));
		}
		else
			bottomLayout = null;

		invalidate();
	}

	public int getBorderColor() {
		return this.borderColor;
	}

	public String getBottomText() {
		return this.bottomText;
	}

	public int getFillColor() {
		return this.fillColor;
	}

	public int getFontSize() {
		return this.fontSize;
	}

	/**
	 * Needs setBitmap to have run, since it reads imageRect. Ceil on the offsets and floor on the
	 * sizes keep the crop inside the image: a left of 12.4 becomes 13, and a width of 499.7
	 * becomes 499.
	 */
	public Bitmap getMemeOutput()
	{
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap,
				(int)Math.ceil(imageRect.left), (int)Math.ceil(imageRect.top),
				(int)Math.floor(imageRect.width()), (int)Math.floor(imageRect.height()));
	}

	public String getTopText() {
		return this.topText;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(ContextCompat.getColor(getContext(), R.color.white));
		if (bitmap != null && imageRect != null)
			canvas.drawBitmap(bitmap, null, imageRect, null);
		if (topLayout != null)
		{
			Log.e("MemeEditorView","inside topTextLayout");
			drawTextLayout(canvas, topTextPosition, topLayout);
		}
		if (bottomLayout != null)
		{
			Log.e("MemeEditorView","inside bottomTextLayout");
			drawTextLayout(canvas, bottomTextPosition, bottomLayout);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// Zero sizes are skipped. Only the layouts are rebuilt here; imageRect keeps the rect that
		// setBitmap computed.
		if (width > 0 && height > 0)
			updateLayouts();
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	/**
	 * Fits the bitmap into the current view size, keeping its aspect ratio, and lays the captions
	 * out on it. Before layout the view size is 0, which collapses imageRect to an empty rect.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// Figure out rect that image will be drawn into
		RectF src = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		Matrix fit = new Matrix();
		fit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		// mapRect writes the fitted rect into a copy of src. Example: a 1000x500 bitmap in a
		// 500x800 view scales by 0.5 to 500x250, centred at (0, 275, 500, 525).
		fit.mapRect(imageRect = new RectF(src));
		updateLayouts();
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		updateLayouts();
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		updateLayouts();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		updateLayouts();
	}

	public void setFontSize(int fontSize) {
		// Takes sp and stores pixels, matching the initial value of fontSize.
		this.fontSize = spToPx(fontSize, getResources());
		updateLayouts();
	}

	public void setTopText(String topText) {
		this.topText = topText;
		updateLayouts();
	}

	public MemeEditorView(Context paramContext, AttributeSet paramAttributeSet, int defStyle) {
		super(paramContext, paramAttributeSet, defStyle);
	}

	public MemeEditorView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}
}
