/*
 * Draws a source bitmap fitted inside the view, then a stack of TextArtSticker items with their
 * handles on top, and routes touches to a TouchHandler. TouchHandler calls back through the
 * TouchListener methods: getStickerAtPoint picks the top-most sticker, selectSticker moves it to
 * the front, getPositionAndScale seeds a ViewTransform from it and setPositionAndScale applies the
 * result and redraws. Handle, control point and body touches go to a StickerActionListener, which
 * must be set before any touch arrives, since those calls make no null check.
 */
package com.km.textoverphoto.features.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;

public class StickerView extends View implements TouchHandler.TouchListener {
    private StickerActionListener actionListener;
    /**
     * Draw order list: index 0 is drawn first, and the last entry is drawn on top and hit-tested
     * first.
     */
    private ArrayList<TextArtSticker> stickers = new ArrayList<TextArtSticker>();
    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * Copy of the latest pointer state from TouchHandler, read by drawTouchPoints.
     */
    private TouchHandler.PointerInfo touchInfo = new TouchHandler.PointerInfo();
    private boolean showControls = true;
    // flag bits passed to StickerAction.set
    private int touchFlags = 1;
    private Paint paint = new Paint();

    /**
     * Placement of the fitted bitmap computed in onDraw; drawRect holds its on-screen bounds from
     * the last draw and stays null until a bitmap has been drawn.
     */
    public RectF imageRect = new RectF();
    public Rect drawRect;
    /**
     * Zero means no fill, so the canvas is clipped to the image instead; any other value fills the
     * whole view before the bitmap.
     */
    private int color = 0;

    public StickerView(Context context) {
        this(context, null);
        // Only this constructor sets a black background; the layer call also runs in each chained
        // constructor.
        setBackgroundColor(Color.BLACK);
        // use a software layer on Honeycomb+
        enableHardwareLayer();
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // use a software layer on Honeycomb+
        enableHardwareLayer();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // use a software layer on Honeycomb+
        enableHardwareLayer();
    }

