/*
 * Holds one caption drawn over a photo: its text, a fill paint, an outline paint in a contrasting
 * colour, a translucent background box, and a position, scale and rotation. resize() is the only
 * place that sets the measured text width and height; it then stores bounds through
 * placeTextBounds. applyTouchState() turns a ViewTransform into a new placement through placeText.
 * Both placement methods refuse a box lying wholly outside the screen area and leave the old
 * placement in place. draw() renders the box, outline and fill rotated about the box centre, and
 * containsPoint() hit-tests the same unrotated box.
 */
package com.km.textoverphoto.memecreator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.km.textoverphoto.utility.ViewTransform;

public class OverlayText {
    private TextPaint fillPaint;
    private TextPaint strokePaint;
    private Context context;
    public int color;
    /**
     * Starts at 1, which leaves bit 2 clear, so applyTouchState uses the transform's x scale for
     * both axes.
     */
    private int flags = 1;
    /**
     * True until the first resize, which takes the measured rect's centre as is, without the
     * off-screen clamping used on later calls.
     */
    private boolean firstPlacement;
    private int textHeight;
    private int textWidth;
    public String text;
    private float bottom;
    private float centerX;
    private float centerY;
    private String fontName = null;
    private float left;
    private Paint paint = new Paint();
    private float right;
    private float rotation;
    private float scaleX;
    private float scaleY;
    /**
     * Example: a 1080x1920 display gives screenLongSide 1080 and screenShortSide 1920 in portrait,
     * and 1920 and 1080 in landscape. screenLongSide is compared with left and right, and
     * screenShortSide with top and bottom.
     */
    private int screenLongSide;
    private int screenShortSide;
    private Paint backgroundPaint;
    private float top;
    /**
     * Unscaled text size; each placement sets both paints to this times the chosen scale.
     */
    private float baseTextSize = 30f;


