package com.km.textoverphoto.utility;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.km.textartlib.TextArtLibTextArtView;

/**
 * The type Text art sticker.
 */
public class TextArtSticker {

    private TextArtLibTextArtView textArtLibView;

    /**
     * Read as bit flags in applyFromItem. With the value 1, bit 2 is clear, so both scales come
     * from getScaleX.
     */
    private int alpha = 1;

    private Bitmap bitmap;

    private Paint paint = new Paint();

    private int screenWidth;

    private int screenHeight;

    private Bitmap rightHandleBitmap;
    private Bitmap leftHandleBitmap;

    private RectF rightHandleRect;

    private RectF leftHandleRect;

    private boolean selected;

    private boolean clipEnabled = true;

    private boolean flipped;

    private boolean movable = true;

    private RectF clipRect;

    // Handle of the rectangle (control points)
    public int handleSize = 5;

    /**
     * Unrotated screen rectangle of the sticker. Drawing, containsPoint without clipping, and the
     * on-screen checks all use it.
     */
    private float boundLeft, boundTop;

    private float boundRight, boundBottom;


    private int baseWidth;

    private int baseHeight;


    private float centerX, centerY;

    private float scaleX, scaleY;


    private boolean firstLayout;

    /**
     * Stored in radians. Drawing converts it, so π/2 becomes 90°.
     */
    private float rotation;

    /**
     * Mirrors the canvas transform so handle rectangles can be mapped into screen coordinates for
     * hit testing.
     */
    private Matrix matrix = new Matrix();

    private int opacity = 255;

    private int borderWidth, borderColor, handleShown;

    private boolean borderVisible = true, textArt;

    private String text;

    /**
     * Constructor from bitmap
     *
     * @param bitmap the bitmap
     */
    public TextArtSticker(final Bitmap bitmap, final Resources resources) {
        this.bitmap = bitmap;
        firstLayout = true;
        initScreenSize(resources);
    }

