/*
 * A view that draws a background bitmap, fitted to the view with its aspect ratio kept, an
 * optional photo frame over it, and a list of SvgShape and SvgLayer items clipped to the image
 * area. Touch events go to TouchGestureDetector, which calls back into this view. findItemAt picks
 * the topmost item, readTransform fills a StickerTransform from it, and onMove applies a new
 * placement. onTouchUp raises the item to the top, and onTouchDown hit-tests item handles and
 * reports them to OnActionListener. getTextureBitmap repeats the drawing on an offscreen bitmap
 * and crops it to contentRect, which both it and onDraw recompute.
 */
package com.rennero.svgrendererlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rennero.svgrendererlibrary.util.TouchGestureDetector;
import com.rennero.svgrendererlibrary.util.TouchGestureDetector.TouchListener;
import com.rennero.svgrendererlibrary.util.TouchGestureDetector.TouchState;

import java.util.ArrayList;

/**
 * The type Sticker view.
 */
public class StickerView extends View implements TouchListener {
    /**
     * When true, onDraw overlays circles for the current pointers.
     */
    private boolean showTouchHints = true;
    /**
     * Bit value 1 enables rotation in readTransform; bit value 2 switches from one averaged scale
     * to separate scales. The default 1 means rotation on with averaged scale.
     */
    private int flags = 1;
    /**
     * The latest pointer state copied from the detector's callbacks; drawTouchHints reads it.
     */
    private TouchState touchState = new TouchState();
    private TouchGestureDetector touchHandler = new TouchGestureDetector(StickerView.this);
    private Paint backgroundPaint;
    private int screenWidth;

    private Context context;
    private Paint maskPaint;

    private Paint overlayPaint;
    private Paint strokePaint = new Paint();
    /**
     * List order is drawing order: later items draw on top, so hit tests walk the list from the
     * end.
     */
    private ArrayList<Object> stickers = new ArrayList<Object>();
    private OnActionListener listener;
    /**
     * Stays null until a source bitmap is drawn, then is recomputed on every draw and export.
     */
    public Rect contentRect;
    public RectF imageBounds = new RectF();
    private Bitmap sourceBitmap;
    private Bitmap photoFrame;

    /**
     * Instantiates a new Sticker view.
     *
     * @param context the context
     */
    public StickerView(Context context) {
        // Each constructor chains to the three-argument one; context must be set before initPaints
        // because it reads display metrics through it.
        this(context, null);
        this.setBackgroundColor(Color.BLACK);
        this.context = context;
        initPaints();

    }

