/*
 * A custom Android view that draws a photo scaled to fit and centred in the view, an optional
 * frame bitmap over it, and a stack of sticker objects clipped to the photo area. Touch events go
 * to a TouchHandler built with this view as its StickerCallback. The callback methods here serve
 * that handler: they find the topmost item under a finger, move it to the top, describe its
 * placement in a ViewTransform and write changed placements back. handleTouchDown reports handle
 * taps and empty taps through an ActionListener. getTextureBitmap repeats the onDraw layout
 * offscreen and crops the result to the photo rectangle for export.
 */
package com.km.textoverphoto.util.freecollage.beans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;

/**
 * Constructors chain from one argument to three, and each one calls init, so a one-argument
 * construction runs init three times; init only rebuilds paints, so the end state is the same.
 * Only the one-argument constructor sets a black background.
 */
public class StickerView extends View implements TouchHandler.StickerCallback
{
    /**
     * Order is both draw order and hit order: the last element is drawn on top and is tested first
     * by findItemAt and handleTouchDown. Elements of types other than the three sticker classes
     * are kept but never drawn or hit.
     */
    private ArrayList<Object> images = new ArrayList<Object>();
    /**
     * Photo rectangle in view pixels, rebuilt by onDraw and getTextureBitmap whenever a photo is
     * set; it stays null until the first such pass and keeps its old value if the photo is later
     * null.
     */
    public Rect imageRect;
    private ActionListener actionListener;
    private Bitmap bitmap;
    private Context context;
    private Paint fillPaint;
    private TouchHandler touchHandler = new TouchHandler(this);
    private TouchHandler.TouchState touchState = new TouchHandler.TouchState();
    private Paint touchPaint = new Paint();
    private boolean showTouchPoints = true;
    /**
     * Bit 0x1 turns on the flag passed beside rotation in describeItem. Bit 0x2 picks which scale
     * flag is set: clear, as with the default 1, sets the flag beside the averaged scale; set, it
     * sets the flag beside the separate x and y scales.
     */
    private int flags = 1;
    private int screenWidth;
    /**
     * Only left and top are read when building imageRect; right and bottom receive the same values
     * as left and top.
     */
    public RectF imageBounds = new RectF();
    /**
     * Cleared by addImage and setBitmap and set only from outside through setSaved.
     */
    private boolean saved;
    private Paint maskPaint;
    private Bitmap photoFrame;
    private Paint overlayPaint;

    public StickerView(final Context context) {
        this(context, null);
        this.setBackgroundColor(Color.BLACK);
        this.context = context;
        this.init();
    }

