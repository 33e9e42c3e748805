/*
 * Tracks where one bitmap sits on a canvas as a centre point, a scale per axis and a rotation in
 * radians, and derives an axis-aligned box from them. applyTransform picks scale values out of a
 * TransformParams according to the layer's flags, and updateTransform commits them only when that
 * box still overlaps the canvas. draw paints the bitmap into the box rotated about its centre, and
 * containsPoint hit-tests the same box or the clip rectangle. The overlap test reads canvasWidth
 * and canvasHeight, which stay 0 until setCanvasSize is called, so the size should be set before
 * transforms are applied.
 */
package com.km.postertemplates.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageLayer {

    /**
     * Centre, scale and rotation last accepted by updateTransform; left, top, right and bottom are
     * the box derived from them and are always written together with them.
     */
    private float posX;
    private float posY;
    private float scaleX;
    private float scaleY;
    private float rotation;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private Bitmap bitmap;
    private boolean clipToShape;
    private Paint paint;
    private RectF clipRect;
    private int bitmapHeight;
    private int bitmapWidth;
    private int canvasHeight;
    private int canvasWidth;
    private int flags;
    private boolean showBorder;

    public int borderWidth;

    // Applies the transform only if the resulting bounds still overlap the canvas.
    private boolean updateTransform(float posX, float posY, float scaleX, float scaleY, float rotation) {
        // bitmapWidth / 2 is integer division, so an odd size loses half a pixel before scaling:
        // width 101 at scale 2 gives halfWidth 100 and a 200-pixel box, not 202.
        float halfWidth = (bitmapWidth / 2) * scaleX;
        float halfHeight = (bitmapHeight / 2) * scaleY;

        float left = posX - halfWidth;
        float top = posY - halfHeight;
        float right = posX + halfWidth;
        float bottom = posY + halfHeight;

        // The box is rejected only when it lies wholly past one canvas edge; touching an edge
        // still counts as overlap. On a 1000-wide canvas, posX 1100 with halfWidth 50 gives left
        // 1050 > 1000, so the move is refused.
        boolean isOutOfBounds = left > (float) canvasWidth - 0.0f || right < 0.0f || top > (float) canvasHeight - 0.0f || bottom < 0.0f;

        if (isOutOfBounds) {
            // Returning here leaves every field at its previous value, so a refused transform
            // keeps the layer where it was.
            return false;
        }

        this.posX = posX;
        this.posY = posY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return true;
    }

    public boolean containsPoint(float x, float y) {
        if (this.clipToShape) {
            // Coordinates are truncated to int before the test, and this path ignores the bitmap
            // box.
            return this.clipRect.contains((int) x, (int) y);
        }
        // Edges are inclusive and the box is the unrotated one, so rotation has no effect on the
        // hit test.
        return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
    }

    public void draw(Canvas canvas) {
        // Both branches below call restore, pairing with this save so the clip and rotation do not
        // carry over to later drawing on the same canvas.
        canvas.save();
        float centreX = (this.right + this.left) / 2.0f;
        float centreY = (this.bottom + this.top) / 2.0f;

        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            canvas.restore();
        } else {
            Rect rect = new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
            if (this.clipToShape) {
                // The clip is applied before the rotation, so clipRect is taken in unrotated
                // canvas coordinates.
                canvas.clipRect(this.clipRect);
            }
            // Translating to the centre, rotating and translating back makes the rotation pivot on
            // the box centre instead of the canvas origin.
            canvas.translate(centreX, centreY);
            // rotation is held in radians while Canvas.rotate takes degrees; for example PI / 2
            // becomes 90.
            canvas.rotate((this.rotation * 180.0f) / (float) Math.PI);
            canvas.translate(-centreX, -centreY);

            if (isShowBorder()) {
                Paint borderPaint = new Paint();
                borderPaint.setColor(Color.WHITE);

                // The border rect extends borderWidth past each side. It is drawn before the
                // bitmap, so only that margin stays visible.
                Rect borderRect = new Rect(((int) this.left) - this.borderWidth, ((int) this.top) - this.borderWidth, ((int) this.right) + this.borderWidth, ((int) this.bottom) + this.borderWidth);
                canvas.drawRect(borderRect, borderPaint);
            }

            // A null source rect draws the whole bitmap, scaled to fill rect.
            canvas.drawBitmap(bitmap, (Rect) null, rect, this.paint);
            canvas.restore();
        }
    }

    public float getRotation() {
        return rotation;
    }


    public float getPosX() {
        return posX;
    }


    public float getPosY() {
        return posY;
    }


    public float getScaleX() {
        return scaleX;
    }


    public float getScaleY() {
        return scaleY;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public static class TransformParams {
        /**
         * The has flags decide whether each getter returns the stored value or a neutral default:
         * rotation 0, scale 1.
         */
        public float posX, posY, scaleX, scaleY, scaleZ, rotation;
        public boolean hasScaleX, hasScaleY, hasRotation;

        public float getRotation() {
            return !hasRotation ? 0.f : rotation;
        }

        public float getScaleX() {
            return !hasScaleX ? 1.f : scaleX;
        }

        public float getScaleY() {
            return !hasScaleY ? 1.f : scaleY;
        }

        /**
         * Gated by hasScaleY, as there is no separate flag for scaleZ; without it the result is 1.
         */
        public float getScaleZ() {
            return !hasScaleY ? 1.f : scaleZ;
        }

        public float getPosX() {
            return this.posX;
        }

        public float getPosY() {
            return this.posY;
        }

        /**
         * A zero scale is stored as 1. The has flags are left untouched, so while they are false
         * the getters still return defaults for scale and rotation.
         */
        public void setTransform(float posX, float posY, float scaleX, float scaleY, float scaleZ, float rotation) {
            this.posX = posX;
            this.posY = posY;

            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.scaleZ = scaleZ == 0 ? 1 : scaleZ;

            this.rotation = rotation;
        }

        public void setTransformWithFlags(float posX, float posY, boolean hasScaleX, float scaleX, boolean hasScaleY, float scaleY, float scaleZ, boolean hasRotation, float rotation) {
            this.posX = posX;
            this.posY = posY;

            this.hasScaleX = hasScaleX;
            this.scaleX = scaleX == 0 ? 1 : scaleX;

            this.hasScaleY = hasScaleY;
            this.scaleY = scaleY == 0 ? 1 : scaleY;

            this.scaleZ = scaleZ == 0 ? 1 : scaleZ;

            this.hasRotation = hasRotation;
            this.rotation = rotation;
        }
    }

    // With flag bit 2 set the two axes scale independently, otherwise uniformly.
    public boolean applyTransform(TransformParams transformParams) {
        // With bit 2 set, the x scale comes from getScaleY and the y scale from getScaleZ;
        // otherwise both use getScaleX. Example: flags 2, hasScaleY true, scaleY 1.5, scaleZ 0.5
        // gives x 1.5 and y 0.5. The result is whether updateTransform accepted the change.
        return updateTransform(transformParams.getPosX(),
                transformParams.getPosY(),
                (flags & 2) != 0 ?
                        transformParams.getScaleY() : transformParams.getScaleX(),
                (flags & 2) != 0 ?
                        transformParams.getScaleZ() : transformParams.getScaleX(),
                transformParams.getRotation());
    }


    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }
}
