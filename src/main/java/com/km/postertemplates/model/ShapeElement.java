/*
 * Keeps one poster text item's geometry and paint, draws it, and hit-tests touches against it.
 * setPosition or applyTransform set the centre, scale and rotation, and draw applies them to the
 * canvas in the order translate, rotate, scale. toLocal undoes the same steps, so containsPoint
 * and isTouchInside test in the box's own unscaled frame. The TextPaint passed in is the one
 * getPaint returns, and applyStyle writes shader, colour, alpha and shadow into it. Selection adds
 * a border and a delete icon at the box's top-right corner.
 */
package com.km.postertemplates.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

/**
 * A text item on the poster: a w x h box placed by its top-left corner, the text drawn at an
 * anchor inside it with the item's paint, then moved, scaled and turned (radians) about the box
 * centre. The curve angle (degrees) bends the text along an arc; style is a texture drawable id,
 * or -1 for the plain colour; the neon values are the shadow layer.
 */
public class ShapeElement {
    private int width, height;
    /**
     * Held by reference and handed out by getPaint, so changes made here or by a caller show on
     * the next draw; for that reason draw puts back the text alignment it borrows.
     */
    private final TextPaint paint;
    private String text = "";
    private String fontName;
    private int templateIndex = -1;
    private boolean selected;
    private int borderColor;
    private Drawable deleteIcon;
    /**
     * centerX and centerY are the box centre in view pixels; scale is one factor for both axes,
     * which is why getScaleX and getScaleY return the same value.
     */
    private float centerX, centerY, scale = 1, rotation;
    /**
     * Text anchor measured from the box centre, because draw places the text after translating to
     * that centre.
     */
    private float anchorX, anchorY;
    private int style = -1;
    /**
     * Stored only; they reach the paint as its shadow layer on the next applyStyle call.
     */
    private float neonRadius, neonDx, neonDy;
    private int neonColor;
    private int angle;
    private float arcStart, arcSweep;
    private int opacity = 255;
    private boolean textChanged;
    private int canvasWidth, canvasHeight;

    public ShapeElement(int width, int height, Resources resources, TextPaint paint) {
        this.width = width;
        this.height = height;
        this.paint = paint;
    }

    /**
     * topLeft is the box's corner in view pixels, anchorOffset the text anchor inside the box.
     */
    public void setPosition(Resources resources, int[] topLeft, float[] anchorOffset, float rotation) {
        // Example: topLeft (100, 200) on a 300 x 80 box gives centre (250, 240), and an
        // anchorOffset of (20, 60) becomes anchor (-130, 20).
        centerX = topLeft[0] + width / 2f;
        centerY = topLeft[1] + height / 2f;
        anchorX = anchorOffset[0] - width / 2f;
        anchorY = anchorOffset[1] - height / 2f;
        this.rotation = rotation;
    }

    public void setSize(int width, int height) {
        // Centre and anchor are left as they are, so the box grows or shrinks about its centre and
        // the text keeps its place relative to it.
        this.width = width;
        this.height = height;
    }

    private float[] toLocal(float x, float y) {
        // Undoes draw's transform in reverse order: subtract the centre, rotate by -rotation,
        // divide by scale. Example: with rotation π/2 and scale 1, a point 45 px below the centre
        // maps to (45, 0), which lies inside a 100 x 40 box drawn on screen as 40 wide and 100
        // tall.
        double c = Math.cos(-rotation), s = Math.sin(-rotation);
        float dx = x - centerX, dy = y - centerY;
        return new float[]{(float) (dx * c - dy * s) / scale, (float) (dx * s + dy * c) / scale};
    }

    public boolean containsPoint(float x, float y) {
        float[] p = toLocal(x, y);
        return Math.abs(p[0]) <= width / 2f && Math.abs(p[1]) <= height / 2f;
    }

    /** True when the point hits the delete icon of the selected text. */
    public boolean isTouchInside(float x, float y) {
        if (!selected || deleteIcon == null) {
            return false;
        }
        float[] p = toLocal(x, y);
        float r = deleteIcon.getIntrinsicWidth() / 2f;
        // The hit area is a square as wide as the icon, centred on the box's top-right corner
        // (width/2, -height/2) in local units, so it scales with the item just as the drawn icon
        // does.
        return Math.abs(p[0] - width / 2f) <= r && Math.abs(p[1] + height / 2f) <= r;
    }

    public boolean applyTransform(ImageLayer.TransformParams params) {
        centerX = params.getPosX();
        centerY = params.getPosY();
        // Only the x scale is kept, so the item always scales evenly.
        scale = params.getScaleX();
        rotation = params.getRotation();
        return true;
    }

