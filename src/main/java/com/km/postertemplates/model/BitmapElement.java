/*
 * Holds an element's placement as a centre, a scale and an angle, and uses it in both directions.
 * draw maps the bitmap out through translate and rotate, with the scale built into the destination
 * rectangle. toLocal maps a touch point back into bitmap coordinates centred on 0,0, which
 * containsPoint and isTouchInside compare against half the bitmap size. fitToFrame and
 * placeInFrame set the placement from a frame rectangle, and applyTransform sets it from a
 * gesture.
 */
package com.km.postertemplates.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A bitmap on the poster, placed by centre, scale and rotation (radians). A fixed element ignores
 * gestures; a locked one is not picked by touch; the subject (the template's replaceable photo) is
 * fitted to its frame and drawn under the other elements. A selected element shows a border and
 * its delete icon at the top-right corner.
 */
public class BitmapElement {
    private Bitmap bitmap;
    private String imagePath;
    /**
     * selected gates the border, the delete icon and the icon's hit test; fixed makes
     * applyTransform refuse gestures.
     */
    private boolean fixed, subject, locked, selectable, selected;
    private int borderColor;
    /**
     * Stroke width in pixels of the selection border. It is not scaled, because the scale goes
     * into the half sizes rather than into the canvas.
     */
    private int borderWidth = 2;
    private Drawable deleteIcon;
    private float centerX, centerY, scaleX = 1, scaleY = 1, angle;
    private int canvasWidth, canvasHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapElement(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
    }

    /** Covers (crop) or fits inside the frame, centred on it, unrotated. */
    public void fitToFrame(Resources resources, RectF frame, boolean crop) {
        // Both axes share one factor, so the aspect ratio is kept. For example, a 400x200 bitmap
        // in a 200x200 frame gives sx 0.5 and sy 1. Crop takes 1, covering the frame and letting
        // the sides overflow; fit takes 0.5, showing the whole bitmap with empty bands above and
        // below.
        float sx = frame.width() / bitmap.getWidth();
        float sy = frame.height() / bitmap.getHeight();
        scaleX = scaleY = crop ? Math.max(sx, sy) : Math.min(sx, sy);
        centerX = frame.centerX();
        centerY = frame.centerY();
        angle = 0;
    }

    /** Fits inside the frame, centred on it, turned by rotation radians. */
    public void placeInFrame(Resources resources, RectF frame, float rotation) {
        fitToFrame(resources, frame, false);
        // The fit is computed on the unrotated bitmap, so a turned bitmap may reach past the
        // frame.
        angle = rotation;
    }

    /** The point in the element's own unrotated, unscaled coordinates, centre at 0,0. */
    private float[] toLocal(float x, float y) {
        // Reverses the drawing steps: subtract the centre, rotate by minus the angle, then divide
        // by the scale. With angle 0, centre (100,100) and scale 2, the point (140,100) maps to
        // (20,0).
        double c = Math.cos(-angle), s = Math.sin(-angle);
        float dx = x - centerX, dy = y - centerY;
        return new float[]{(float) (dx * c - dy * s) / scaleX, (float) (dx * s + dy * c) / scaleY};
    }

    public boolean containsPoint(float x, float y) {
        float[] p = toLocal(x, y);
        // Local coordinates are centred on 0,0, so the bounds are half the bitmap size on each
        // side, and the test follows the rotation.
        return Math.abs(p[0]) <= bitmap.getWidth() / 2f && Math.abs(p[1]) <= bitmap.getHeight() / 2f;
    }

    /** True when the point hits the delete icon of the selected element. */
    public boolean isTouchInside(float x, float y) {
        if (!selected || deleteIcon == null) {
            return false;
        }
        float[] p = toLocal(x, y);
        // The icon's hit area is a square whose side is the icon's intrinsic width.
        float r = deleteIcon.getIntrinsicWidth() / 2f;
        // The top-right corner in local coordinates; y is negative towards the top.
        float cornerX = bitmap.getWidth() / 2f, cornerY = -bitmap.getHeight() / 2f;
        // Differences are multiplied back by the scale, so the hit box stays the icon's on-screen
        // size at any zoom, matching draw, where the icon is not scaled.
        return Math.abs((p[0] - cornerX) * scaleX) <= r && Math.abs((p[1] - cornerY) * scaleY) <= r;
    }

    public boolean applyTransform(ImageLayer.TransformParams params) {
        if (fixed) {
            return false;
        }
        centerX = params.getPosX();
        centerY = params.getPosY();
        // The gesture's x scale is used for both axes, so scaling stays uniform.
        scaleX = scaleY = params.getScaleX();
        angle = params.getRotation();
        return true;
    }

    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled or missing bitmap draws nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        // Half the scaled size is used as the destination rectangle instead of calling
        // canvas.scale, so the border stroke and the icon keep their screen size.
        float w = bitmap.getWidth() * scaleX / 2f, h = bitmap.getHeight() * scaleY / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(-w, -h, w, h), paint);
        if (selected) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            canvas.drawRect(-w, -h, w, h, border);
            if (deleteIcon != null) {
                int r = deleteIcon.getIntrinsicWidth() / 2;
                // Centres the icon on the top-right corner of the drawn rectangle; because the
                // canvas is still rotated, the icon turns with the element.
                deleteIcon.setBounds((int) w - r, (int) -h - r, (int) w + r, (int) -h + r);
                deleteIcon.draw(canvas);
            }
        }
        canvas.restore();
    }

    /** Clears the selection. */
    public void reset() {
        selected = false;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public boolean isBackground() {
        // Reads the same flag as isSubject.
        return subject;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isSubject() {
        return subject;
    }

    public void setSubject(boolean subject) {
        this.subject = subject;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setDeleteIcon(Drawable deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getAngle() {
        return angle;
    }
}