    /**
     * Instantiates a new Sticker view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaints();

    }

    /**
     * Instantiates a new Sticker view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<>();
        new PointF();
        new PointF();
        new RectF();
        this.context = context;
        initPaints();

    }

    @Override
    public boolean onMove(Object item, StickerTransform placement, TouchState newTouchState) {
        // The state is copied so the touch hints follow the pointers; the view redraws only when
        // the item reports that its placement changed.
        touchState.copyFrom(newTouchState);
        boolean changed = false;
        if (item instanceof SvgShape) {
            changed = ((SvgShape) item).placeFrom(placement);
        } else if (item instanceof SvgLayer) {
            changed = ((SvgLayer) item).placeFrom(placement);
        }
        if (changed) {
            invalidate();
        }
        return changed;
    }

    @Override
    public Object findItemAt(TouchState touchState) {

        float x = touchState.getX(), y = touchState.getY();
        // Searching from the end returns the topmost item under the point, or null if none
        // contains it.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Object _image = stickers.get(i);

            if (_image instanceof SvgShape) {
                if (((SvgShape) _image).contains(x, y))
                    return _image;
            }

            if (_image instanceof SvgLayer) {
                if (((SvgLayer) _image).contains(x, y))
                    return _image;
            }

        }
        return null;
    }

    @Override
    public void readTransform(Object item, StickerTransform placement) {
        if (item instanceof SvgShape) {
            SvgShape asd = (SvgShape) item;
            // Arguments go in the order x, y, hasScaleX, scaleX, hasScaleY, scaleY, skew,
            // hasRotation, rotation. With flags 1 and item scales 2 and 1, hasScaleX is true with
            // scale (2 + 1) / 2 = 1.5, hasScaleY is false, and rotation is enabled. The item's
            // scaleX and scaleY fill the scaleY and skew slots. A zero in any of those three slots
            // is stored as 1.
            placement.setTransformFlags(
                    asd.getCenterX(),
                    asd.getCenterY(),
                    (this.flags & 2) == 0, (asd.getScaleX() + asd.getScaleY()) / 2,
                    (this.flags & 2) != 0, asd.getScaleX(), asd.getScaleY(),
                    (this.flags & 1) != 0, asd.getRotation());
        } else if (item instanceof SvgLayer) {
            SvgLayer asd = (SvgLayer) item;
            placement.setTransformFlags(
                    asd.getCenterX(),
                    asd.getCenterY(),
                    (this.flags & 2) == 0, (asd.getScaleX() + asd.getScaleY()) / 2,
                    (this.flags & 2) != 0, asd.getScaleX(), asd.getScaleY(),
                    (this.flags & 1) != 0, asd.getRotation());
        }
    }

    @Override
    public void onTouchUp(Object item, TouchState touchState) {
        this.touchState.copyFrom(touchState);
        if (item != null) {
            // Removing and re-adding moves the touched item to the end, so it draws on top and is
            // hit first next time; a null item only triggers a redraw.
            stickers.remove(item);
            stickers.add(item);
        }
        this.invalidate();
    }

    @Override
    public void onTouchDown(Object item, TouchState touchState) {
        float x = touchState.getX(), y = touchState.getY();

        boolean isEmptyTouch = true;
        // Topmost items are checked first. For a shape, the right handle reports a selection and
        // the left handle a hold. For a layer, the drawable area reports a selection and the left
        // handle a hold. The first hit ends the search, and any other item is skipped. A listener
        // must be set before the first touch, because it is called without a null check.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Object _image = stickers.get(i);
            if (_image instanceof SvgShape) {
                SvgShape asd = ((SvgShape) _image);
                if (asd.isOnRightHandle(x, y) && asd.getRightHandle() != null) {
                    this.listener.onItemSelected(_image, true);
                } else if (asd.isOnLeftHandle(x, y) && asd.getLeftHandle() != null) {
                    this.listener.onItemHeld(_image, true);
                } else
                    continue;
                isEmptyTouch = false;
                break;
            }
            if (_image instanceof SvgLayer) {
                SvgLayer asda = ((SvgLayer) _image);
                if (asda.isOnDrawable(x, y) && asda.getDrawable() != null) {
                    this.listener.onItemSelected(_image, true);
                } else if (asda.isOnLeftHandle(x, y) && asda.getLeftHandle() != null) {
                    this.listener.onItemHeld(_image, true);
                } else continue;
                isEmptyTouch = false;
                break;
            }
        }
        // When no handle or drawable was hit, the item passed in by the detector goes to
        // onEmptyTouch.
        if (isEmptyTouch)
            this.listener.onEmptyTouch(item, touchState);
    }

    @SuppressLint("NewApi")
    void initPaints() {
        DisplayMetrics displaymetrics = this.context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Rect rect = new Rect(0, 0, (int) screenWidth / 2, (int) (screenWidth / 2));
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        overlayPaint = new Paint();
        overlayPaint.setDither(true);
        overlayPaint.setAntiAlias(true);
        // Full opacity by default; setOverlayAlpha changes it, and it applies only to the photo
        // frame.
        overlayPaint.setAlpha(255);
    }

    /**
     * Gets bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    /**
     * Gets images.
     *
     * @return the images
     */
    public ArrayList<Object> getImages() {
        return stickers;
    }