    public void draw(Canvas canvas) {
        // save and the final restore bracket the transform, so anything drawn on the canvas
        // afterwards is not moved, turned or scaled.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(rotation));
        canvas.scale(scale, scale);
        if (angle == 0) {
            canvas.drawText(text, anchorX, anchorY, paint);
        } else {
            // An arc of the text's width turning through angle degrees.
            float textWidth = Math.max(1, paint.measureText(text));
            // The radius is chosen so that an arc of |angle| degrees is as long as the text: r =
            // w·180/(π·|angle|). Example: 314 px of text at 90 degrees gives r ≈ 200, and a
            // quarter circle of radius 200 is about 314 px long. The max(1, ...) keeps the radius
            // above zero when the text is empty.
            float radius = (float) (textWidth * 180 / (Math.PI * Math.abs(angle)));
            // Positive angles put the circle's centre below the anchor, so the text runs over its
            // top; negative angles put it above, so the text runs under its bottom.
            float cy = angle > 0 ? anchorY + radius : anchorY - radius;
            Path arc = new Path();
            RectF oval = new RectF(-radius, cy - radius, radius, cy + radius);
            float sweep = Math.min(Math.abs(angle), 360);
            // Canvas angles run clockwise from three o'clock, so 270 is the top and 90 the bottom.
            // Each arc is centred there, clockwise over the top or counter-clockwise under the
            // bottom, so the path runs left to right and the text stays upright. The sweep stops
            // at 360 degrees.
            arc.addArc(oval, angle > 0 ? 270 - sweep / 2 : 90 + sweep / 2, angle > 0 ? sweep : -sweep);
            Paint.Align align = paint.getTextAlign();
            // CENTER alignment makes drawTextOnPath centre the text on the path's length; the old
            // alignment is restored afterwards because the paint is shared.
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawTextOnPath(text, arc, 0, 0, paint);
            paint.setTextAlign(align);
        }
        if (selected) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            // Drawn inside the scaled canvas, so the border and its 2 px stroke scale with the
            // item.
            border.setStrokeWidth(2);
            canvas.drawRect(-width / 2f, -height / 2f, width / 2f, height / 2f, border);
            if (deleteIcon != null) {
                int r = deleteIcon.getIntrinsicWidth() / 2;
                // Uses the same corner and radius as the isTouchInside hit test, so the drawn icon
                // and its touch area line up.
                deleteIcon.setBounds(width / 2 - r, -height / 2 - r, width / 2 + r, -height / 2 + r);
                deleteIcon.draw(canvas);
            }
        }
        canvas.restore();
    }

    /** Fills the text with the texture style, or with color when style is -1. */
    public void applyStyle(Context context, int style, int color) {
        this.style = style;
        // A style id whose drawable is not a BitmapDrawable, or -1, falls back to the plain
        // colour.
        Drawable drawable = style == -1 ? null : ContextCompat.getDrawable(context, style);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // MIRROR tiling repeats the texture, mirrored, wherever the text reaches past the
            // bitmap's edge.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        } else {
            paint.setShader(null);
            paint.setColor(color);
        }
        // Alpha is set after setColor because setColor also replaces the alpha; with a shader in
        // place, the alpha still applies the opacity.
        paint.setAlpha(opacity);
        // The neon values only reach the paint here, so any change to them needs another
        // applyStyle call before it shows.
        paint.setShadowLayer(neonRadius, neonDx, neonDy, neonColor);
    }

    public void setTypeface(Typeface typeface, String fontName) {
        paint.setTypeface(typeface);
        this.fontName = fontName;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setDeleteIcon(Drawable deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    public void setTextChanged(boolean textChanged) {
        this.textChanged = textChanged;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scale;
    }

    public float getScaleY() {
        return scale;
    }

    public int getStyle() {
        return style;
    }

    public float getNeonRadius() {
        return neonRadius;
    }

    public void setNeonRadius(float neonRadius) {
        this.neonRadius = neonRadius;
    }

    public float getNeonDx() {
        return neonDx;
    }

    public void setNeonDx(float neonDx) {
        this.neonDx = neonDx;
    }

    public float getNeonDy() {
        return neonDy;
    }

    public void setNeonDy(float neonDy) {
        this.neonDy = neonDy;
    }

    public int getNeonColor() {
        return neonColor;
    }

    public void setNeonColor(int neonColor) {
        this.neonColor = neonColor;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public float getArcStart() {
        return arcStart;
    }

    public void setArcStart(float arcStart) {
        this.arcStart = arcStart;
    }

    public float getArcSweep() {
        return arcSweep;
    }

    public void setArcSweep(float arcSweep) {
        this.arcSweep = arcSweep;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