    // Use a software layer (build-dependent)
    @SuppressLint("NewApi")
    void enableHardwareLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Set user's actionListener.
     */
    public void setOnActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is scaled to the view width keeping its aspect ratio; if that is taller than
        // the view it is fitted to the height and centered horizontally. Example: 800x400 in a
        // 1000x1000 view gives height 500, top 250, drawRect (0,250,1000,750); 400x800 gives width
        // 500, left 250, drawRect (250,0,750,1000).
        if (sourceBitmap != null) {
            float scale = 1;
            float ratio  = ((float) sourceBitmap.getWidth() * scale ) / sourceBitmap.getHeight() * scale;
            float newHeight = (getWidth() * scale / ratio);
            float newWidth = getWidth();
            imageRect.left = 0;
            imageRect.top = (getHeight() - newHeight) / 2;
            imageRect.bottom = (getHeight() - newHeight) / 2;
            if(newHeight> getHeight()*scale)
            {
                newHeight = getHeight();
                newWidth = (getHeight()*scale*ratio);
                imageRect.left = (getWidth() - newWidth) / 2;
                imageRect.right = (getWidth() - newWidth) / 2;
                imageRect.top = 0;
                imageRect.bottom = 0;
                Log.e("View",getHeight()+" height : newHeight"+newHeight);
            }
            Rect drawRect = new Rect(
                    (int)imageRect.left,(int) imageRect.top,(int)( newWidth+imageRect.left), (int)(newHeight + imageRect.top));
            this.drawRect = drawRect;
            if (color != 0) {
                canvas.drawColor(color);
            } else if (drawRect != null && drawRect.width() > 10) {
                canvas.clipRect(this.drawRect);
            }
            canvas.drawBitmap(sourceBitmap, null, this.drawRect, null);
            paint.setColor(Color.BLUE);
        }
        // Stickers are drawn even when no bitmap is set.
        int count = stickers.size();
        for (int i = 0; i < count; i++)
            stickers.get(i).drawWithHandles(canvas);
        // Draw the touch points
        if (showControls) drawTouchPoints(canvas);
    }

    private void drawTouchPoints(Canvas canvas) {
        // Markers appear only while a pointer is down; at most two are drawn, each a circle of
        // radius weight times 40 px, so weight 0.5 gives 20 px.
        if (!touchInfo.isDown()) return;
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(1F);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        float[] xPoints = touchInfo.getXs();
        float[] yPoints = touchInfo.getYs();
        float[] weights = touchInfo.getWeights();
        int count = Math.min(touchInfo.getNumTouchPoints(), 2);
        float radius = 20;
        float scale = 2;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(xPoints[i], yPoints[i], weights[i] * radius * scale, paint);
        if (count == 2) { // Draw line between 2 points
            paint.setStrokeWidth(2F);
            canvas.drawLine(xPoints[0], yPoints[0], xPoints[1], yPoints[1], paint);
        }
    }

    @Override
    public TextArtSticker getStickerAtPoint(TouchHandler.PointerInfo touchInfo) {
        float screenX = touchInfo.getX(),
                screenY = touchInfo.getY();
        // Searches from the top-most sticker down. TextArtSticker has no locked state, so the first
        // sticker under the point is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            TextArtSticker sticker = stickers.get(i);
            // click is sticker body
            if (sticker.containsPoint(screenX, screenY)) {
                return sticker;
            }
        }
        // Null tells the caller the touch missed every sticker.
        return null;
    }

    @Override
    public boolean checkHandleTouch(Object target, TouchHandler.PointerInfo touchInfo) {
        float screenX = touchInfo.getX(),
                screenY = touchInfo.getY();
        // Every sticker is reported, with clicked true only where its right handle is under the
        // point, and the method returns false whatever was hit, so the hit result reaches the
        // outside only through the listener.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Object well = stickers.get(i);
            if (well instanceof TextArtSticker) {
                if (((TextArtSticker) well).isRightHandleHit(screenX, screenY)) {
                    actionListener.onHandleTouched(well, touchInfo, true);
                } else {
                    actionListener.onHandleTouched(well, touchInfo, false);
                }
            }
        }
        return false;
    }



    @Override
    public boolean checkControlPointTouch(Object target, TouchHandler.PointerInfo touchInfo) {
        float screenX = touchInfo.getX(),
                screenY = touchInfo.getY();
        // Same scan as checkHandleTouch, but for the left handle, reported as a control point
        // touch.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Object well = stickers.get(i);
            if (well instanceof TextArtSticker) {
                if (((TextArtSticker) well).isLeftHandleHit(screenX, screenY)) {
                    actionListener.onControlPointTouched(well, touchInfo, true);
                } else {
                    actionListener.onControlPointTouched(well, touchInfo, false);
                }
            }
        }
        return false;
    }

    @Override
    public void dispatchObjectTouched(Object target, TouchHandler.PointerInfo touchInfo) {
        actionListener.onObjectTouched(target, touchInfo);
    }

    @Override
    public void onStickerTouched(TextArtSticker selectedSticker, TouchHandler.PointerInfo touchInfo) {
    }

    @Override
    public void getPositionAndScale(TextArtSticker forSticker, ViewTransform action) {
        // touchFlags bit 2 chooses separate x and y scale over one uniform scale, and bit 1
        // enables rotation; the value 1 means rotation with uniform scale. The uniform value is
        // the mean of both scales, so 1.2 and 0.8 give 1.0.
        action.setTransformWithFlags(forSticker.getCenterX(),
                forSticker.getCenterY(),
                (touchFlags & 2) == 0,
                (forSticker.getScaleX() + forSticker.getScaleY()) / 2F,
                (touchFlags & 2) != 0,
                forSticker.getScaleX(),
                forSticker.getScaleY(),
                (touchFlags & 1) != 0,
                forSticker.getRotation());
    }

    @Override
    public void selectSticker(TextArtSticker selectedSticker, TouchHandler.PointerInfo touchInfo) {
        // Stored so drawTouchPoints can show the pointer that made the selection.
        this.touchInfo.set(touchInfo);
        if (selectedSticker != null) {
            // Removing and re-adding moves the sticker to the end of the list, bringing it to the
            // top for drawing and hit-testing.
            stickers.remove(selectedSticker);
            stickers.add(selectedSticker);
        }
        this.invalidate();
    }

    @Override
    public boolean setPositionAndScale(TextArtSticker forSticker, ViewTransform action, TouchHandler.PointerInfo touchInfo) {
        this.touchInfo.set(touchInfo);
        // Redraws only when the sticker accepted the transform; the result goes back to
        // TouchHandler.
        boolean done = forSticker.applyFromItem(action);
        if (done) this.invalidate();
        return done;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // All touch logic lives in TouchHandler, which calls back into this view's TouchListener
        // methods.
        return touchHandler.onTouchEvent(event);
    }

    /**
     * Static, so it is shared by every StickerView instance; onDraw reads it on each draw.
     */
    public static Bitmap sourceBitmap;

    public void setColor(int color) {
        Log.e("test", "setColor " + color);
        // There is no invalidate here, so the new color shows on the next draw.
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getTextureBitmap() {
        // Renders the whole view, with background, bitmap, stickers and any touch markers, at view
        // size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        this.draw(mCanvas);
        return bitmap;
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    public ArrayList<TextArtSticker> getImages()
    {
        // Returns the live list, so changes to it alter draw order and hit-testing directly.
        return  this.stickers;
    }

    public interface StickerActionListener {
        void onObjectTouched(Object well, TouchHandler.PointerInfo touchInfo);

        void onControlPointTouched(Object well, TouchHandler.PointerInfo touchInfo, boolean clicked);

        void onHandleTouched(Object well, TouchHandler.PointerInfo touchInfo, boolean clicked);
    }


}
