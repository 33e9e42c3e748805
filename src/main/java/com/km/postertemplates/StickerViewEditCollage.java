/*
 * Draws and edits a layered poster: a tiled transparency background, then the elements in the
 * EditorState list, clipped to a frame rectangle when one is set. Each touch goes first to
 * trackTouch, which marks the editor modified after a long enough drag, and then to a
 * TouchHandler. The handler calls back into this view to find the element under a finger, read its
 * transform, apply a new transform, and report taps and long presses to a StickerClickListener.
 * List order is stacking order: later entries are hit-tested first and drawn later within their
 * pass.
 */
package com.km.postertemplates;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rennero.svgrendererlibrary.SvgLayer;
import com.km.postertemplates.model.BitmapElement;
import com.km.postertemplates.model.ImageLayer;
import com.km.postertemplates.model.ShapeElement;
import com.km.textoverphoto.R;

import java.util.List;

public class StickerViewEditCollage extends View implements TouchHandler.TouchCallback {
    private BitmapDrawable background;
    PointF touchDownPoint;
    /**
     * Static, so all instances share the size of the last canvas drawn; onDraw overwrites both on
     * every pass, and they stay 0 until the first draw.
     */
    public static float canvasWidth;  // store canvas dimensions
    public static float canvasHeight;
    private StickerClickListener stickerClickListener;

    private RectF frameRect;
    private TouchHandler touchHandler = new TouchHandler(this);
    private TouchHandler.TouchInfo touchInfo = new TouchHandler.TouchInfo();
    /**
     * When true, onDraw adds finger markers after the frame clip has been undone.
     */
    private boolean showSelectionLines = true;

    /**
     * Bit 1 turns on rotation and bit 2 switches from one uniform scale to separate X and Y
     * scales; the value 1 gives rotation with uniform scale.
     */
    private int alignFlags = 1;

    private Paint paint = new Paint();


    /**
     * Every constructor chains to the three-argument one and also calls initBackground, so it can
     * run up to three times; its null check means the tile is decoded only once.
     */
    public StickerViewEditCollage(Context context) {
        this(context, null);
        initBackground();

    }
    public interface StickerClickListener {


        /**
         * Called by selectTopItemAt with true for the element that was hit and false for each
         * element above it that was missed.
         */
        void onItemSelectionChanged(Object item, boolean selected);

        void onItemTapped(Object item);

