package com.km.fotogrids.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;

import com.km.textoverphoto.features.view.ControlPoint;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.List;

/**
 * A photo in one grid cell. The cell is the rectangle of its four corner handles, inset by the
 * padding and drawn with rounded corners (and a shadow in 3D mode); the photo is placed in it by
 * centre, scale and rotation (radians) and clipped to it. Dragging a corner handle moves the two
 * edges that meet there.
 */
public class ImageSticker {
    public ControlPoint cornerTopLeft = new ControlPoint();
    public ControlPoint cornerTopRight = new ControlPoint();
    public ControlPoint cornerBottomLeft = new ControlPoint();
    public ControlPoint cornerBottomRight = new ControlPoint();
    /** The cell, kept equal to the box of the four corners by refreshBounds. */
    public RectF rect = new RectF();
    public boolean fitted;

    private Bitmap bitmap;
    private Uri uri;
    private float centerX, centerY, scaleX = 1, scaleY = 1, rotation;
    private int blockPadding;
    private float cornerAngle;
    private boolean selected;
    private boolean enabled3D;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageSticker(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * resources.getDisplayMetrics().density);
        borderPaint.setColor(Color.YELLOW);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(12 * resources.getDisplayMetrics().density, 6, 6, 0xAA000000);
    }

    /**
     * Takes the cell from its corners (top-left, top-right, bottom-right, bottom-left), in view
     * pixels; the photo is centred in it until placed.
     */
    public void setControlPoints(Resources resources, List<ControlPoint> points, int maxWidth, int maxHeight) {
        RectF box = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (ControlPoint p : points) {
            box.union(p.x, p.y);
        }
        setRect(box.left, box.top, box.right, box.bottom);
        centerX = box.centerX();
        centerY = box.centerY();
    }

    private void setRect(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
        cornerTopLeft.set(left, top);
        cornerTopRight.set(right, top);
        cornerBottomLeft.set(left, bottom);
        cornerBottomRight.set(right, bottom);
    }

    /** Rebuilds the cell after a corner handle moved: that corner's two edges follow it. */
    public void refreshBounds() {
        float l = rect.left, t = rect.top, r = rect.right, b = rect.bottom;
        if (!cornerTopLeft.equals(l, t)) {
            l = cornerTopLeft.x;
            t = cornerTopLeft.y;
        } else if (!cornerTopRight.equals(r, t)) {
            r = cornerTopRight.x;
            t = cornerTopRight.y;
        } else if (!cornerBottomLeft.equals(l, b)) {
            l = cornerBottomLeft.x;
            b = cornerBottomLeft.y;
        } else if (!cornerBottomRight.equals(r, b)) {
            r = cornerBottomRight.x;
            b = cornerBottomRight.y;
        }
        setRect(l, t, r, b);
    }

    public RectF getBounds() {
        return rect;
    }

    public RectF getCellBounds() {
        return rect;
    }

    /** Places the photo at (cx, cy), scaled evenly by scale and unturned. */
    public void placeAt(Resources resources, float cx, float cy, float scale) {
        centerX = cx;
        centerY = cy;
        scaleX = scale;
        scaleY = scale;
        rotation = 0;
    }

    public boolean applyTransform(ViewTransform transform) {
        centerX = transform.getPosX();
        centerY = transform.getPosY();
        scaleX = transform.getScaleX();
        scaleY = transform.getScaleX();
        rotation = transform.getRotation();
        return true;
    }

    /** The photo's placement: centre x, centre y, scale x, scale y and rotation. */
    public float[] getTransformState() {
        return new float[]{centerX, centerY, scaleX, scaleY, rotation};
    }

    public void setTransformState(float[] state) {
        centerX = state[0];
        centerY = state[1];
        scaleX = state[2];
        scaleY = state[3];
        rotation = state[4];
    }

    public boolean containsPoint(float x, float y) {
        return rect.contains(x, y);
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF cell = new RectF(rect);
        cell.inset(blockPadding, blockPadding);
        if (enabled3D) {
            canvas.drawRoundRect(cell, cornerAngle, cornerAngle, shadowPaint);
        }
        Path clip = new Path();
        clip.addRoundRect(cell, cornerAngle, cornerAngle, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(rotation));
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();
        if (selected) {
            canvas.drawRoundRect(cell, cornerAngle, cornerAngle, borderPaint);
            cornerTopLeft.draw(canvas);
            cornerTopRight.draw(canvas);
            cornerBottomLeft.draw(canvas);
            cornerBottomRight.draw(canvas);
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A new bitmap keeps the drawn width of the old one, so a photo decoded anew keeps its size. */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && bitmap != null) {
            float ratio = (float) this.bitmap.getWidth() / bitmap.getWidth();
            scaleX *= ratio;
            scaleY *= ratio;
        }
        this.bitmap = bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getImageUri() {
        return uri;
    }

    public void setImageUri(Uri uri) {
        this.uri = uri;
    }

    public int getBlockPadding() {
        return blockPadding;
    }

    public void setBlockPadding(int padding) {
        blockPadding = padding;
    }

    public int getPadding() {
        return blockPadding;
    }

    public void setPadding(int padding) {
        blockPadding = padding;
    }

    public float getCornerAngle() {
        return cornerAngle;
    }

    public void setCornerAngle(float radius) {
        cornerAngle = radius;
    }

    public float getCornerRadius() {
        return cornerAngle;
    }

    public void setCornerRadius(float radius) {
        cornerAngle = radius;
    }

    public void set3DEnabled(boolean enabled) {
        enabled3D = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }
}
