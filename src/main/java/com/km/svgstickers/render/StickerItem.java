/*
 * Models one movable sticker made of path segments, kept as an axis-aligned box plus a centre, a
 * scale and a rotation in radians. relocate and placeFrom both feed updateBounds, which rejects
 * any box that would sit within 100 px of leaving the screen and otherwise stores the new
 * geometry. The first successful call instead pins the box to origin at its natural size, so
 * relocate, which sets origin, has to run before placeFrom. draw paints an optional frame with
 * corner icons and records the icons' screen rectangles for the icon hit tests. It then fills and
 * outlines every segment under the stored transform.
 */
package com.km.svgstickers.render;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.FillType;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    Paint strokePaint;
    Paint fillPaint;
    Paint dashPaint;

    /**
     * Screen-space box of the unrotated sticker, set only by updateBounds.
     */
    private float left, right, top, bottom;
    private float centerX, centerY;
    private float scaleX, scaleY;
    /**
     * Radians; drawing converts it to degrees with rotation * 180 / PI.
     */
    private float rotation;
    private int fillColor = Color.WHITE, outlineColor = Color.RED;
    /**
     * Zero or less draws no outline.
     */
    private int outlineWidth;
    private float cornerRadius;
    private List<SvgStickerObject> segments = new ArrayList<>();
    /**
     * True until updateBounds first succeeds; while it is set, the next accepted placement uses
     * origin and scale 1.
     */
    private boolean needsPlacement;
    private int width;
    private int height;
    private Bitmap rightIcon, leftIcon;
    private RectF leftIconBounds, rightIconBounds;

    /**
     * Top-left corner for the first placement; set by relocate and read by updateBounds.
     */
    int[] origin;
    private boolean visible;

    private int embossColor = Color.BLACK;
    private int embossWidth = 5;
    // bit 2 selects separate x/y scaling instead of the uniform scale
    private int flags = 1;
    /**
     * Screen size matched to the current orientation, used for the 100 px edge checks and for
     * random placement.
     */
    private int screenWidth, screenHeight;

    public StickerItem(final int width, final int height, final List<SvgStickerObject> segments, final Resources resources) {
        this.segments = segments;
        Log.e("stickerlog", "size---------->" + this.segments.size());
        this.needsPlacement = true;
        this.width = width;
        this.height = height;
        // Both the fill and outline colours passed here are replaced during drawing by fillColor
        // and outlineColor, so the fill shows white by default.
        this.initPaints(Color.GREEN, Color.RED, Color.BLUE);
        updateScreenSize(resources);
    }

    /**
     * Landscape reports the larger display dimension as the width and any other orientation the
     * smaller, whichever way the metrics are oriented.
     */
    private void updateScreenSize(final Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        this.screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.max(metrics.widthPixels, metrics.heightPixels) :
                Math.min(metrics.widthPixels, metrics.heightPixels);
        this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                Math.min(metrics.widthPixels, metrics.heightPixels) :
                Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private boolean updateBounds(final float centerX, final float centerY, final float scaleX, final float scaleY, final float rotation) {
        // calculate new bounds
        float width = (this.width / 2) * scaleX;
        float height = (this.height / 2) * scaleY;

        float left = centerX - width;
        float top = centerY - height;
        float right = centerX + width;
        float bottom = centerY + height;

        // reject bounds that would leave the screen
        if (left > screenWidth - 100) return false;
        if (right < 100) return false;
        if (top > screenHeight - 100) return false;
        if (bottom < 100) return false;

        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // a new item is placed at the origin at its natural size
        if (needsPlacement) {
            // The computed box and scale are discarded here, while rotation keeps the passed
            // value. Origin (10, 20) with a 100 by 50 item gives left 10, right 110, top 20,
            // bottom 70 and centre (60, 45).
            this.right = this.width;
            this.bottom = this.height;
            this.left = origin[0];
            this.top = origin[1];
            this.right = this.right + this.left;
            this.bottom = this.bottom + this.top;
            this.centerX = this.left + (this.right - this.left) / 2;
            this.centerY = this.top + (this.bottom - this.top) / 2;
            this.scaleX = 1f;
            this.scaleY = 1f;
        }

        needsPlacement = false;
        return true;
    }

    /**
     * The stored colour is what counts, since draw reapplies it to fillPaint before each segment.
     */
    public void setFillColor(final int color) {
        this.fillColor = color;
        if (fillPaint != null)
            fillPaint.setColor(color);
    }

    /**
     * Empties the same list object that was handed to the constructor, so the caller's list is
     * emptied too.
     */
    public void clearSegments() {
        segments.clear();
    }

    private Matrix matrix = new Matrix();

    /**
     * Tests the unrotated box only, so a rotated sticker is hit-tested as if it were upright.
     */
    public boolean contains(final float x, float y) {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void draw(Canvas canvas) {
        canvas.save();

        float dx = (right + left) / 2;
        float dy = (bottom + top) / 2;

        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
        // The frame is drawn rotated about the box centre. The matrix below repeats the same
        // transform so the icon rectangles can be mapped to screen coordinates for hit tests.
        canvas.translate(dx, dy);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-dx, -dy);

        matrix.reset();
        matrix.preTranslate(dx, dy);
        matrix.preRotate(rotation * 180 / (float) Math.PI);
        matrix.preTranslate(-dx, -dy);

        if (getVisible()) {
            Paint p = new Paint();
            p.setColor(embossColor);

            p.setMaskFilter(new EmbossMaskFilter(new float[]{0, 1, 0.5f}, 0.8f, 3f, 3f));
            p.setStrokeWidth(embossWidth);
            p.setStyle(Style.STROKE);

            String debug = left + " svg  " + top + " " + right + " " + bottom;

            Rect boundsRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
            // A negative inset grows the frame by ten times the emboss width on every side, which
            // is 50 px with the default width of 5.
            boundsRect.inset(-embossWidth * 10, -embossWidth * 10);
            canvas.drawRect(boundsRect, p);

            if (leftIcon != null) {
                this.leftIconBounds = null;
                // Each icon is a square whose side is the bitmap's width, centred on a top corner
                // of the frame; the bitmap's height is not used.
                this.leftIconBounds = new RectF(boundsRect.left - (leftIcon.getWidth() / 2),
                        boundsRect.top - (leftIcon.getWidth() / 2),
                        boundsRect.left + (leftIcon.getWidth() / 2),
                        boundsRect.top + (leftIcon.getWidth() / 2));
                canvas.drawBitmap(leftIcon, null, this.leftIconBounds, null);
                // After drawing, the rectangle is mapped through the rotation, so it holds the
                // screen-space bounding box of the rotated icon; isInLeftIcon tests against it.
                matrix.mapRect(leftIconBounds);
            }
            if (rightIcon != null) {
                this.rightIconBounds = null;
                this.rightIconBounds = new RectF(boundsRect.right - (rightIcon.getWidth() / 2),
                        boundsRect.top - (rightIcon.getWidth() / 2),
                        boundsRect.right + (rightIcon.getWidth() / 2),
                        boundsRect.top + (rightIcon.getWidth() / 2));
                canvas.drawBitmap(rightIcon, null, this.rightIconBounds, null);
                matrix.mapRect(rightIconBounds);
            }
        }
        // Restored before the segments, which set up their own rotation about centerX, centerY.
        canvas.restore();

        // draw segments;
        {
            if (segments != null) {
                canvas.save();
                // Rotates about the stored centre, then moves the origin to the box's top-left and
                // scales, so path coordinates at the item's natural size land inside the box.
                canvas.rotate(rotation * 180 / (float) Math.PI, centerX, centerY);
                canvas.translate(left, top);
                canvas.scale(scaleX, scaleY);

                PathEffect effect = new CornerPathEffect(cornerRadius);

                for (int i = 0; i < segments.size(); i++) {
                    Path p = segments.get(i).getPath();
                    // close and setFillType change the segment's shared Path object itself on
                    // every draw.
                    p.close();

                    p.setFillType(FillType.WINDING);
                    canvas.save();
                    fillPaint.setColor(fillColor);
                    fillPaint.setPathEffect(effect);
                    canvas.drawPath(p, fillPaint);

                    if (outlineWidth > 0) {
                        strokePaint.setColor(outlineColor);
                        strokePaint.setStrokeWidth(outlineWidth);
                        strokePaint.setPathEffect(effect);
                        canvas.drawPath(p, strokePaint);
                    }
                    canvas.restore();
                }

                canvas.restore();
            }
        }

    }

    /**
     * Draws only the segments, with the same transform and paints as draw but no frame or icons.
     * The save, rotate and restore before them draw nothing and only refresh matrix; the icon
     * rectangles are not updated.
     */
    public void drawSegments(final Canvas canvas) {
        float dx = (right + left) / 2;
        float dy = (bottom + top) / 2;

        Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
        canvas.save();
        canvas.translate(dx, dy);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-dx, -dy);

        matrix.reset();
        matrix.preTranslate(dx, dy);
        matrix.preRotate(rotation * 180 / (float) Math.PI);
        matrix.preTranslate(-dx, -dy);

        canvas.restore();

        // draw segments;
        {
            if (segments != null) {
                canvas.save();
                canvas.rotate(rotation * 180 / (float) Math.PI, centerX, centerY);
                canvas.translate(left, top);
                canvas.scale(scaleX, scaleY);

                PathEffect effect = new CornerPathEffect(cornerRadius);

                for (int i = 0; i < segments.size(); i++) {
                    Path p = segments.get(i).getPath();
                    p.close();

                    p.setFillType(FillType.WINDING);
                    canvas.save();
                    fillPaint.setColor(fillColor);
                    fillPaint.setPathEffect(effect);
                    canvas.drawPath(p, fillPaint);

                    if (outlineWidth > 0) {
                        strokePaint.setColor(outlineColor);
                        strokePaint.setStrokeWidth(outlineWidth);
                        strokePaint.setPathEffect(effect);
                        canvas.drawPath(p, strokePaint);
                    }
                    canvas.restore();
                }

                canvas.restore();
            }
        }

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

    public Bitmap getRightIcon() {
        return rightIcon;
    }

    public Bitmap getLeftIcon() {
        return leftIcon;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * The point is truncated to whole pixels and tested against the rectangle stored by the last
     * draw that showed the frame. Before any such draw with an icon the answer is false, and the
     * old rectangle is kept once the frame is hidden.
     */
    public boolean isInRightIcon(final float x, final float y) {
        return rightIconBounds != null ? rightIconBounds.contains((int) x, (int) y) : false;
    }

    public boolean isInLeftIcon(final float x, final float y) {
        return leftIconBounds != null ? leftIconBounds.contains((int) x, (int) y) : false;
    }

    /**
     * Refreshes the screen size and origin, then picks a target and always passes rotation 0, so
     * an existing sticker loses its rotation; the result of updateBounds is ignored.
     */
    public void relocate(final Resources resources, final int[] origin) {
        updateScreenSize(resources);
        this.origin = origin;
        float centerX, centerY, scaleX, scaleY;
        if (needsPlacement) {
            // new items get a random position and scale on screen
            double randomX = Math.random();
            double randomY = Math.random();
            double maxScale = (float) Math.max(screenWidth, screenHeight)
                    / Math.max(width, height);
            double randomScale = Math.random();
            centerX = (float) (randomX * (screenWidth - 200f)) + 100f;
            centerY = 100f + (float) (randomY * (screenHeight - 200f));
            // For a new item, the centre lies at least 100 px inside each edge, and the scale runs
            // from 0.2 up to 0.3 * maxScale + 0.2. A 1080 by 1920 screen and a 400 by 200 item
            // give maxScale 4.8, so the scale falls between 0.2 and 1.64. These values only have
            // to pass the edge check, because updateBounds then resets the first placement to
            // origin at scale 1.
            scaleX = scaleY = (float) (maxScale * randomScale * 0.3 + 0.2);
        } else {
            centerX = this.centerX;
            centerY = this.centerY;
            scaleX = this.scaleX;
            scaleY = this.scaleY;

            // An existing sticker that has left the screen has its centre pulled to 100 px from
            // the edge it crossed.
            if (right < 100) {
                centerX = 100;
            } else if (left > screenWidth - 100) {
                centerX = screenWidth - 100;
            }
            if (bottom < 100) {
                centerY = 100;
            } else if (top > screenHeight - 100) {
                centerY = screenHeight - 100;
            }
        }

        updateBounds(centerX, centerY, scaleX, scaleY, 0);
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public void setEmbossColor(final int embossColor) {
        this.embossColor = embossColor;
    }

    public void setEmbossWidth(final int w) {
        this.embossWidth = w;
    }

    /**
     * A stroke width of 0 gives a one-pixel hairline until setOutlineWidth changes it; the dashed
     * paint draws 10 px on and 10 px off.
     */
    public void initPaints(final int outline, final int fill, final int selection) {
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth(0);
        this.strokePaint.setColor(outline);
        this.strokePaint.setStyle(Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(fill);
        this.fillPaint.setStyle(Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.dashPaint = new Paint();
        this.dashPaint.setStrokeWidth(3);
        this.dashPaint.setColor(selection);
        this.dashPaint.setStyle(Style.STROKE);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));
    }

    /**
     * Stores the magnitude capped at 180: -30 becomes 30, and 250 becomes 180.
     */
    public void setCornerRadius(final float radius) {
        this.cornerRadius = radius;
        this.cornerRadius = Math.abs(cornerRadius);
        if (this.cornerRadius > 180)
            this.cornerRadius = 180;
    }

    public void setRightIcon(final Bitmap bitmap) {
        this.rightIcon = bitmap;
    }

    public void setLeftIcon(final Bitmap bitmap) {
        this.leftIcon = bitmap;
    }

    public boolean placeFrom(final ViewTransform t) {
        // The x scale always comes from getScaleX; the y scale comes from getScaleY only when bit
        // 2 of flags is set. Returns false when updateBounds refuses the position.
        return updateBounds(
                t.getPosX(), t.getPosY(),
                (flags & 2) != 0 ? t.getScaleX() : t.getScaleX(),
                (flags & 2) != 0 ? t.getScaleY() : t.getScaleX(),
                t.getRotation());
    }

    public void setOutlineColor(final int outlineColor) {
        this.outlineColor = outlineColor;
        if (strokePaint != null)
            strokePaint.setColor(outlineColor);
    }

    /**
     * The stroke paint is updated now as well, though draw reapplies outlineWidth before each
     * outline.
     */
    public void setOutlineWidth(final int outlineWidth) {
        this.outlineWidth = outlineWidth;
        if (strokePaint != null)
            strokePaint.setStrokeWidth(outlineWidth);
    }
}