        void onItemLongClicked(Object item);
    }
    /**
     * Uses getAction without masking, so only the first finger going down and the last finger
     * lifting reach these cases; extra pointers going down or up in between are ignored.
     */
    private void trackTouch(MotionEvent event){
        int action = event.getAction();

        switch (action){
            case MotionEvent.ACTION_DOWN:

                touchDownPoint = new PointF(event.getX(), event.getY());

                break;

            case MotionEvent.ACTION_UP:

                // A move of more than 50 pixels on either axis counts as an edit: down at
                // (100,100) and up at (130,160) gives dy 60, so the state is marked modified,
                // while up at (120,140) changes nothing.
                float dx = Math.abs(touchDownPoint.x - event.getX());
                float dy = Math.abs(touchDownPoint.y - event.getY());

                final float MIN_MOVE_DISTANCE = 50f;

                if (dx > MIN_MOVE_DISTANCE || dy > MIN_MOVE_DISTANCE) {
                    EditorState.getInstance().setModified(true);
                }

                break;
        }

    }
    public StickerViewEditCollage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initBackground();

    }

    public StickerViewEditCollage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();

    }
    /**
     * Decodes the transparent drawable and sets it to repeat on both axes, so it tiles across any
     * view size.
     */
    private void initBackground() {
        if (background == null) {
            Bitmap tile = BitmapFactory.decodeResource(getResources(), R.drawable.transparent);
            background = new BitmapDrawable(getContext().getResources(), tile);

            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
    }
    private void drawSelectionLines(Canvas canvas) {
        // Markers appear only while a finger is down, using the touch info copied in onItemChanged
        // and transformItem.
        if (touchInfo.isDown()) {
            paint.setColor(Color.GREEN);

            paint.setStrokeWidth(1.0f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            final float controlRadius = 20;

            float[] positionsX = touchInfo.getXs();
            float[] positionsY = touchInfo.getYs();
            float[] sizes = touchInfo.getSizes();
            int maxPoints = 2;

            // At most two fingers are marked, even if more are down.
            int controlPoints = Math.min(touchInfo.getPointerCount(), maxPoints);

            for (int i = 0; i < controlPoints; i++) {
                // Circle radius is the pointer size times 40, so a reported size of 0.5 gives a
                // 20-pixel ring.
                canvas.drawCircle(positionsX[i], positionsY[i], sizes[i] * controlRadius * 2, paint);
            }

            // When two fingers are tracked, a thicker line joins them.
            if (controlPoints == maxPoints) {
                paint.setStrokeWidth(2.0f);
                canvas.drawLine(positionsX[0], positionsY[0], positionsX[1], positionsY[1], paint);
            }
        }
    }

    /**
     * Walks the list from top to bottom and reports each missed BitmapElement or ShapeElement as
     * deselected until one contains the point. That one is reported selected and the search stops,
     * so elements below it get no callback. SvgLayer and ImageLayer entries are passed over.
     * Returns false when nothing is hit, after every checked element has been deselected.
     */
    @Override
    public boolean selectTopItemAt(TouchHandler.TouchInfo touchInfo){
        float touchX = touchInfo.getX();
        float touchY = touchInfo.getY();

        // Iterate through the elements in reverse order (last added to first added)
        for (int i = getImageList().size() - 1; i >= 0; i--) {
            Object elem = getImageList().get(i);

            // Check if the touch point is within the element's bounds
            if (elem instanceof BitmapElement) {
                BitmapElement bitmapElement = (BitmapElement) elem;
                if (bitmapElement.isTouchInside(touchX, touchY)) {
                    stickerClickListener.onItemSelectionChanged(elem,true);
                    return true;

                }

                else {
                    stickerClickListener.onItemSelectionChanged(elem,false);
                }
            }
            if (elem instanceof ShapeElement) {
                ShapeElement shapeElement = (ShapeElement) elem;
                if (shapeElement.isTouchInside(touchX, touchY)) {
                    stickerClickListener.onItemSelectionChanged(elem,true);

                    return true;
                }

                else {
                    stickerClickListener.onItemSelectionChanged(elem,false);

                }
            }
        }

        return false;
    }

    /**
     * Copies an element's current centre, scales and angle into params so the TouchHandler can
     * begin a gesture from them. The single scale is the mean of X and Y: scaleX 1.2 and scaleY
     * 0.8 give 1.0. The uniform and separate flags are opposite readings of bit 2, so exactly one
     * of them is set.
     */
    @Override
    public void fillEditInfo(Object obj, ImageLayer.TransformParams params) {
        if (obj instanceof ShapeElement) {
            ShapeElement shapeElement = (ShapeElement) obj;
            boolean uniformScale = (alignFlags & 2) == 0;
            float scale = (shapeElement.getScaleX() + shapeElement.getScaleY()) / 2.0f;
            boolean separateScale = (alignFlags & 2) != 0;
            boolean rotate = (alignFlags & 1) != 0;
            params.setTransformWithFlags(
                    shapeElement.getCenterX(), shapeElement.getCenterY(), uniformScale, scale, separateScale,
                    shapeElement.getScaleX(), shapeElement.getScaleY(), rotate, shapeElement.getAngle()
            );

        } else if (obj instanceof BitmapElement) {
            BitmapElement bitmapElement = (BitmapElement) obj;
            boolean uniformScale = (alignFlags & 2) == 0;
            float scale = (bitmapElement.getScaleX() + bitmapElement.getScaleY()) / 2.0f;
            boolean separateScale = (alignFlags & 2) != 0;
            boolean rotate = (alignFlags & 1) != 0;
            params.setTransformWithFlags(
                    bitmapElement.getCenterX(), bitmapElement.getCenterY(), uniformScale, scale, separateScale,
                    bitmapElement.getScaleX(), bitmapElement.getScaleY(), rotate, bitmapElement.getAngle()
            );
        } else if (obj instanceof SvgLayer) {
            SvgLayer svgLayer = (SvgLayer) obj;
            boolean uniformScale = (alignFlags & 2) == 0;
            float scale = (svgLayer.getScaleX() + svgLayer.getScaleY()) / 2.0f;
            boolean separateScale = (alignFlags & 2) != 0;
            boolean rotate = (alignFlags & 1) != 0;

            params.setTransformWithFlags(
                    svgLayer.getCenterX(), svgLayer.getCenterY(), uniformScale, scale, separateScale,
                    svgLayer.getScaleX(), svgLayer.getScaleY(), rotate, svgLayer.getRotation()
            );
        } else {
            // Anything that is not a ShapeElement, BitmapElement or SvgLayer is cast to
            // ImageLayer, which supplies its position where the others supply a centre.
            ImageLayer imageLayer = (ImageLayer) obj;
            boolean uniformScale = (alignFlags & 2) == 0;
            float scale = (imageLayer.getScaleX() + imageLayer.getScaleY()) / 2.0f;
            boolean separateScale = (alignFlags & 2) != 0;
            boolean rotate = (alignFlags & 1) != 0;

            params.setTransformWithFlags(
                    imageLayer.getPosX(), imageLayer.getPosY(), uniformScale, scale, separateScale,
                    imageLayer.getScaleX(), imageLayer.getScaleY(), rotate, imageLayer.getRotation()
            );
        }
    }


    /**
     * Keeps a copy of the latest touch state for drawSelectionLines and asks for a redraw.
     */
    @Override
    public void onItemChanged(Object item, TouchHandler.TouchInfo info) {
        touchInfo.set(info);
        invalidate();
    }

    /**
     * Returns the topmost element that contains the point, searching from the end of the
     * EditorState list, or null if none does. A locked BitmapElement is passed over, so a touch on
     * it reaches whatever lies beneath.
     */
    @Override
    public Object findItemAt(TouchHandler.TouchInfo touchInfo) {
        float touchX = touchInfo.getX();
        float touchY = touchInfo.getY();

        // Iterate through the elements in reverse order (last added to first added)
        for (int i = EditorState.getInstance().getElements().size() - 1; i >= 0; i--) {
            Object obj = EditorState.getInstance().getElements().get(i);

            if (obj instanceof ShapeElement) {
                ShapeElement shapeEl = (ShapeElement) obj;

                if (shapeEl.containsPoint(touchX, touchY)) {
                    return shapeEl;
                }
            }

            else if (obj instanceof BitmapElement) {
                BitmapElement bitmapEl = (BitmapElement) obj;

                if (bitmapEl.containsPoint(touchX, touchY)) {

                    if (!bitmapEl.isLocked()){
                        return bitmapEl;
                    }
                }
            }
            else if (obj instanceof SvgLayer) {
                SvgLayer svgLayer = (SvgLayer) obj;
                if (svgLayer.contains(touchX, touchY)) {
                    return svgLayer;
                }
            }
            else if (obj instanceof ImageLayer) {
                ImageLayer imageLayer = (ImageLayer) obj;
                if (imageLayer.containsPoint(touchX, touchY)) {
                    return imageLayer;
                }
            }

        }
        return null;
    }

    /**
     * Taps, and long presses below, are forwarded only when a listener has been set.
     */
    @Override
    public void onItemTapped(Object item, TouchHandler.TouchInfo info) {
        if (stickerClickListener!=null)
        stickerClickListener.onItemTapped(item);
    }

    /**
     * Applies the gesture result to the item and redraws only if the item reports a change.
     * BitmapElement is tested before ImageLayer, so an object of both types takes the
     * BitmapElement branch. SvgLayer gets position, scales and rotation as separate values, and
     * any other item is cast to ShapeElement.
     */
    @Override
    public boolean transformItem(Object item, ImageLayer.TransformParams params, TouchHandler.TouchInfo info) {
        touchInfo.set(info);
        boolean transformed;

        if (item instanceof BitmapElement) {
            BitmapElement page = (BitmapElement) item;
            transformed = page.applyTransform(params);
        } else if (item instanceof ImageLayer) {
            ImageLayer page = (ImageLayer) item;
            transformed = page.applyTransform(params);
        } else if (item instanceof SvgLayer) {
            SvgLayer page = (SvgLayer) item;
            transformed = page.placeWithFlags(params.getPosX(), params.getPosY(), params.getScaleX(), params.getScaleY(),
                    params.getScaleZ(), params.getRotation());
        }else {
            ShapeElement page = (ShapeElement) item;
            transformed = page.applyTransform(params);
        }

        if (transformed) {
            invalidate();
        }
        return transformed;
    }
    @Override
    public void onItemLongPressed(Object item, TouchHandler.TouchInfo info){
        if (stickerClickListener!=null)
        stickerClickListener.onItemLongClicked(item);
    }

    /**
     * Renders the whole view, tiled background included, to a full-size bitmap and then cuts out
     * the frame rectangle. Frame values are truncated to whole pixels, so left 10.7 and width
     * 290.6 become 10 and 290. setFrameRect must first have set a rectangle that lies inside the
     * view, or Bitmap.createBitmap rejects the crop.
     */
    public Bitmap getFinalBitmap() {
        // Create a Bitmap with the same dimensions as the view
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        draw(c); // Draw the view onto the Bitmap using the Canvas

        // Crop the Bitmap using the frameRect as the crop area
        Bitmap croppedBitmap = Bitmap.createBitmap(b, (int) frameRect.left, (int) frameRect.top,
                (int) frameRect.width(), (int) frameRect.height());

        // Recycle the original Bitmap to release memory
        b.recycle();

        return croppedBitmap; // Return the cropped Bitmap
    }


    public RectF getFrameRect(){
        return frameRect;
    }

    public List<Object> getImageList()
    {
        return EditorState.getInstance().getElements();
    }

    /**
     * Appends to the list from EditorState; the end of that list is searched first by findItemAt
     * and drawn last within its pass in onDraw.
     */
    public void addItem(Object item) {
        EditorState.getInstance().getElements().add(item);
    }

    /**
     * Acts only on the most recently added element, and the list must not be empty because index
     * size-1 is read directly. A background BitmapElement is fitted to the frame, any other
     * BitmapElement is placed inside it at the given zoom, and other types or a null frame are
     * left unchanged.
     */
    public void fitLastImageToFrame(Context context,RectF frame,float zoom) {
        Resources resources = context.getResources();
        int lastIndex = EditorState.getInstance().getElements().size() - 1;
        Object lastItem = EditorState.getInstance().getElements().get(lastIndex);

        // Check if the lastItem is an instance of BitmapElement and frame is not null
        if (frame != null && lastItem instanceof BitmapElement) {
            BitmapElement bitmapElement = (BitmapElement) lastItem;
            if (bitmapElement.isBackground()) {
                bitmapElement.fitToFrame(resources, frame, true);
            }
            else {
                bitmapElement.placeInFrame(resources, frame,zoom);
            }
        }
    }

    /**
     * Follows the same last-element rule: an SvgLayer at the end of the list is laid out with the
     * given colours and zoom, and anything else is ignored.
     */
    public void applyLastSvg(Context context,int[] colors,float zoom) {
        Resources resources = context.getResources();
        int lastIndex = EditorState.getInstance().getElements().size() - 1;
        Object lastItem = EditorState.getInstance().getElements().get(lastIndex);

        // Check if the lastItem is an instance of SvgLayer
        if (lastItem instanceof SvgLayer) {
            SvgLayer bitmapElement = (SvgLayer) lastItem;
            bitmapElement.layout(resources,colors,zoom);
        }
    }

    /**
     * Only BitmapElements are reset; elements of other types keep their state.
     */
    public void resetImages() {
        for (Object obj : getImageList()) {
            if (obj instanceof BitmapElement) {
                BitmapElement bitmapElement = (BitmapElement) obj;
                bitmapElement.reset();
            }
        }
    }

    /**
     * Draws in three passes, each in list order: every ImageLayer first, then background
     * BitmapElements, then foreground BitmapElements, ShapeElements and SvgLayers. Backgrounds
     * therefore stay beneath other bitmaps wherever they sit in the list. An exception while
     * drawing one element is caught, so the rest still draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The save before clipping is matched by the restore further down, which runs before the
        // selection markers so they are not limited to the frame.
        if (frameRect != null) {
            canvas.save();
            canvas.clipRect(frameRect);

        }
        background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        background.draw(canvas);
        // The size is read on every draw, so the static fields and the values passed to
        // EditorState follow the current canvas.
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();
        EditorState.getInstance().setOffset(canvasWidth);
        EditorState.getInstance().setZoom(canvasHeight);
        // The count is taken once before the passes, and all three loops use it.
        int imgCount = getImageList().size();

        for (int index = 0; index < imgCount; index++) {
            try {
                if (EditorState.getInstance().getElements().get(index) instanceof ImageLayer) {
                    ((ImageLayer) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }
            } catch (Exception e) {
            }
        }

        for (int index = 0; index < imgCount; index++) {
            try {
                if (EditorState.getInstance().getElements().get(index) instanceof BitmapElement &&((BitmapElement) EditorState.getInstance().getElements().get(index)).isBackground()) {
                    ((BitmapElement) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }
            } catch (Exception e) {
            }
        }

        for (int index = 0; index < imgCount; index++) {
            try {
                if (EditorState.getInstance().getElements().get(index) instanceof BitmapElement &&!((BitmapElement) EditorState.getInstance().getElements().get(index)).isBackground()) {
                    ((BitmapElement) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }
                else if (EditorState.getInstance().getElements().get(index) instanceof ShapeElement) {
                    ((ShapeElement) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }

                else if (EditorState.getInstance().getElements().get(index) instanceof SvgLayer) {
                    ((SvgLayer) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }
                else if (EditorState.getInstance().getElements().get(index) instanceof ShapeElement) {
                    ((ShapeElement) EditorState.getInstance().getElements().get(index)).draw(canvas);
                }
            } catch (Exception e) {
            }
        }
        if (frameRect != null) {
            canvas.restore();
        }
        if (showSelectionLines) {
            drawSelectionLines(canvas);
        }
    }

    /**
     * trackTouch sees every event first to note the down and up points; the TouchHandler's result
     * decides whether the event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        return touchHandler.onTouchEvent(ev);
    }

    /**
     * Stores the rectangle used for clipping in onDraw and cropping in getFinalBitmap, and hands
     * it to EditorState; null turns clipping off.
     */
    public void setFrameRect(RectF frameRect) {
        this.frameRect = frameRect;
        EditorState.getInstance().setBounds(frameRect);
    }

    public void setOnStickClickListener(StickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

}