    public StickerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        this.init();
    }

    public StickerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.init();
    }

    /**
     * Draws feedback for at most two fingers, and only while a touch is down. Circle radius is 40
     * times pressure, so a pressure of 0.5 gives a 20 px circle.
     */
    private void drawTouchPoints(final Canvas canvas) {
        if (this.touchState.isDown()) {
            this.touchPaint.setColor(Color.GREEN);
            this.touchPaint.setStrokeWidth(1.0f);
            this.touchPaint.setStyle(Paint.Style.STROKE);
            this.touchPaint.setAntiAlias(true);
            final float[] xPoints = this.touchState.getXs();
            final float[] yPoints = this.touchState.getYs();
            final float[] dist = this.touchState.getPressures();
            int np = this.touchState.getNumTouchPoints();
            if (np > 2) {
                np = 2;
            }
            for (int i = 0; i < np; ++i) {
                canvas.drawCircle(xPoints[i], yPoints[i], 20.0f * dist[i] * 2.0f, this.touchPaint);
            }
            // np is clamped first, so three or more fingers also get the line between the first
            // two.
            if (np == 2) {
                this.touchPaint.setStrokeWidth(2.0f);
                canvas.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1], this.touchPaint);
            }
        }
    }

    @Override
    public void describeItem(final Object o, final ViewTransform viewTransform) {
        if (o instanceof com.km.textoverphoto.utility.TextArtSticker) {
            final com.km.textoverphoto.utility.TextArtSticker textArtSticker = (com.km.textoverphoto.utility.TextArtSticker)o;
            viewTransform.setTransformWithFlags(textArtSticker.getCenterX(), textArtSticker.getCenterY(), (this.flags & 0x2) == 0x0, (textArtSticker.getScaleX() + textArtSticker.getScaleY()) / 2.0f, (this.flags & 0x2) != 0x0, textArtSticker.getScaleX(), textArtSticker.getScaleY(), (this.flags & 0x1) != 0x0, textArtSticker.getRotation());
        }
        else if (o instanceof com.km.svgstickers.render.StickerItem) {
            final com.km.svgstickers.render.StickerItem stickerItem = (com.km.svgstickers.render.StickerItem)o;
            viewTransform.setTransformWithFlags(stickerItem.getCenterX(), stickerItem.getCenterY(), (this.flags & 0x2) == 0x0, (stickerItem.getScaleX() + stickerItem.getScaleY()) / 2.0f, (this.flags & 0x2) != 0x0, stickerItem.getScaleX(), stickerItem.getScaleY(), (this.flags & 0x1) != 0x0, stickerItem.getRotation());
        }
        else if (o instanceof com.km.textartlib.customviews.TextArtSticker) {
            final com.km.textartlib.customviews.TextArtSticker textArtSticker2 = (com.km.textartlib.customviews.TextArtSticker)o;
            viewTransform.setTransformWithFlags(textArtSticker2.getCenterX(), textArtSticker2.getCenterY(), (this.flags & 0x2) == 0x0, (textArtSticker2.getScaleX() + textArtSticker2.getScaleY()) / 2.0f, (this.flags & 0x2) != 0x0, textArtSticker2.getScaleX(), textArtSticker2.getScaleY(), (this.flags & 0x1) != 0x0, textArtSticker2.getRotation());
        }
    }

    @Override
    public void handleTouchDown(final Object o, final TouchHandler.TouchState state) {
        final float x = state.getX();
        final float y = state.getY();
        boolean nothingHit = true;
        int size = this.images.size();
        while (--size >= 0) {
            final Object item = this.images.get(size);
            if (item instanceof com.km.textoverphoto.utility.TextArtSticker) {
                final com.km.textoverphoto.utility.TextArtSticker textArtSticker = (com.km.textoverphoto.utility.TextArtSticker)item;
                if (textArtSticker.isLeftHandleHit(x, y) && textArtSticker.getLeftHandleBitmap() != null) {
                    this.actionListener.onItemFlip(item, true);
                    nothingHit = false;
                    break;
                }
                if (textArtSticker.isRightHandleHit(x, y) && textArtSticker.getRightHandleBitmap() != null) {
                    this.actionListener.onItemDelete(item, true);
                    nothingHit = false;
                    break;
                }
            }
            else if (item instanceof com.km.svgstickers.render.StickerItem) {
                final com.km.svgstickers.render.StickerItem stickerItem = (com.km.svgstickers.render.StickerItem)item;
                if (stickerItem.isInLeftIcon(x, y) && stickerItem.getLeftIcon() != null) {
                    this.actionListener.onItemFlip(item, true);
                    nothingHit = false;
                    break;
                }
                if (stickerItem.isInRightIcon(x, y) && stickerItem.getRightIcon() != null) {
                    this.actionListener.onItemDelete(item, true);
                    nothingHit = false;
                    break;
                }
            }
        }
        if (nothingHit) {
            this.actionListener.onEmptyTouch(o, state);
        }
    }

    @Override
    public void moveItemToTop(final Object o, final TouchHandler.TouchState touchState) {
        this.touchState.set(touchState);
        if (o != null) {
            this.images.remove(o);
            this.images.add(o);
        }
        this.invalidate();
    }

    @Override
    public Object findItemAt(final TouchHandler.TouchState touchState) {
        final float curx = touchState.getX();
        final float cury = touchState.getY();
        int size = this.images.size();
        while (--size >= 0) {
            final Object o = this.images.get(size);
            if (o instanceof com.km.textoverphoto.utility.TextArtSticker) {
                if (((com.km.textoverphoto.utility.TextArtSticker)o).containsPoint(curx, cury)) {
                    return o;
                }
            }
            else if (o instanceof com.km.textartlib.customviews.TextArtSticker) {
                if (((com.km.textartlib.customviews.TextArtSticker)o).containsPoint(curx, cury)) {
                    return o;
                }
            }
            else {
                if (!(o instanceof com.km.svgstickers.render.StickerItem)) {
                    continue;
                }
                if (((com.km.svgstickers.render.StickerItem)o).contains(curx, cury)) {
                    return o;
                }
            }
        }
        return null;
    }

    @Override
    public boolean transformItem(final Object o, final ViewTransform viewTransform, final TouchHandler.TouchState state) {
        this.touchState.set(state);
        boolean changed = false;
        if (o instanceof com.km.textoverphoto.utility.TextArtSticker) {
            changed = ((com.km.textoverphoto.utility.TextArtSticker)o).applyFromItem(viewTransform);
        }
        else if (o instanceof com.km.svgstickers.render.StickerItem) {
            changed = ((com.km.svgstickers.render.StickerItem)o).placeFrom(viewTransform);
        }
        else if (o instanceof com.km.textartlib.customviews.TextArtSticker) {
            changed = ((com.km.textartlib.customviews.TextArtSticker)o).setPosition(viewTransform);
        }
        if (changed) {
            this.invalidate();
        }
        return changed;
    }

    /**
     * Removes by equals; an object not in the list leaves the list as it was, but the view still
     * redraws.
     */
    public void removeImage(final Object o) {
        this.images.remove(o);
        this.invalidate();
    }

    @SuppressLint({"NewApi"})
    void init() {
        this.screenWidth = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        (this.fillPaint = new Paint()).setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.BLACK);
        // setLayerType exists from API 11. This view draws into a software layer.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        (this.maskPaint = new Paint()).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        (this.overlayPaint = new Paint()).setDither(true);
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setAlpha(255);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Returns the live list, so changes made by a caller change what is drawn and hit.
     */
    public ArrayList<Object> getImages() {
        return this.images;
    }

    /**
     * Renders photo, frame and stickers into a bitmap the size of the view, then returns the photo
     * area only. A zero view size or any other exception during rendering or cropping makes it
     * return null.
     */
    public Bitmap getTextureBitmap() {
        try {
            final Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            float bmpAspect;
            float rectWidth;
            float rectHeight;
            if (this.bitmap != null) {
                // The photo is first fitted to the full width and centred vertically. For a
                // 1080x1920 view and a 4000x3000 photo, the aspect is 1.333, the height is 810 and
                // top is 555, giving a rectangle of 0,555 to 1080,1365.
                bmpAspect = this.bitmap.getWidth() * 1.0f / this.bitmap.getHeight() * 1.0f;
                rectHeight = getWidth() * 1.0f / bmpAspect;
                rectWidth = getWidth();
                this.imageBounds.left = 0.0f;
                this.imageBounds.right = 0.0f;
                this.imageBounds.top = (this.getHeight() - rectHeight) / 2.0f;
                this.imageBounds.bottom = (this.getHeight() - rectHeight) / 2.0f;
                // When the photo is too tall it is fitted to the height instead. A 1000x3000 photo
                // in the same view would need 3240 px, so it gets 1920 high and 640 wide, with
                // left 220.
                if (rectHeight > getHeight() * 1.0f) {
                    rectHeight = getHeight();
                    rectWidth = getHeight() * 1.0f * bmpAspect;
                    this.imageBounds.left = (this.getWidth() - rectWidth) / 2.0f;
                    this.imageBounds.right = (this.getWidth() - rectWidth) / 2.0f;
                    this.imageBounds.top = 0.0f;
                    this.imageBounds.bottom = 0.0f;
                    Log.e("View", this.getHeight() + " height : newHeight" + rectHeight);
                }
                this.imageRect = new Rect((int) this.imageBounds.left, (int) this.imageBounds.top, (int) (this.imageBounds.left + rectWidth), (int) (this.imageBounds.top + rectHeight));
                canvas.drawBitmap(this.bitmap, null, this.imageRect, null);
                if (this.photoFrame != null) {
                    canvas.drawBitmap(photoFrame, null, this.imageRect, overlayPaint);
                }
                this.touchPaint.setColor(Color.BLUE);
            }

            canvas.save();
            // Stickers are clipped to the photo only when the rectangle is wider than 10 px; a
            // narrower rectangle leaves them drawn over the whole view.
            if (this.imageRect != null && this.imageRect.width() > 10) {
                canvas.clipRect(this.imageRect);
            }

            final int size = this.images.size();
            for (int i = 0; i < size; ++i) {
                // Export uses drawContent and drawSegments rather than the on-screen draw calls
                // used in onDraw.
                if (this.images.get(i) instanceof com.km.textoverphoto.utility.TextArtSticker) {
                    ((com.km.textoverphoto.utility.TextArtSticker) this.images.get(i)).drawContent(canvas);
                } else if (this.images.get(i) instanceof com.km.svgstickers.render.StickerItem) {
                    ((com.km.svgstickers.render.StickerItem) this.images.get(i)).drawSegments(canvas);
                } else if (this.images.get(i) instanceof com.km.textartlib.customviews.TextArtSticker) {
                    ((com.km.textartlib.customviews.TextArtSticker) this.images.get(i)).draw(canvas);
                }
            }
            canvas.restore();

            // Crop the result to the photo area
            int left = 0;
            int top = 0;
            int width = this.getWidth();
            int height = this.getHeight();
            // With a photo rectangle the crop is that rectangle; without one, the full view bitmap
            // is returned uncropped.
            if (this.imageRect != null) {
                left = this.imageRect.left;
                top = this.imageRect.top;
                width = this.imageRect.width();
                height = this.imageRect.height();
                if (this.imageRect.left >= 0) {
                    left = this.imageRect.left;
                }
                if (this.imageRect.top >= 0) {
                    top = this.imageRect.top;
                }
                if (this.imageRect.width() > 0 && this.imageRect.width() <= this.getWidth()) {
                    width = this.imageRect.width();
                }
                if (this.imageRect.height() > 0 && this.imageRect.height() <= this.getHeight()) {
                    height = this.imageRect.height();
                }
            }

            if (this.imageRect != null && width > 0 && height > 0) {
                return Bitmap.createBitmap(bitmap, left, top, width, height);
            }
            return bitmap;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Does not redraw, so callers must invalidate to show the new item.
     */
    public void addImage(final Object o) {
        this.saved = false;
        this.images.add(o);
    }

    public boolean isSaved() {
        return this.saved;
    }

    public boolean hasImages() {
        return this.images != null && this.images.size() > 0;
    }

    /**
     * The list must be non-empty, or the index of the last element throws. Only a topmost sticker
     * of the com.km.textoverphoto.utility TextArtSticker type gets its bounds updated.
     */
    public void applyTextBounds(final Context context, final RectF rectF) {
        final Resources resources = context.getResources();
        if (this.images.get(this.images.size() - 1) instanceof com.km.textoverphoto.utility.TextArtSticker) {
            ((com.km.textoverphoto.utility.TextArtSticker)this.images.get(this.images.size() - 1)).updateBounds(resources, rectF);
        }
    }

    /**
     * The list must be non-empty. Only a topmost StickerItem is placed, relocated to the given origin.
     */
    public void placeLastSticker(final Context context, final int[] origin) {
        final Resources resources = context.getResources();
        if (this.images.get(this.images.size() - 1) instanceof com.km.svgstickers.render.StickerItem) {
            ((com.km.svgstickers.render.StickerItem)this.images.get(this.images.size() - 1)).relocate(resources, origin);
        }
    }

    /**
     * Returns 0 for a landscape photo and 1 for portrait or square. The view is not redrawn here.
     */
    public int setBitmap(final Bitmap bitmap) {
        this.saved = false;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            this.bitmap = bitmap;
            return 0;
        }
        this.bitmap = bitmap;
        return 1;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        float bmpAspect;
        float rectWidth;
        float rectHeight;
        if (this.bitmap != null) {
            bmpAspect = this.bitmap.getWidth() * 1.0f / this.bitmap.getHeight() * 1.0f;
            rectHeight = getWidth() * 1.0f / bmpAspect;
            rectWidth = getWidth();
            this.imageBounds.left = 0.0f;
            this.imageBounds.right = 0.0f;
            this.imageBounds.top = (this.getHeight() - rectHeight) / 2.0f;
            this.imageBounds.bottom = (this.getHeight() - rectHeight) / 2.0f;
            if (rectHeight > getHeight() * 1.0f) {
                rectHeight = getHeight();
                rectWidth = getHeight() * 1.0f * bmpAspect;
                this.imageBounds.left = (this.getWidth() - rectWidth) / 2.0f;
                this.imageBounds.right = (this.getWidth() - rectWidth) / 2.0f;
                this.imageBounds.top = 0.0f;
                this.imageBounds.bottom = 0.0f;
                Log.e("View", this.getHeight() + " height : newHeight" + rectHeight);
            }
            this.imageRect = new Rect((int) this.imageBounds.left, (int) this.imageBounds.top, (int) (this.imageBounds.left + rectWidth), (int) (this.imageBounds.top + rectHeight));
            // A null source rect stretches the whole photo into imageRect, which keeps its aspect
            // because the rectangle was built from it.
            canvas.drawBitmap(this.bitmap, null, this.imageRect, null);
            if (this.photoFrame != null) {
                canvas.drawBitmap(photoFrame, null, this.imageRect, overlayPaint);
            }
            this.touchPaint.setColor(Color.BLUE);
        }

        canvas.save();
        if (this.imageRect != null && this.imageRect.width() > 10) {
            canvas.clipRect(this.imageRect);
        }

        final int size = this.images.size();
        for (int i = 0; i < size; ++i) {
            if (this.images.get(i) instanceof com.km.textoverphoto.utility.TextArtSticker) {
                ((com.km.textoverphoto.utility.TextArtSticker) this.images.get(i)).drawWithHandles(canvas);
            }
            else if (this.images.get(i) instanceof com.km.svgstickers.render.StickerItem) {
                ((com.km.svgstickers.render.StickerItem) this.images.get(i)).draw(canvas);
            }
            else if (this.images.get(i) instanceof com.km.textartlib.customviews.TextArtSticker) {
                ((com.km.textartlib.customviews.TextArtSticker) this.images.get(i)).draw(canvas);
            }
        }
        canvas.restore();

        // Drawn after restore so the feedback is not clipped to the photo.
        if (this.showTouchPoints) {
            this.drawTouchPoints(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // All touches go to the handler, whose callbacks above do the hit testing and moving.
        return this.touchHandler.onTouchEvent(motionEvent);
    }

    public void setOnActionListener(final ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Uses Paint alpha from 0 to 255 and does not redraw, so the change shows on the next draw.
     */
    public void setOverlayAlpha(int alpha) {
        this.overlayPaint.setAlpha(alpha);
    }

    /**
     * Drawn over the photo with overlayPaint on the next draw; passing null removes the frame.
     */
    public void setPhotoFrame(final Bitmap bitmap) {
        this.photoFrame = bitmap;
        this.invalidate();
    }

    public void setSaved(final boolean saved) {
        this.saved = saved;
    }

    /**
     * Receives the results of handleTouchDown. This view always passes true as the boolean of
     * onItemFlip and onItemDelete.
     */
    public interface ActionListener
    {
        void onEmptyTouch(final Object p0, final TouchHandler.TouchState p1);

        void onItemFlip(final Object p0, final boolean p1);

        void onItemDelete(final Object p0, final boolean p1);
    }
}