    /**
     * Gets texture bitmap.
     *
     * @return the texture bitmap
     */
    public Bitmap getTextureBitmap() {
        try {
            // The output has the view's size; if the view has no size yet, createBitmap throws and
            // the catch returns null.
            Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            if (sourceBitmap != null) {
                // Fit to width first. Example: a 1080x1920 view and a 2000x1000 bitmap (ratio 2)
                // give height 540 and top (1920 - 540) / 2 = 690. A 1000x2000 bitmap (ratio 0.5)
                // would need height 2160 > 1920, so it takes height 1920, width 960 and left 60.
                float imageRatio = (sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight()) * 1.0f;
                float newHeight = getWidth() * 1.0f / imageRatio;
                float newWidth = getWidth() * 1f;
                imageBounds.left = 0;
                imageBounds.right = newWidth;
                imageBounds.top = (getHeight() - newHeight) / 2;
                imageBounds.bottom = imageBounds.top + newHeight;

                if (newHeight > (getHeight() * 1f)) {
                    newHeight = getHeight();
                    newWidth = (getHeight() * 1f) * imageRatio;
                    imageBounds.left = (getWidth() - newWidth) / 2;
                    imageBounds.right = imageBounds.left + newWidth;
                    imageBounds.top = 0;
                    imageBounds.bottom = newHeight;
                    Log.e("View", getHeight() + " height : newHeight" + newHeight);
                }
                contentRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (imageBounds.left + newWidth), (int) (imageBounds.top + newHeight));
                canvas.drawBitmap(sourceBitmap, null, contentRect, null);

                if (photoFrame != null) {
                    canvas.drawBitmap(photoFrame, null, contentRect, overlayPaint);
                }

                strokePaint.setColor(Color.BLUE);
            }

            canvas.save();

            // Clipping is used only when the image area is more than 10 px wide; the stickers then
            // stay inside the image.
            if (contentRect != null && contentRect.width() > 10)
                canvas.clipRect(contentRect);

            //for Shapes
            for (int i = 0, l = this.stickers.size(); i < l; i++) {
                if (this.stickers.get(i) instanceof SvgShape) {
                    ((SvgShape) this.stickers.get(i)).drawContent(canvas);
                }

            }
            canvas.restore();

            int x = 0;
            int y = 0;
            int width = getWidth();
            int height = getHeight();

            // The result is cropped to the image area; if contentRect is still null, the full
            // view-sized bitmap is returned.
            if (contentRect != null) {
                x = contentRect.left;
                y = contentRect.top;
                width = contentRect.width();
                height = contentRect.height();

                if (contentRect.left >= 0)
                    x = contentRect.left;
                if (contentRect.top >= 0)
                    y = contentRect.top;

                if (contentRect.width() > 0 && contentRect.width() <= getWidth())
                    width = contentRect.width();
                if (contentRect.height() > 0 && contentRect.height() <= getHeight())
                    height = contentRect.height();
            }


            if (contentRect != null && width > 0 && height > 0) {
                Bitmap resultTmp = Bitmap.createBitmap(result, x, y, width, height);
                return resultTmp;
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Same fitting as in getTextureBitmap, repeated each frame so that contentRect follows
        // size changes.
        if (sourceBitmap != null) {
            float imageRatio = (sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight()) * 1.0f;
            float newHeight = getWidth() * 1.0f / imageRatio;
            float newWidth = getWidth() * 1f;
            imageBounds.left = 0;
            imageBounds.right = newWidth;
            imageBounds.top = (getHeight() - newHeight) / 2;
            imageBounds.bottom = imageBounds.top + newHeight;

            if (newHeight > (getHeight() * 1f)) {
                newHeight = getHeight();
                newWidth = (getHeight() * 1f) * imageRatio;
                imageBounds.left = (getWidth() - newWidth) / 2;
                imageBounds.right = imageBounds.left + newWidth;
                imageBounds.top = 0;
                imageBounds.bottom = newHeight;
                Log.e("View", getHeight() + " height : newHeight" + newHeight);
            }
            contentRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (imageBounds.left + newWidth), (int) (imageBounds.top + newHeight));
            canvas.drawBitmap(sourceBitmap, null, contentRect, null);

            if (photoFrame != null) {
                canvas.drawBitmap(photoFrame, null, contentRect, overlayPaint);
            }
            strokePaint.setColor(Color.BLUE);
        }

        canvas.save();

        if (contentRect != null && contentRect.width() > 10)
            canvas.clipRect(contentRect);

        // Both kinds are drawn in list order, so later items cover earlier ones.
        for (int i = 0, l = this.stickers.size(); i < l; i++) {
            if (this.stickers.get(i) instanceof SvgLayer) {
                ((SvgLayer) this.stickers.get(i)).draw(canvas);
            }
            if (this.stickers.get(i) instanceof SvgShape) {
                ((SvgShape) this.stickers.get(i)).draw(canvas);
            }
        }
        canvas.restore();

        // Hints are drawn after the restore, so they are not clipped to the image.
        if (showTouchHints)
            drawTouchHints(canvas);

    }

    private void drawTouchHints(Canvas canvas) {

        if (touchState.isTouching()) {
            strokePaint.setColor(Color.GREEN);
            strokePaint.setStrokeWidth(1);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            float[] xx = touchState.getXs(), yy = touchState.getYs(), rr = touchState.getRadii();
            // At most two pointers are drawn, each as a circle of the reported radius times 40;
            // with two pointers, a line joins them.
            int mCnt = Math.min(touchState.getPointerCount(), 2);
            for (int i = 0; i < mCnt; i++) {
                canvas.drawCircle(xx[i], yy[i], rr[i] * 20 * 2, strokePaint);
            }

            if (mCnt == 2) {

                strokePaint.setStrokeWidth(2);
                canvas.drawLine(xx[0], yy[0], xx[1], yy[1], strokePaint);

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, and its return value decides whether this view keeps
        // receiving the rest of the gesture.
        return this.touchHandler.handleTouchEvent(event);

    }

    /**
     * Sets on action listener.
     *
     * @param taskListener the task listener
     */
    public void setOnActionListener(OnActionListener taskListener) {
        listener = (taskListener);
    }

    /**
     * Sets overlay alpha.
     *
     * @param alpha the alpha
     */
    public void setOverlayAlpha(int alpha) {
        // This does not redraw; the new alpha shows on the next draw.
        overlayPaint.setAlpha(alpha);
    }

    /**
     * The type On action listener.
     */
    public static interface OnActionListener {
        /**
         * On item selected.
         *
         * @param selectedObj the selected obj
         * @param isSelected  the is selected
         */
        public void onItemSelected(Object selectedObj, boolean isSelected);

        /**
         * On item held.
         *
         * @param item     the item
         * @param isHeld   the is held
         */
        public void onItemHeld(Object item, boolean isHeld);

        /**
         * On empty touch.
         *
         * @param item       the item
         * @param touchState the touch state
         */
        public void onEmptyTouch(Object item, TouchState touchState);
    }

    /**
     * Has no effect.
     *
     * @param setSaved ignored
     */
    public void setSaved(boolean setSaved) {
    }

    /**
     * Set photo frame
     *
     * @param photoFrame The photo frame bitmap
     */
    public void setPhotoFrame(Bitmap photoFrame) {
        this.photoFrame = photoFrame;
        // Redraws so that the new frame appears at once.
        invalidate();
    }
}
