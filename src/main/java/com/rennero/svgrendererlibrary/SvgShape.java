/*
 * Draws a shape built from a list of path segments, each filled and optionally stroked, inside
 * bounds that placeFrom sets from a transform. Both drawing methods rotate about the bounds'
 * center. draw also paints a selection border with handles at its two top corners and stores their
 * rotated screen bounds for isOnLeftHandle and isOnRightHandle. drawContent paints only the paths.
 * Paths are drawn after translating to the top-left corner and scaling, so segment coordinates are
 * in the shape's own units.
 */
package com.rennero.svgrendererlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public class SvgShape {
    Paint strokePaint;
    Paint fillPaint;
    /**
     * rotation is in radians; every canvas and matrix call converts it to degrees.
     */
    private float left, top, right, bottom, centerX, centerY, scaleX, scaleY, rotation;
    private boolean selected;
    private Bitmap leftHandle, rightHandle;
    /**
     * Filled in by draw only while selected with a handle bitmap, and null before that.
     */
    private RectF leftHandleBounds, rightHandleBounds;
    private Matrix matrix = new Matrix();
    private List<PathSegment> paths;
    int[] origin;
    /**
     * When set, the next successful place ignores the requested position and scale and puts the
     * shape at origin, width by height, at scale 1.
     */
    private boolean pendingReset;
    private int fillColor;
    private int embossColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private int selectionStrokeWidth;
    /**
     * Bit 2 makes placeFrom read separate per-axis scales.
     */
    private int flags;
    private int height;
    private int width;
    private int pageWidth;
    private int pageHeight;

    public boolean contains(float x, float y) {
        // Inclusive test on the unrotated bounds.
        boolean c = (x >= left && x <= right && y >= top && y <= bottom);

        return c;
    }

    public void draw(Canvas canvas) {
        // Translate to center of shape
        float deltaX = (left + right) / 2;
        float deltaY = (top + bottom) / 2;

        Rect boundingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

        canvas.save();

        canvas.translate(deltaX, deltaY);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-deltaX, -deltaY);

        // matrix copies the canvas rotation so handle bounds can be mapped to screen coordinates
        // after restore.
        matrix.reset();
        matrix.preTranslate(deltaX, deltaY);
        matrix.preRotate(rotation * 180 / (float) Math.PI);
        matrix.preTranslate(-deltaX, -deltaY);

        // Draw selection borders
        if (isSelected()) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(embossColor);
            borderPaint.setMaskFilter(new EmbossMaskFilter(new float[]{0, 1, 0.5f}, 0.8f, 3, 3));
            borderPaint.setStrokeWidth(selectionStrokeWidth);
            borderPaint.setStyle(Paint.Style.STROKE);

            String avv=""+left+" svg  "+top+" "+right+" "+bottom;


            boundingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

            // Grows the border outward by ten times the selection stroke width on every side.
            boundingRect.inset(-selectionStrokeWidth * 10, -selectionStrokeWidth * 10);
            canvas.drawRect(boundingRect, borderPaint);

            if (leftHandle != null) {
                leftHandleBounds = null;
                leftHandleBounds = new RectF(
                        boundingRect.left - (int) (leftHandle.getWidth() / 2),
                        boundingRect.top - (int) (leftHandle.getWidth() / 2),
                        boundingRect.left + (int) (leftHandle.getWidth() / 2),
                        boundingRect.top + (int) (leftHandle.getWidth() / 2));

                canvas.drawBitmap(leftHandle, null, leftHandleBounds, null);
                // Stores the mapped, axis-aligned box of the handle so later hit tests work in
                // screen coordinates.
                matrix.mapRect(leftHandleBounds);
            }

            if (rightHandle != null) {
                rightHandleBounds = null;
                // Like the left handle but centered on the border's top-right corner.
                rightHandleBounds = new RectF(
                        boundingRect.right - (int) (rightHandle.getWidth() / 2),
                        boundingRect.top - (int) (rightHandle.getWidth() / 2),
                        boundingRect.right + (int) (rightHandle.getWidth() / 2),
                        boundingRect.top + (int) (rightHandle.getWidth() / 2));

                canvas.drawBitmap(rightHandle, null, rightHandleBounds, null);
                matrix.mapRect(rightHandleBounds);
            }
        }

        canvas.restore();

        if (paths == null)
            return;

        canvas.save();

        canvas.rotate(rotation * 180 / (float) Math.PI, centerX, centerY);
        canvas.translate(left, top);
        canvas.scale(scaleX, scaleY);
        CornerPathEffect corEffect = new CornerPathEffect(cornerRadius);

        for (int i = 0; i < paths.size(); i++) {
            PathSegment pathSegment = paths.get(i);
            Path path = pathSegment.getPath();
            // close changes the segment's own Path on every draw; WINDING fills overlapping
            // subpaths as one region.
            path.close();
            path.setFillType(Path.FillType.WINDING);

            canvas.save();
            // Every segment uses the shape's single fill color; the corner effect rounds joins by
            // cornerRadius for both fill and stroke.
            fillPaint.setColor(fillColor);

            fillPaint.setPathEffect(corEffect);
            canvas.drawPath(path, fillPaint);


            // The stroke is drawn after the fill so it sits on top, and is skipped when
            // strokeWidth is 0 or less.
            if (strokeWidth > 0) {
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setPathEffect(corEffect);
                canvas.drawPath(path, strokePaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Works like draw without the border and handles; it still rebuilds matrix, but handle bounds
     * from an earlier draw keep their old values.
     */
    public void drawContent(Canvas canvas) {
        // Translate to center of shape
        float deltaX = (left + right) / 2;
        float deltaY = (top + bottom) / 2;

        Rect boundingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

        canvas.save();

        canvas.translate(deltaX, deltaY);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-deltaX, -deltaY);

        matrix.reset();
        matrix.preTranslate(deltaX, deltaY);
        matrix.preRotate(rotation * 180 / (float) Math.PI);
        matrix.preTranslate(-deltaX, -deltaY);

        canvas.restore();
        if (paths == null)
            return;

        canvas.save();

        canvas.rotate(rotation * 180 / (float) Math.PI, centerX, centerY);
        canvas.translate(left, top);
        canvas.scale(scaleX, scaleY);
        CornerPathEffect corEffect = new CornerPathEffect(cornerRadius);

        for (int i = 0; i < paths.size(); i++) {
            PathSegment pathSegment = paths.get(i);
            Path path = pathSegment.getPath();
            path.close();
            path.setFillType(Path.FillType.WINDING);

            canvas.save();
            fillPaint.setColor(fillColor);

            fillPaint.setPathEffect(corEffect);
            canvas.drawPath(path, fillPaint);


            if (strokeWidth > 0) {
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setPathEffect(corEffect);
                canvas.drawPath(path, strokePaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    public float getRotation() {
        return rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public Bitmap getRightHandle() {
        return rightHandle;
    }

    public Bitmap getLeftHandle() {
        return leftHandle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    // SELECTED
    public boolean isSelected() {
        return selected;
    }

    // IS ON RIGHT HANDLE
    public boolean isOnRightHandle(float x, float y) {
        // Returns false until draw has placed the right handle.
        if (rightHandleBounds != null)
            return rightHandleBounds.contains((int) x, (int) y);
        else
            return false;
    }

    // IS ON LEFT HANDLE
    public boolean isOnLeftHandle(float x, float y) {
        if (leftHandleBounds != null)
            return leftHandleBounds.contains((int) x, (int) y);
        else
            return false;
    }

    /**
     * Half sizes use integer division, so width 101 at scale 2 gives w = 100. The shape is
     * rejected when it would come within 100 px of leaving the page on any side, and then no field
     * changes.
     */
    private boolean place(float x, float y, float scaleX, float scaleY, float rotation) {
        float w = (width / 2) * scaleX;
        float h = (height / 2) * scaleY;
        float l = x - w;
        float t = y - h;
        float r = x + w;
        float b = y + h;

        // Reject positions that would leave the shape mostly off the page
        if (l > pageWidth - 100) return false;
        if (r < 100) return false;
        if (t > pageHeight - 100) return false;
        if (b < 100) return false;

        centerX = x;
        centerY = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        left = l;
        top = t;
        right = r;
        bottom = b;

        // First placement snaps to the origin at natural size
        if (pendingReset) {
            // Origin 10,10 with a 200x100 shape gives bounds 10,10 to 210,110 and center 110,60.
            right = width;
            bottom = height;
            left = origin[0];
            top = origin[1];
            right += left;
            bottom += top;
            centerX = left + (right - left) / 2;
            centerY = top + (bottom - top) / 2;
            this.scaleX = 1f;
            this.scaleY = 1f;
        }
        // Cleared after any successful placement, so the snap to origin happens once.
        pendingReset = false;
        return true;
    }

    public boolean placeFrom(StickerTransform transform) {
        // With bit 2 set the scales come from getScaleY and getSkew; otherwise getScaleX serves
        // both axes.
        return place(transform.getX(), transform.getY(), (flags & 2) != 0 ? transform.getScaleY() : transform.getScaleX(), (flags & 2) != 0 ? transform.getSkew() : transform.getScaleX(), transform.getRotation());
    }
}