    /**
     * Initialize screen.
     */
    private void initScreenSize(final Resources resources) {
        // Width and height are ordered by the configured orientation: the longer side is the width
        // in landscape, the shorter one in portrait.
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math
                .min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math
                .max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Sets bounds if valid.
     *
     * @param centerX   the center x
     * @param centerY   the center y
     * @param scaleX    the scale x
     * @param scaleY    the scale y
     * @param rotation  the rotation
     * @param boundLeft the bound left
     * @param boundTop  the bound top
     * @param right     the right
     * @param bottom    the bottom
     * @return the boolean
     */
    private boolean setBoundsIfValid(float centerX, float centerY, float scaleX, float scaleY, float rotation, float boundLeft, float boundTop, float right, float bottom) {
        // Integer halving drops an odd pixel: baseWidth 101 gives 50 before scaling.
        final float baseRectWidth = (baseWidth / 2) * scaleX;
        final float baseRectHeight = (baseHeight / 2) * scaleY;
        // Bounds that are all zero mean the rectangle is derived from the centre, the base size
        // and the scale.
        if (boundLeft == 0 && boundTop == 0 && right == 0 && bottom == 0) {
            boundLeft = centerX - baseRectWidth;
            boundTop = centerY - baseRectHeight;
            right = centerX + baseRectWidth;
            bottom = centerY + baseRectHeight;
        }
        // keep at least 100 px of the sticker on screen
        if (boundLeft > screenWidth - 100 || right < 100) {
            // Rejected when less than 100 px of the sticker would reach into the screen on either
            // axis.
            return false;
        }
        if (boundTop > screenHeight - 100 || bottom < 100) {
            return false;
        }
        // Fields change only after both checks pass. A false return leaves the previous state
        // untouched.
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.boundLeft = boundLeft;
        this.boundTop = boundTop;
        this.boundRight = right;
        this.boundBottom = bottom;
        return true;
    }

    /**
     * Sets bounds if valid.
     *
     * @param centerX  the center x
     * @param centerY  the center y
     * @param scaleX   the scale x
     * @param scaleY   the scale y
     * @param rotation the rotation
     * @return the boolean
     */
    private boolean updateBoundsIfValid(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        // Unlike setBoundsIfValid, the bounds are always recomputed from the centre and scale,
        // using the base size set by updateBounds.
        final float baseRectWidth = (baseWidth / 2) * scaleX;
        final float baseRectHeight = (baseHeight / 2) * scaleY;

        final float boundLeft = centerX - baseRectWidth;
        final float boundTop = centerY - baseRectHeight;
        final float right = centerX + baseRectWidth;
        final float bottom = centerY + baseRectHeight;
        // keep at least 100 px of the sticker on screen
        if (boundLeft > screenWidth - 100 || right < 100) {
            return false;
        }
        if (boundTop > screenHeight - 100 || bottom < 100) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.boundLeft = boundLeft;
        this.boundTop = boundTop;
        this.boundRight = right;
        this.boundBottom = bottom;
        return true;
    }


    public void setTextArtView(TextArtLibTextArtView textArtView) {
        this.textArtLibView = textArtView;
    }


    /**
     * Clear bitmap.
     */
    public void clearBitmap() {
        // Afterwards, drawing does nothing to the sticker's target and updateBounds throws, since
        // it reads the bitmap size.
        this.bitmap = null;
    }


    /**
     * Tests if the given point is in the rectangle
     *
     * @param x abscissa of the point
     * @param y ordinate of the point
     * @return boolean True if the point (x, y) is in the rectangle
     */
    public boolean containsPoint(float x, float y) {
        // With clipping on, the whole clip rectangle counts as a hit, not just the sticker.
        // clipRect must have been set by updateBounds first. Both tests ignore rotation and
        // truncate the point to int.
        if (clipEnabled) {
            return clipRect.contains((int) x, (int) y);
        } else {
            if (x >= boundLeft && x <= boundRight) {
                if (y >= boundTop && y <= boundBottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Draw with handles.
     *
     * @param canvas the canvas
     */
    public void drawWithHandles(Canvas canvas) {
        canvas.save();

        float centerX;
        float centerY;
        centerX = (boundRight + boundLeft) / 2;
        centerY = (boundBottom + boundTop) / 2;
        if (bitmap == null) {
            canvas.restore();
        } else {
            final Rect bound = new Rect((int)boundLeft, (int)boundTop, (int)boundRight, (int)boundBottom);
            if (clipEnabled) {
                canvas.clipRect(clipRect);
            }
            canvas.translate(centerX, centerY);
            // Translate, rotate, translate back: this rotates about the sticker centre rather than
            // the canvas origin.
            canvas.rotate(rotation * 180 / (float) Math.PI);
            canvas.translate(-centerX, -centerY);
            // The pre-calls build the same centre-rotation that the canvas calls apply, so mapped
            // rectangles line up with what is drawn.
            matrix.reset();
            matrix.preTranslate(centerX, centerY);
            matrix.preRotate(rotation * 180 / (float) Math.PI);
            matrix.preTranslate(-centerX, -centerY);
            if (isSelected()) {
                Paint p = new Paint();
                p.setColor(borderColor);
                p.setMaskFilter(new EmbossMaskFilter(new float[]{0, 1, .5f}, .8f, 3, 3));
                p.setStrokeWidth(borderWidth);
                p.setStyle(Paint.Style.STROKE);
                Path border = new Path();
                if (handleShown == 0) {

                    // The outline sits handleSize + 20 = 25 px outside the bounds on every side.
                    final Rect handleRect = new Rect(
                            (int) boundLeft - this.handleSize - 20,
                            (int) boundTop
                                    - this.handleSize
                                    - 20,
                            (int) boundRight
                                    + this.handleSize
                                    + 20,
                            (int) boundBottom
                                    + this.handleSize
                                    + 20);
                    if (borderVisible) {
                        canvas.drawRect(handleRect, p);
                    }
                    if (leftHandleBitmap != null) {
                        leftHandleRect = null;
                        // The handle is a square whose side is the handle bitmap's width, centred
                        // on the outline's top-left corner. For example, a 48 px wide handle gives
                        // a 48×48 square.
                        RectF rect = new RectF(handleRect.left - leftHandleBitmap.getWidth() / 2, handleRect.top -
                                leftHandleBitmap.getWidth() / 2, handleRect.left + leftHandleBitmap.getWidth() / 2, handleRect.top + leftHandleBitmap.getWidth() / 2);
                        canvas.drawBitmap(leftHandleBitmap, null, rect, null);
                        // After mapping, the rectangle is the axis-aligned box around the rotated
                        // handle, in screen coordinates. That box is the area tested by
                        // isLeftHandleHit.
                        matrix.mapRect(rect);
                        leftHandleRect = rect;
                    }
                    if (rightHandleBitmap != null) {
                        rightHandleRect = null;
                        RectF rect = new RectF(handleRect.right - rightHandleBitmap.getWidth() / 2, handleRect.top -
                                rightHandleBitmap.getWidth() / 2, handleRect.right + rightHandleBitmap.getWidth() / 2, handleRect.top + rightHandleBitmap.getWidth() / 2);
                        canvas.drawBitmap(rightHandleBitmap, null, rect, null);
                        matrix.mapRect(rect);
                        this.rightHandleRect = rect;

                    }
                }
                if (handleShown != 0) {
                    canvas.drawPath(border, p);
                }
            }
            // The outline and handles are drawn before the bitmap, so the sticker paints over them
            // where they overlap.
            paint.setAlpha(opacity);
            canvas.drawBitmap(bitmap, null, bound, paint);
            canvas.restore();
        }

    }

    /**
     * Draw content.
     *
     * @param canvas the canvas
     */
    public void drawContent(Canvas canvas) {
        canvas.save();
        float centerX;
        float centerY;
        centerX = (boundRight + boundLeft) / 2;
        centerY = (boundBottom + boundTop) / 2;
        if (bitmap == null) {
            canvas.restore();
        } else {
            final Rect bound = new Rect((int)boundLeft, (int)boundTop, (int)boundRight, (int)boundBottom);
            if (clipEnabled) {
                canvas.clipRect(clipRect);
            }
            canvas.translate(centerX, centerY);
            canvas.rotate(rotation * 180 / (float) Math.PI);
            canvas.translate(-centerX, -centerY);
            // The matrix is refreshed here too, but the handle rectangles keep the values from the
            // last drawWithHandles.
            matrix.reset();
            matrix.preTranslate(centerX, centerY);
            matrix.preRotate(rotation * 180 / (float) Math.PI);
            matrix.preTranslate(-centerX, -centerY);

            paint.setAlpha(opacity);
            canvas.drawBitmap(bitmap, null, bound, paint);
            canvas.restore();
        }
    }


    /**
     * Gets rotation.
     *
     * @return the rotation
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Gets center x.
     *
     * @return the center x
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Gets center y.
     *
     * @return the center y
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Gets right handle bitmap.
     *
     * @return the right handle bitmap
     */
    public Bitmap getRightHandleBitmap() {
        return rightHandleBitmap;
    }

    /**
     * Gets left handle bitmap.
     *
     * @return the left handle bitmap
     */
    public Bitmap getLeftHandleBitmap() {
        return leftHandleBitmap;
    }

    /**
     * Gets scale x.
     *
     * @return the scale x
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Gets scale y.
     *
     * @return the scale y
     */
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Gets text art view.
     *
     * @return the text art view
     */
    public TextArtLibTextArtView getTextArtView() {
        return textArtLibView;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return selected;
    }


    /**
     * Tests if the given point is in the right control point zone
     *
     * @param x abscissa of the point
     * @param y ordinate of the point
     * @return boolean True if the point (x, y) is in the right control point
     * zone
     */
    public boolean isRightHandleHit(float x, float y) {
        // Stays null until a selected drawWithHandles with handleShown 0 and a handle bitmap. The
        // point is truncated to int.
        if (rightHandleRect != null) {
            return rightHandleRect.contains((int) x, (int) y);
        }
        return false;
    }

    /**
     * Tests if the given point is in the left control point zone
     *
     * @param x abscissa of the point
     * @param y ordinate of the point
     * @return boolean True if the point (x, y) is in the left control point zone
     */
    public boolean isLeftHandleHit(float x, float y) {
        if (leftHandleRect != null) {
            return leftHandleRect.contains((int) x, (int) y);
        }
        return false;
    }


    /**
     * Centers the bitmap in the given clip rectangle and stores the clip.
     *
     * @param resources resources used to read the screen size
     * @param clip      the clip rectangle
     */
    public void updateBounds(final Resources resources,final RectF clip) {
        // Requires a non-null bitmap. The sticker is centred on the clip at its native size.
        clipRect = clip;
        float boundRight = clip.centerX() + bitmap.getWidth()/2;
        float boundBottom= clip.centerY() + bitmap.getHeight()/2;

        float boundLeft = clip.centerX() - bitmap.getWidth()/2;
        float boundTop= clip.centerY() - bitmap.getHeight()/2;

        float centreX =  clip.centerX();
        float centreY =  clip.centerY();


        // Screen size is read again so the on-screen checks follow the current orientation.
        initScreenSize(resources);

        baseWidth = bitmap.getWidth();
        baseHeight = bitmap.getHeight();
        // The first layout skips clamping because the previous bounds are still all zero.
        if (firstLayout) {
            firstLayout = false;
        } else {
            if (this.boundRight < 100) {
                centreX = 100;
            } else if (this.boundLeft > screenWidth - 100) {
                centreX = screenWidth - 100;
            }
            if (this.boundBottom < 100) {
                centreY = 100;
            } else if (this.boundTop > screenHeight - 100) {
                centreY = screenHeight - 100;
            }
        }
        // Scale and rotation are stored as 0 because explicit bounds are passed. Only the stored
        // centre is clamped; the bounds still surround the clip centre. A false result is ignored.
        this.setBoundsIfValid(centreX, centreY, 0, 0, 0, boundLeft, boundTop, boundRight, boundBottom);
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /**
     * Sets clip enabled.
     *
     * @param clipEnabled        the clip enabled
     */
    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    /** Records whether the sticker was mirrored; drawing does not read it. */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void onTextChanged(String charSequence){

    }

    public void onSelectionChanged(boolean selected){}


    public void setRightHandleBitmap(Bitmap rightHandleBitmap) {
        this.rightHandleBitmap = rightHandleBitmap;
    }

    public void setLeftHandleBitmap(Bitmap leftHandleBitmap) {
        this.leftHandleBitmap = leftHandleBitmap;
    }

    /** Without a border, a selected sticker shows only its handles. */
    public void setBorderVisible(boolean borderVisible) {
        this.borderVisible = borderVisible;
    }

    /** Marks a sticker made by the text-art editor; drawing does not read it. */
    public void setTextArt(boolean textArt) {
        this.textArt = textArt;
    }

    /** The text the sticker shows, kept for editing; drawing does not read it. */
    public void setText(String text) {
        this.text = text;
    }

    public boolean applyFromItem(ViewTransform info) {
        float cx = info.getPosX();
        float cy = info.getPosY();

        // With bit 2 of alpha set, x and y scale come from getScaleY and getScaleZ. Otherwise both
        // use getScaleX, giving a uniform scale.
        float mScaleX = (alpha & 2) != 0 ? info.getScaleY() : info.getScaleX();
        float mScaleY = (alpha & 2) != 0 ? info.getScaleZ() : info.getScaleX();


        // Returns false and keeps the current placement when fewer than 100 px would remain on
        // screen.
        return updateBoundsIfValid(cx, cy, mScaleX, mScaleY, info.getRotation());
    }
}