    public OverlayText(String text, String fontName, float text_size, int color, int transparent_grey, Resources resources, Context context) {
        setFontName(fontName);
        this.color = color;
        this.text = text;
        this.firstPlacement = true;
        this.context = context;
        this.baseTextSize = text_size;
        updateScreenSize(resources);

        fillPaint = new TextPaint();
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setTypeface(TypefaceCache.get(context, getFontName()));
        fillPaint.setTextSize(baseTextSize);

        strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // Black text gets a white outline; any other colour gets a black one.
        if(color==Color.BLACK)
            strokePaint.setColor(Color.WHITE);
        else
            strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(TypefaceCache.get(context, getFontName()));
        // The int cast drops the fraction, so a size of 30.5 gives the outline 30 while the fill
        // keeps 30.5, until the next placement sets both to the same value.
        strokePaint.setTextSize((int) baseTextSize);

        backgroundPaint = new Paint();
        backgroundPaint.setDither(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(transparent_grey);
    }

    private void updateScreenSize(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Orientation value 2 is landscape.
        this.screenLongSide = resources.getConfiguration().orientation == 2 ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.screenShortSide = resources.getConfiguration().orientation == 2 ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Half extents come from the stored text size and the new scale. textWidth / 2 is integer
     * division, so a width of 101 gives 50 before scaling. Example: centre 100, width 200, scale 2
     * gives left -100 and right 300. That box is accepted because any overlap with the screen is
     * enough. A rejected call returns false and changes no field.
     */
    private boolean placeText(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        float halfWidth = this.textWidth / 2;
        halfWidth *= scaleX;
        float halfHeight = this.textHeight / 2;
        halfHeight *= scaleY;
        float left = centerX - halfWidth;
        float top = centerY - halfHeight;
        float right = halfWidth + centerX;
        float bottom = halfHeight + centerY;
        if (left > ((float) this.screenLongSide) - 0.0f) {
            return false;
        }
        if (right < 0.0f) {
            return false;
        }
        if (top > ((float) this.screenShortSide) - 0.0f) {
            return false;
        }
        if (bottom < 0.0f) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;

        // With base 30 and scale 2 both paints become 60; a zero x scale falls back through
        // scaleData.
        float scaleData = scaleData(scaleX,scaleY);
        fillPaint.setTextSize(baseTextSize*scaleData);
        strokePaint.setTextSize(baseTextSize*scaleData);

        this.right = right;
        this.bottom = bottom;
        return true;
    }

    /**
     * Same checks and stores as placeText, but it takes the edges from the caller. All four edges
     * equal to 0 are read as "no bounds given".
     */
    private boolean placeTextBounds(float centerX, float centerY, float scaleX, float scaleY, float rotation, float left, float right, float top, float bottom) {
        float width = this.textWidth / 2;
        width *= scaleX;
        float height = this.textHeight / 2;
        height *= scaleY;
        // Without given bounds, derive them from the center and the text size
        if (left == 0 && right == 0 && top == 0 && bottom == 0) {
            left = centerX - width;
            top = centerY - height;
            right = centerX + width;
            bottom = centerY + height;
        }
        if (left > ((float) this.screenLongSide) - 0.0f) {
            return false;
        }
        if (right < 0.0f) {
            return false;
        }
        if (top > ((float) this.screenShortSide) - 0.0f) {
            return false;
        }
        if (bottom < 0.0f) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;

        // resize passes scales of 0, so scaleData returns 1 and both paints go back to
        // baseTextSize.
        float scaleData = scaleData(scaleX,scaleY);
        fillPaint.setTextSize(baseTextSize*scaleData);
        strokePaint.setTextSize(baseTextSize*scaleData);

        this.bottom = bottom;
        this.right = right;
        getPaint().setColor(this.color);
        getPaint().setTypeface(TypefaceCache.get(this.context, getFontName()));
        return true;
    }


    /**
     * Ignores rotation: the test uses the axis-aligned box, so for a rotated caption it can miss
     * the drawn corners.
     */
    public boolean containsPoint(float x, float y) {
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    /**
     * Returns firstVal unless it is 0. Then it returns secondVal, or 1 when both are 0. Examples:
     * (2, 3) gives 2, (0, 1.5) gives 1.5, and (0, 0) gives 1.
     */
    private float scaleData(float firstVal, float secondVal) {
        if (firstVal == 0)
        {
            if (secondVal == 0)
                firstVal = 1;
            else
                firstVal = secondVal;
        }
        return firstVal;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        float pivotX = (this.right + this.left) / 2.0f;
        float pivotY = (this.bottom + this.top) / 2.0f;

        getPaint().setColor(color);

        canvas.translate(pivotX, pivotY);
        // rotation is held in radians and turned into degrees here, so π/2 becomes 90. The
        // translate, rotate and translate-back sequence turns the canvas about the box centre.
        canvas.rotate((this.rotation * 180.0f) / (float) Math.PI);
        canvas.translate(-pivotX, -pivotY);
        canvas.drawRect(this.left, this.top, this.right, this.bottom, backgroundPaint);
        // Moves the origin to the box corner so both layouts start at its top-left.
        canvas.translate(this.left, this.top);

        // Both layouts are rebuilt on every draw, at the box width cut to an int, with each line
        // centred.
        StaticLayout textLayout = new StaticLayout(text, fillPaint, (int)(right-left), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        StaticLayout strokeLayout = new StaticLayout(text, strokePaint, (int)(right-left), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

        // The outline goes first so the fill drawn over it hides the inner half of the stroke.
        strokeLayout.draw(canvas);
        textLayout.draw(canvas);
        canvas.restore();
    }

    public float getRotation() {
        return this.rotation;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public String getFontName() {
        return this.fontName;
    }

    public Paint getPaint() {
        return this.paint;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Re-reads the screen size so the bounds checks follow rotation. The measured rect sets the
     * text size cut to whole pixels.
     */
    public void resize(Resources resources, RectF rectF) {
        updateScreenSize(resources);
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        this.textWidth = (int) rectF.width();
        this.textHeight = (int) rectF.height();
        if (this.firstPlacement) {
            this.firstPlacement = false;
        } else {
            // On later calls, a box that had left the screen brings its stored centre back to the
            // nearest edge. The stored edges still come from rectF unless all four are zero.
            if (this.right < 0.0f) {
                centerX = 0.0f;
            } else if (this.left > ((float) this.screenLongSide) - 0.0f) {
                centerX = ((float) this.screenLongSide) - 0.0f;
            }
            if (this.bottom < 0.0f) {
                centerY = 0.0f;
            } else if (this.top > ((float) this.screenShortSide) - 0.0f) {
                centerY = ((float) this.screenShortSide) - 0.0f;
            }
        }
        // Scale 0 resets the text size to base, and rotation is reset to 0. If the rect lies
        // wholly off screen, nothing is stored and the result is ignored.
        placeTextBounds(centerX, centerY, 0.0f, 0.0f, 0.0f, rectF.left, rectF.right, rectF.top, rectF.bottom);
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * When bit 2 of flags is set, the transform's y and z scales are used. Otherwise its x scale
     * serves both axes. A false result means the earlier placement stays.
     */
    public boolean applyTouchState(ViewTransform transform) {
        return placeText(transform.getPosX(), transform.getPosY(), (this.flags & 2) != 0 ? transform.getScaleY() : transform.getScaleX(), (this.flags & 2) != 0 ? transform.getScaleZ() : transform.getScaleX(), transform.getRotation());
    }
}
