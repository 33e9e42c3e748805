/*
 * Renders a photo-grid collage and handles touch editing of it. Each frame clips to frameClipRect,
 * paints a tiled texture, then scales around the view centre by scaleFactor to draw a centred
 * background bitmap, the items in images, then the items in stickerAndTextImages. After that it
 * draws finished and in-progress brush strokes and touch guides without the scale. In freehand
 * mode each finger stroke builds a brush object that can later be undone. Otherwise a grabbed
 * corner of the selected image sticker resizes it, and all other touches go to TouchHandler, which
 * calls back into findObjectAt, applyRenderSettings and applyTouch and reports events that are
 * forwarded to a StickerActionListener. Dropping a dragged image sticker onto another exchanges
 * their pictures, and getTextureBitmap repeats the drawing pass into an offscreen bitmap.
 */
package com.km.fotogrids.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EraserBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HighlightBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushes.WaterBrush;
import com.km.alphabetpip.view.BitmapSticker;
import com.km.svgstickers.render.StickerItem;
import com.km.textoverphoto.features.view.ControlPoint;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The StickerCallback methods below are invoked by touchHandler. Several of them call
 * longClickListener without a null check, so setOnLongClickListener must run before the first
 * touch reaches the handler.
 */
public class StickerView extends View implements TouchHandler.StickerCallback {
    public Paint drawPaint;
    public boolean locked;
    /**
     * Finger position from the previous resize event, truncated to whole pixels. Each move
     * translates the grabbed corner by the difference from this point.
     */
    int lastX, lastY;
    private ArrayList<LayerInfo> layers = new ArrayList<>();
    private Context context;
    private BaseBrush currentBrush;
    /**
     * View-wide padding value. Each ImageSticker keeps its own padding, and setBlockPadding shifts
     * every one of them by the change in this value.
     */
    private int blockPadding;
    private int cornerAngle;
    /**
     * Set by onObjectDown and onObjectReleased. Only this sticker's four corners are hit-tested
     * when deciding whether a touch starts a resize.
     */
    private ImageSticker selectedSticker;
    /**
     * Items in bottom-to-top draw order. Drawing and hit-testing handle ImageSticker, StickerItem
     * and the textartlib TextArtSticker found here.
     */
    private ArrayList<Object> images = new ArrayList<Object>();
    /**
     * Drawn after everything in images, so these items appear on top of them and are hit-tested
     * before them.
     */
    private ArrayList<Object> stickerAndTextImages = new ArrayList<Object>();
    private TouchHandler touchHandler = new TouchHandler(this);
    /**
     * Copy of the most recent touch state reported by the handler. drawGuides reads it on every
     * frame.
     */
    private TouchHandler.TouchInfo touchState = new TouchHandler.TouchInfo();
    private boolean drawGuides = true;
    /**
     * Bit 1 and bit 2 are read in applyRenderSettings. With the start value 1, bit 2 is clear and
     * bit 1 is set.
     */
    private int flipFlags = 1;
    private Paint guidePaint = new Paint();
    /**
     * While true, onTouchEvent sends events to handleResizeMove instead of the multi-touch
     * handler.
     */
    private boolean resizeMode = false;
    private ArrayList<BaseBrush> undoStack = new ArrayList<>();
    private List<BaseBrush> redoStack = new ArrayList<>();
    /**
     * Painted with drawPaint on every frame above all brush strokes. Nothing in this view appends
     * to it.
     */
    public Path drawPath = new Path();
    private int drawColor = Color.WHITE;
    /**
     * Settings for the next freehand brush. setDrawingObject copies them from a template brush,
     * and onTouchEvent applies them on ACTION_DOWN.
     */
    private int brushSize = 10, brushShape, brushStyle, brushColor;
    private float brushSoftness;
    /**
     * Clip for the whole frame. The default is an empty rectangle at the origin, so nothing is
     * drawn until a real rectangle is set.
     */
    private RectF frameClipRect = new RectF();
    /**
     * Cleared when objects are added through addObject or addShapeObject. It is only read and
     * written through isSaved and setSaved.
     */
    private boolean saved = false;
    /**
     * A resize that would make the sticker narrower than minWidth or shorter than minHeight is
     * reverted.
     */
    private float minWidth = 50.0f;
    private float minHeight = 50.0f;
    private StickerActionListener longClickListener;
    /**
     * The corner grabbed by the current ACTION_DOWN, or null when the touch missed every corner.
     */
    private ControlPoint activeControlPoint;
    private boolean freeHandMode;
    /**
     * The last ImageSticker moved through applyTouch. On the next ACTION_UP it is swapped with
     * whichever sticker lies under the finger, and then it is cleared.
     */
    private ImageSticker pendingSticker;
    private BitmapDrawable textureDrawable;

    /**
     * Owned by this view: it is recycled when replaced in setBitmap and when the view is detached.
     */
    private Bitmap backgroundBitmap;
    /**
     * Applied around the view centre to the background and to both item lists. It is not applied
     * to the texture, the strokes or the guides.
     */
    private float scaleFactor = 1.0f;

    /**
     * Chains to the two-argument constructor and then the three-argument one, so initPaint runs
     * once. Only this entry point sets the black background.
     */
    public StickerView(Context context) {
        this(context, null);
        this.context = context;

        if(android.os.Build.VERSION.SDK_INT >= 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBackgroundColor(Color.BLACK);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The other constructors end here. Software layer rendering is requested from API 11 on, and
     * drawPaint is built with the default size and colour.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initPaint();
    }

    /**
     * Draws a green outline circle at each of up to two active touch points, and a line joining
     * them when two fingers are down.
     */
    private void drawGuides(Canvas canvas) {
        if (touchState.isActive()) {
            guidePaint.setColor(0xFF00FF00);
            guidePaint.setStrokeWidth(1.0f);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setAntiAlias(true);

            float[] xs = touchState.getXs();
            float[] ys = touchState.getYs();
            float[] pressures = touchState.getRadii();

            int n = Math.min(touchState.getPointerCount(), 2);

            for (int i = 0; i < n; i++) {
                float x = xs[i];
                float y = ys[i];
                // The touch radius is scaled by 40; for example, a reported 0.5 gives a 20 px
                // circle.
                float radius = pressures[i] * 20.0f * 2.0f;
                canvas.drawCircle(x, y, radius, guidePaint);
            }

            // if there are two fingers, draw a line between them

            if (n == 2) {
                guidePaint.setStrokeWidth(2.0f);
                float x0 = xs[0];
                float y0 = ys[0];
                float x1 = xs[1];
                float y1 = ys[1];
                canvas.drawLine(x0, y0, x1, y1, guidePaint);
            }
        }
    }

    /**
     * Places the tiled texture inside frameClipRect, inset 15 px on every side. For example, a
     * clip of (0,0,1000,800) gives bounds (15,15,985,785). Only setTexture calls this, so a later
     * clip change does not move the texture until setTexture runs again.
     */
    private void updateTextureBounds() {
        if (textureDrawable != null) {
            RectF texture=new RectF(0, 0, getWidth(), getHeight());
            Matrix matrix=new Matrix();
            matrix.postScale(1/scaleFactor, 1/scaleFactor,
                    texture.centerX(),
                    texture.centerY());
            matrix.mapRect(texture);
            textureDrawable
                    .setBounds((int) frameClipRect.left+15,
                            (int) frameClipRect.top+15,
                            (int) frameClipRect.right-15,
                            (int) frameClipRect.bottom-15);
        }
    }

    private void drawTexture(Canvas canvas){
        if(textureDrawable!=null)
            textureDrawable.draw(canvas);
    }

    /**
     * Tests the raw event point against the selected sticker's corners in the fixed order
     * top-left, top-right, bottom-left, bottom-right and returns the first hit. Returns null when
     * no sticker is selected.
     */
    private ControlPoint findControlPointAt(MotionEvent event) {
        if(selectedSticker!=null) {
            if (selectedSticker.cornerTopLeft.contains(event.getX(), event.getY()))
                return selectedSticker.cornerTopLeft;
            else if (selectedSticker.cornerTopRight.contains(event.getX(), event.getY()))
                return selectedSticker.cornerTopRight;
            else if (selectedSticker.cornerBottomLeft.contains(event.getX(), event.getY()))
                return selectedSticker.cornerBottomLeft;
            else if (selectedSticker.cornerBottomRight.contains(event.getX(), event.getY()))
                return selectedSticker.cornerBottomRight;
        }
        return null;
    }

    public void undo() {
        if (redoStack.size() > 0) {
            // Committed strokes live in redoStack, which is the list onDraw paints, while
            // undoStack holds strokes taken off screen. undo() takes the most recent visible
            // stroke off screen.
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            invalidate();
        }
    }

    /**
     * Runs before the resize and multi-touch routing on every non-freehand event.
     */
    private void handleTouchDown(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // A fresh ACTION_DOWN decides the mode for the whole gesture: on a corner it enters
            // resize mode, otherwise it leaves resize mode.
            activeControlPoint = findControlPointAt(event);
            if(activeControlPoint==null){
                deselectAll();
                // Clears selectedSticker and passes a null object and null touch to the listener's
                // onObjectReleased, so the listener must accept nulls.
                onObjectReleased(null, null);
                resizeMode = false;
                }
            else{
                    resizeMode = true;
                }

        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(pendingSticker!=null){
                // Happens on finger lift even when the handler also reports the release, so the
                // picture exchange is decided here from the lift point.
                swapWithStickerAt(pendingSticker, (int) event.getX(), (int) event.getY());
                pendingSticker=null;
            }

        }
    }

    private boolean handleResizeMove(MotionEvent event) {
        // Moves the grabbed corner; the move is undone if the sticker would overlap or get too small
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Records the start point so that the first ACTION_MOVE measures its delta from the
            // finger-down position.
            lastX = (int) event.getX();
            lastY = (int) event.getY();
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // Translates the grabbed corner by the finger delta since the last event. For example,
            // moving from (100,100) to (112,95) shifts it by (12,-5).
            activeControlPoint.translate(event.getX() - lastX, event.getY() - lastY);
            selectedSticker.refreshBounds();
            if(isOverlapping(selectedSticker)){
                // Applies the opposite delta, so the sticker returns exactly to its shape before
                // this event.
                activeControlPoint.translate(-(event.getX() - lastX), -(event.getY() - lastY));
                selectedSticker.refreshBounds();

            }
            // Updated even after a revert, so the next delta is measured from where the finger is
            // now and not from where the corner stopped.
            lastX = (int) event.getX();
            lastY = (int) event.getY();


        }
        // Every event is consumed while in resize mode, including ACTION_UP, which only redraws.
        invalidate();
        return true;
    }
    public void redo() {
        if (undoStack.size() > 0) {
            // redo() puts the last stroke taken off screen back into view.
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            invalidate();
        }
    }

    /**
     * Builds the paint for drawPath: an anti-aliased round-capped, round-joined stroke using the
     * current brushSize (10 by default) and drawColor (white by default).
     */
    private void initPaint() {
        drawPaint = new Paint();
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(drawColor);
    }


    private boolean isOverlapping(ImageSticker sticker) {
        // Returns true if the sticker intersects another ImageSticker
        // or is smaller than the minimum size
        for (Object image : images) {
            // The size tests sit inside the loop, so they are reached only when images has at
            // least one element. With an empty list the result is false.
            if (image instanceof ImageSticker && sticker != image &&
                    RectF.intersects(((ImageSticker) image).rect, sticker.rect) || sticker.rect.width()<minWidth || sticker.rect.height()<minHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the sticker's bitmap so that it covers its own bounds with no gap and centres it
     * there. For example, a 200x100 bitmap in a 300x300 block gives a width scale of 1.5 and a
     * height of 150. Because that height is short of 300, the height scale 3 is used and the width
     * overflows to 600.
     */
    private void fitSticker(Resources resources, ImageSticker sticker) {
        RectF targetRect = sticker.getBounds();
        float w = sticker.getBitmap().getWidth();
        float h = sticker.getBitmap().getHeight();
        // pick the scale that fills the frame block
        float wScale = ((RectF) targetRect).width() / w;
        float scale = ((h * wScale) < ((RectF) targetRect).height()) ? ((RectF) targetRect).height() / h : wScale;
        sticker.fitted = true;
        sticker.placeAt(resources, ((RectF) targetRect).centerX(),
                ((RectF) targetRect).centerY(), scale);
    }

    /**
     * Swaps in a new empty list without redrawing. A list obtained earlier from getImages still
     * holds the old items.
     */
    public void clearImages() {
        images=new ArrayList<>();
    }

    @Override
    public void applyRenderSettings(Object sticker, ViewTransform t) {
        if (sticker instanceof TextArtSticker) {
            TextArtSticker textArtSticker = (TextArtSticker) sticker;
            t.setTransformWithFlags(textArtSticker.getCenterX(), textArtSticker.getCenterY(),
                    (flipFlags & 2) == 0, (textArtSticker.getScaleX() + textArtSticker.getScaleY()) / 2,
                    (flipFlags & 2) != 0, textArtSticker.getScaleX(), textArtSticker.getScaleY(),
                    (flipFlags & 1) != 0, textArtSticker.getRotation());
        } else if (sticker instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) sticker;
            t.setTransformWithFlags(stickerItem.getCenterX(), stickerItem.getCenterY(),
                    (flipFlags & 2) == 0, (stickerItem.getScaleX() + stickerItem.getScaleY()) / 2,
                    (flipFlags & 2) != 0, stickerItem.getScaleX(), stickerItem.getScaleY(),
                    (flipFlags & 1) != 0, stickerItem.getRotation());
        } else if (sticker instanceof BitmapSticker) {
            BitmapSticker shapeSticker = (BitmapSticker) sticker;
            t.setTransformWithFlags(shapeSticker.getCenterX(), shapeSticker.getCenterY(),
                    (flipFlags & 2) == 0, (shapeSticker.getScaleX() + shapeSticker.getScaleY()) / 2,
                    (flipFlags & 2) != 0, shapeSticker.getScaleX(), shapeSticker.getScaleY(),
                    (flipFlags & 1) != 0, shapeSticker.getAngle());
        } else if (sticker instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) sticker;
            t.setTransformWithFlags(imageSticker.getCenterX(), imageSticker.getCenterY(),
                    (flipFlags & 2) == 0, (imageSticker.getScaleX() + imageSticker.getScaleY()) / 2,
                    (flipFlags & 2) != 0, imageSticker.getScaleX(), imageSticker.getScaleY(),
                    (flipFlags & 1) != 0, imageSticker.getRotation());
        } else if (sticker instanceof com.km.textartlib.customviews.TextArtSticker) {
            com.km.textartlib.customviews.TextArtSticker textArtSticker = (com.km.textartlib.customviews.TextArtSticker) sticker;
            t.setTransformWithFlags(textArtSticker.getCenterX(), textArtSticker.getCenterY(),
                    (flipFlags & 2) == 0, (textArtSticker.getScaleX() + textArtSticker.getScaleY()) / 2,
                    (flipFlags & 2) != 0, textArtSticker.getScaleX(), textArtSticker.getScaleY(),
                    (flipFlags & 1) != 0, textArtSticker.getRotation());
        }
    }


    @Override
    public boolean applyTouch(Object object, ViewTransform t, TouchHandler.TouchInfo touch) {
        boolean gotTransform = false;
        touchState.copyFrom(touch);
        if (object instanceof TextArtSticker) {
            gotTransform = ((TextArtSticker) object).applyFromItem(t);
        } else if (object instanceof ImageSticker) {
            // Remembered so that the finger lift in handleTouchDown can swap it with the sticker
            // it is dropped onto.
            pendingSticker = (ImageSticker) object;
            gotTransform = pendingSticker.applyTransform(t);
        }
       else if (object instanceof StickerItem) {
            gotTransform = ((StickerItem) object).placeFrom(t);
        }
        else if (object instanceof BitmapSticker) {
            gotTransform = ((BitmapSticker) object).setPositionFrom(t);
        }
        else if (object instanceof com.km.textartlib.customviews.TextArtSticker) {
            gotTransform = ((com.km.textartlib.customviews.TextArtSticker) object).setPosition(t);
        }
        invalidate();
        return gotTransform;
    }

    @Override
    public Object findObjectAt(TouchHandler.TouchInfo touch) {
        float x = touch.getX();
        float y = touch.getY();
        // texts are drawn on top, so they are checked first
        for (int i = stickerAndTextImages.size() - 1; i >= 0; i--) {
            Object mapObj = stickerAndTextImages.get(i);
            if (mapObj instanceof TextArtSticker) {
                TextArtSticker mapItem = (TextArtSticker) mapObj;
                if (mapItem.containsPoint(x, y)) {
                    return mapObj;
                }
            }
            if (mapObj instanceof com.km.textartlib.customviews.TextArtSticker) {
                com.km.textartlib.customviews.TextArtSticker mapItem = (com.km.textartlib.customviews.TextArtSticker) mapObj;
                if (mapItem.containsPoint(x, y)) {
                    return mapObj;
                }
            }
            if (mapObj instanceof StickerItem) {
                StickerItem mapItem = (StickerItem) mapObj;
                if (mapItem.contains(x, y)) {
                    return mapObj;
                }
            }
        }
        for (int i = images.size() - 1; i >= 0; i--) {
            Object mapObj = images.get(i);
            if (mapObj instanceof ImageSticker) {
                ImageSticker stickerItem = (ImageSticker) mapObj;
                if (stickerItem.containsPoint(x, y)) {
                    return mapObj;
                }
            }
            else if (mapObj instanceof StickerItem) {
                StickerItem stickerItem = (StickerItem) mapObj;
                if (stickerItem.contains(x, y)) {
                    return mapObj;
                }
            }
            else if (mapObj instanceof com.km.textartlib.customviews.TextArtSticker) {
                com.km.textartlib.customviews.TextArtSticker stickerItem = (com.km.textartlib.customviews.TextArtSticker) mapObj;
                if (stickerItem.containsPoint(x, y)) {
                    return mapObj;
                }
            }
        }



        return null;
    }

    @Override
    public void onObjectSelected(Object object, TouchHandler.TouchInfo touch) {
        touchState.copyFrom(touch);

        Log.e("lp", "selecte object");
        invalidate();
    }

    @Override
    public void onObjectDown(Object object, TouchHandler.TouchInfo touch) {
        if(object instanceof ImageSticker)
            selectedSticker = (ImageSticker) object;
        else
            selectedSticker=null;
        longClickListener.onObjectSelected(object, touch);
    }

    @Override
    public void onObjectMoved(Object object, TouchHandler.TouchInfo touch) {
        float x = touch.getX() ;
        float y = touch.getY() ;
        boolean performCinemagraphTouch = true;
        // Text stickers live in stickerAndTextImages, drawn above images, so they are tested first.
        ArrayList<Object> handleOwners = new ArrayList<>(images);
        handleOwners.addAll(stickerAndTextImages);
        for (int i=handleOwners.size()-1; i>=0; i--) {
            Object mapObj = handleOwners.get(i);
            if (mapObj instanceof TextArtSticker) {
                TextArtSticker mapItem = (TextArtSticker) mapObj;
                if (mapItem.isRightHandleHit(x, y) && mapItem.getRightHandleBitmap() != null) {
                    performCinemagraphTouch = false;
                    longClickListener.onObjectHighlighted(mapObj, true);
                    break;
                }
                if (mapItem.isLeftHandleHit(x, y) && mapItem.getLeftHandleBitmap() != null) {
                    performCinemagraphTouch = false;

                    longClickListener.onObjectPressed(mapObj, true);
                    break;
                }
            }else if (mapObj instanceof StickerItem) {
                StickerItem mapItem = (StickerItem) mapObj;
                if (mapItem.isInRightIcon(x, y) && mapItem.getRightIcon() != null) {
                    performCinemagraphTouch = false;
                    longClickListener.onObjectHighlighted(mapObj, true);
                    break;
                }
                if (mapItem.isInLeftIcon(x, y) && mapItem.getLeftIcon() != null) {
                    performCinemagraphTouch = false;
                    longClickListener.onObjectPressed(mapObj, true);
                    break;
                }
            }

        }
        // The second check runs only when the first fails, so the listener receives
        // onObjectDragged at most once for the same move.
        if (performCinemagraphTouch || object == null ||(object instanceof TextArtSticker)) {
            longClickListener.onObjectDragged(object, touch);
        } else if (performCinemagraphTouch || object == null ||(object instanceof com.km.textartlib.customviews.TextArtSticker)) {
            longClickListener.onObjectDragged(object, touch);
        }
    }

    @Override
    public void onObjectReleased(Object object, TouchHandler.TouchInfo touch) {
        if(object instanceof ImageSticker)
            selectedSticker = (ImageSticker) object;
        else
            selectedSticker = null;
        longClickListener.onObjectReleased(object, touch);
    }

    public Bitmap getBitmap() {
        // Returns the background image only, not the composed picture; see getTextureBitmap for
        // that.
        return backgroundBitmap;
    }

    public int getBlockPadding() {
        return blockPadding;
    }

    public int getCornerAngle() {
        return cornerAngle;
    }

    public RectF getFrameClipRect() {
        // Returns the live rectangle, so changes made by a caller affect the next draw.
        return frameClipRect;
    }

    public ArrayList<Object> getImages() {
        return images;
    }

    public ArrayList<LayerInfo> getLayers() {
        return layers;
    }

    public int getLayersCount() {
        return layers.size();
    }

    public ArrayList<Object> getStickerAndTextImages() {
        return stickerAndTextImages;
    }

    /**
     * use getImages().size() instead*
     */
    @Deprecated
    public int getStickersCount() {
        return images.size();
    }

    public Bitmap getTextureBitmap() {
        // Repeats onDraw's layering into a new bitmap the size of the view, so the view must
        // already be laid out with a non-zero size. StickerItem is drawn with drawSegments and the
        // textoverphoto TextArtSticker with drawContent where onDraw uses draw and
        // drawWithHandles. The view's black background is not part of the result, so pixels
        // outside the clip stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.clipRect(frameClipRect);

        drawTexture(canvas);
        canvas.save();
        // Scales around the bitmap centre, which is the same as the view centre because the bitmap
        // has the view's size.
        canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // Draw image with initial bounds (1:1)
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap,
                    getWidth()/2-(backgroundBitmap.getWidth()/2),
                    getHeight()/2-(backgroundBitmap.getHeight()/2),null);
        }
        int i, size = getImages().size();
        for (i = 0; i < size; i++) {
            if (images.get(i) instanceof ImageSticker)
            ((ImageSticker) getImages().get(i)).draw(canvas);
            else if (getImages().get(i) instanceof StickerItem)
                ((StickerItem) getImages().get(i)).drawSegments(canvas);
            else if (getImages().get(i) instanceof com.km.textartlib.customviews.TextArtSticker)
                ((com.km.textartlib.customviews.TextArtSticker) getImages().get(i)).draw(canvas);
        }

        size = stickerAndTextImages.size();
        for (i = 0; i < size; i++) {
            if (stickerAndTextImages.get(i) instanceof TextArtSticker)
                ((TextArtSticker) stickerAndTextImages.get(i)).drawContent(canvas);
            else if (stickerAndTextImages.get(i) instanceof StickerItem)
                ((StickerItem) stickerAndTextImages.get(i)).drawSegments(canvas);
            else if (stickerAndTextImages.get(i) instanceof com.km.textartlib.customviews.TextArtSticker)
                ((com.km.textartlib.customviews.TextArtSticker) stickerAndTextImages.get(i)).draw(canvas);
        }

        // Pops only the scale. The strokes below are drawn at 1:1 but still inside the frame clip.
        canvas.restore();

        for (BaseBrush b : redoStack) {
            b.draw(canvas);
        }
        if (currentBrush != null) currentBrush.draw(canvas);
        canvas.drawPath(drawPath, drawPaint);
        if (drawGuides) drawGuides(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Clears the selection flag on ImageSticker entries in images only. Items in
     * stickerAndTextImages keep their flags.
     */
    public void deselectAll() {
        for(Object obj:images) {
            if (obj instanceof ImageSticker)
                ((ImageSticker)obj).setSelected(false);
        }
    }

    /**
     * Removes the object from stickerAndTextImages only; an absent object leaves the list
     * unchanged. It always redraws.
     */
    public void removeText(Object textObj) {
        stickerAndTextImages.remove(textObj);
        invalidate();
    }

    /**
     * Stores the object above everything in images and marks the collage unsaved. It does not
     * redraw.
     */
    public void addShapeObject(Object object) {
        saved = false;
        stickerAndTextImages.add(object);
    }

    /**
     * Removes the object from whichever list holds it: stickers and added texts live in images,
     * shapes and text images in stickerAndTextImages.
     */
    public void removeObject(Object object) {
        images.remove(object);
        removeText(object);
    }

    /**
     * Picks the first other ImageSticker, in bottom-to-top order, whose bounds contain the drop
     * point. Only that one is swapped; a point over no other sticker changes nothing.
     */
    public void swapWithStickerAt(ImageSticker pickedSticker, int x, int y) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) instanceof ImageSticker && pickedSticker != images.get(i) && ((ImageSticker) images.get(i)).getBounds().contains(x, y)) {
                swapStickers(pickedSticker, (ImageSticker) images.get(i)); // 交换图片
                break;
            }
        }
    }

    /**
     * Exchanges only the picture and its Uri. Each sticker stays in its grid slot and is refitted
     * to cover that slot with the new picture. The first sticker's values are held in temporaries
     * because they are overwritten before the second sticker receives them.
     */
    public void swapStickers(ImageSticker picSticker, ImageSticker swapSticker) {

        Bitmap tempBitmap = picSticker.getBitmap();
        Uri tempUri= picSticker.getUri();
        picSticker.setBitmap(swapSticker.getBitmap());
        picSticker.setUri(swapSticker.getUri());
        fitSticker(getResources(), picSticker);

        swapSticker.setBitmap(tempBitmap);
        swapSticker.setUri(tempUri);
        fitSticker(getResources(), swapSticker);

        invalidate(); // 重新绘制视图以显示交换后的图片
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (images.size() > 0) {
            ((ImageSticker) images.get(0)).release();
            images.clear();
            images = null;
            images = new ArrayList<Object>();
        }
        if(backgroundBitmap!=null){
            backgroundBitmap.recycle();
            backgroundBitmap=null;
        }
        System.gc();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(frameClipRect);
        drawTexture(canvas);

        canvas.save();
        canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // Draw image with initial bounds (1:1)
        if (backgroundBitmap != null) {
            // Centres the bitmap with integer halves; for example, an 800 px wide bitmap in a 1080
            // px view starts at x = 540 - 400 = 140.
            canvas.drawBitmap(backgroundBitmap,
                    getWidth()/2-(backgroundBitmap.getWidth()/2),
                    getHeight()/2-(backgroundBitmap.getHeight()/2),null);
        }
        int i, size = images.size();
        for (i = 0; i < size; i++) {
            if (images.get(i) instanceof ImageSticker)
                ((ImageSticker) images.get(i)).draw(canvas);
            else if (images.get(i) instanceof StickerItem)
                ((StickerItem) images.get(i)).draw(canvas);
            else if (images.get(i) instanceof com.km.textartlib.customviews.TextArtSticker)
                ((com.km.textartlib.customviews.TextArtSticker) images.get(i)).draw(canvas);
        }

        size = stickerAndTextImages.size();
        for (i = 0; i < size; i++) {
            if (stickerAndTextImages.get(i) instanceof TextArtSticker)
                ((TextArtSticker) stickerAndTextImages.get(i)).drawWithHandles(canvas);
            else if (stickerAndTextImages.get(i) instanceof StickerItem)
                ((StickerItem) stickerAndTextImages.get(i)).draw(canvas);
            else if (stickerAndTextImages.get(i) instanceof com.km.textartlib.customviews.TextArtSticker)
                ((com.km.textartlib.customviews.TextArtSticker) stickerAndTextImages.get(i)).draw(canvas);
        }

        canvas.restore();

        // Committed strokes are replayed oldest first, so newer strokes cover older ones, and the
        // stroke in progress comes last.
        for (BaseBrush b : redoStack) {
            b.draw(canvas);
        }
        if (currentBrush != null) currentBrush.draw(canvas);
        canvas.drawPath(drawPath, drawPaint);
        if (drawGuides) drawGuides(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(freeHandMode) {
            switch (event.getAction()) {
                // Builds a fresh brush of the selected style for each stroke from the stored
                // colour and size. SPRAY also gets the softness, and SHADOW, GLOW, MARKER,
                // HIGHLIGHT and BLUR also get the shape. An unmatched style leaves currentBrush as
                // it was, null after the last stroke ended, and the stroke is ignored.
                case MotionEvent.ACTION_DOWN:
                    if(brushStyle==BrushStyles.PENCIL){
                        currentBrush = new PencilBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.SKETCH){
                        currentBrush = new SketchBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.NEON){
                        currentBrush = new NeonBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.ERASER){
                        currentBrush = new EraserBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.TEXTURE){
                        currentBrush = new TextureBrush(getWidth(), getHeight());
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.MOSAIC){
                        currentBrush = new MosaicBrush(getWidth(), getHeight());
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.SPRAY){
                        currentBrush = new SprayBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setSoftness(brushSoftness);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.PEN){
                        currentBrush = new PenBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.CRAYON){
                        currentBrush = new CrayonBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.WATER){
                        currentBrush = new WaterBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.CHALK){
                        currentBrush = new ChalkBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.LINE){
                        currentBrush = new LineBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.DOT){
                        currentBrush = new DotBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.SHADOW){
                        currentBrush = new ShadowBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setShape(brushShape);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.GLOW){
                        currentBrush = new GlowBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setShape(brushShape);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.MARKER){
                        currentBrush = new MarkerBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setShape(brushShape);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.HIGHLIGHT){
                        currentBrush = new HighlightBrush();
                        currentBrush.setColor( brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setShape(brushShape);
                        currentBrush.handleTouch(event);
                    }
                    else if(brushStyle==BrushStyles.BLUR){
                        currentBrush = new BlurBrush(context);
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setShape(brushShape);
                        currentBrush.setCap(Paint.Cap.ROUND);
                        currentBrush.handleTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Finish the path
                    if (currentBrush != null) {

                        // The finished stroke becomes visible history, and clearing the taken-off
                        // strokes means a new stroke ends any chance to redo them.
                        redoStack.add(currentBrush);
                        undoStack.clear();
                        currentBrush.handleTouch(event);
                        currentBrush = null;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Continuous movement
                    if (currentBrush != null) {
                        currentBrush.handleTouch(event);
                    }
                    break;
            }
            invalidate();
            return true;
        }else {
            handleTouchDown(event);
            // resizeMode is set by handleTouchDown when an ACTION_DOWN hits a corner, and it stays
            // true until an ACTION_DOWN misses every corner or setResizeMode(false). Until then
            // every touch goes to handleResizeMove and the multi-touch handler sees nothing.
            if (resizeMode)
                return this.handleResizeMove(event);
            // handle multi-touch input
            return touchHandler.dispatchTouch(event);
        }
    }

    /**
     * Routes by type. The textartlib TextArtSticker, ImageSticker and StickerItem are appended to
     * images, at the top of its draw order. The textoverphoto TextArtSticker goes to
     * stickerAndTextImages, and other types are not stored. No redraw is requested.
     */
    public void addObject(Object object) {
        saved = false;
        if(object instanceof com.km.textartlib.customviews.TextArtSticker) {
            images.add(object);
        }
    if (object instanceof ImageSticker)
            images.add(object);
        else if(object instanceof TextArtSticker)
            stickerAndTextImages.add(object);
        else if (object instanceof StickerItem)
        images.add(object);
        else{
            if(object instanceof ImageSticker){
                LayerInfo layerInfo = new LayerInfo();
                int i;
                for (i = 0; i < images.size(); i++) {
                    final boolean lowerObjectIsSticker = !((ImageSticker) images.get(i)).isSelected() && getImages().size() != i+1;
                    if (lowerObjectIsSticker) {
                           continue;
                    }
                    images.add(i, object);
                    break;
                }
                if (images.size() == 0)
                    images.add(object);

                layerInfo.setIndex(getLayers().size() == 0 ? 0 : getLayers().size() - 1);
                layerInfo.setThumbnail(Bitmap.createScaledBitmap(((ImageSticker) object).getBitmap(), 50, 50, true));
                getLayers().add(layerInfo);

            }
        }
    }

    /**
     * Appends to the top list like addShapeObject, but leaves the saved flag and the view
     * untouched.
     */
    public void addTextObject(Object object) {
        stickerAndTextImages.add(object);
    }

    boolean is3DEnabled;
    public boolean is3DEnabled() { return is3DEnabled; }
    /**
     * Pushes the flag to every ImageSticker currently in images. Stickers added later are not
     * updated by this call.
     */
    public void set3DEnabled(boolean shouldInvertColor) {
        int i, size = this.images.size();
        for (i = 0; i < size; i++)
        {
            if (images.get(i) instanceof ImageSticker)
                ((ImageSticker) images.get(i)).set3DEnabled(shouldInvertColor);
        }
        this.is3DEnabled=shouldInvertColor;
        invalidate();
    }

    /**
     * Takes ownership of the new bitmap; the previous one is recycled before the reference is
     * replaced.
     */
    public void setBitmap(Bitmap bitmap){
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap=null;
            System.gc();
        }

        backgroundBitmap = bitmap;

        invalidate();

    }
    /**
     * Applies only the change in padding to each ImageSticker, so per-sticker differences survive.
     * For example, going from 10 to 15 adds 5 to a sticker at 12, making it 17. No redraw is
     * requested here.
     */
    public void setBlockPadding(int blockPadding) {
        int paddingDiff = blockPadding - this.blockPadding;
        Log.e("pad", paddingDiff+" "+blockPadding+" "+this.blockPadding);
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) instanceof ImageSticker) {
                int totalBlockPadding = ((ImageSticker) images.get(i)).getBlockPadding()+paddingDiff;
                ((ImageSticker) images.get(i)).setBlockPadding(totalBlockPadding);
            }
        }
        this.blockPadding = blockPadding;
    }

    /**
     * Changes drawPaint's width and the size given to the next freehand brush, until
     * setDrawingObject overwrites it.
     */
    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        drawPaint.setStrokeWidth(brushSize);
        invalidate();

    }

    //v set all stickers' corner angle based on given value

    public void setCornerAngle(int cornerAngle) {
        // Each sticker receives the change only; for example, going from 20 to 30 turns a
        // sticker's 25 into 35.
        int angleDiff = cornerAngle - this.cornerAngle;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) instanceof ImageSticker) {
                float totalCornerAngle = ((ImageSticker) images.get(i)).getCornerAngle()+angleDiff;
                ((ImageSticker) images.get(i)).setCornerAngle(totalCornerAngle);
            }
        }
        this.cornerAngle = cornerAngle;
    }

    /**
     * Affects only drawPaint, which draws drawPath. Freehand brushes take their colour from
     * brushColor.
     */
    public void setDrawColor(int color) {
        this.drawColor = color;
        drawPaint.setColor(color);

        invalidate();

    }
    /**
     * Uses the passed brush as a template: its colour, size, softness, shape and type are copied
     * for future strokes. currentBrush ends null, so a stroke in progress stops being drawn and is
     * never committed. The argument must be a BaseBrush.
     */
    public void setDrawingObject(Object object) {

        currentBrush=((BaseBrush) object);
        brushColor=currentBrush.getColor();
        brushSize=currentBrush.getSize();
        brushSoftness=currentBrush.getSoftness();
        brushShape=currentBrush.getShape();
        brushStyle= currentBrush.getType();
        currentBrush=null;
    }
    /**
     * Keeps the caller's rectangle by reference and does not redraw. The texture bounds keep their
     * old values until setTexture runs again.
     */
    public void setFrameClipRect(RectF textureClipRect){
        this.frameClipRect = textureClipRect;
    }

    public void setFreeHandDrawMode(boolean freeHandMode) {
        this.freeHandMode=freeHandMode;
    }
    public void setLayers(ArrayList<LayerInfo> layers) {
        this.layers = layers;
    }
    /**
     * Despite the name, this sets the listener that receives every selection, release, handle and
     * drag event.
     */
    public void setOnLongClickListener(StickerActionListener stickerActionListener) {
        longClickListener = stickerActionListener;
    }

    public void setResizeMode(boolean resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
    /**
     * Does not redraw, so the new zoom shows on the next invalidate.
     */
    public void setScaleFactor(float scale){
        this.scaleFactor=scale;
    }
    /**
     * Tiles the bitmap in both directions inside bounds taken from the current frame clip, so
     * setFrameClipRect should come first. It does not redraw.
     */
    public void setTexture(Bitmap bitmap) {
        textureDrawable = new BitmapDrawable(getResources(), bitmap);
        textureDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        updateTextureBounds();
    }
    public boolean isSaved() {
        return saved;
    }

    /**
     * Scales the last image so that it fills its bounds and places it at (cx, cy)
     */
    public void fitLastImage(Context mContext, float cx, float cy, RectF frameBounds) {
        // Requires a non-empty images list. Entries of other types are left unchanged.
        int lastPos = images.size()-1;
        Resources resources = mContext.getResources();
        if(images.get(lastPos) instanceof ImageSticker) {
            RectF targetRect = ((ImageSticker) images.get(lastPos)).getBounds();
            float w = ((ImageSticker) images.get(lastPos)).getBitmap().getWidth();
            float h = ((ImageSticker) images.get(lastPos)).getBitmap().getHeight();
            // pick the scale that fills the frame block
            float wScale = ((RectF) targetRect).width() / w;
            // Same cover rule as fitSticker. For example, a 100x400 bitmap in a 200x200 block
            // gives a width scale of 2 and a height of 800, which already fills the block, so 2 is
            // used.
            float scale = ((h * wScale) < ((RectF) targetRect).height()) ? ((RectF) targetRect).height() / h : wScale;
            ((ImageSticker) images.get(lastPos)).placeAt(resources, cx, cy, scale);
        }
    }


    /**
     * Requires a non-empty stickerAndTextImages list. A textoverphoto TextArtSticker in the last
     * slot has clipping turned off and its bounds recomputed against client.
     */
    public void fitLastText(Context mContext, RectF client){
        int lastPos = stickerAndTextImages.size()-1;
        Resources res = mContext.getResources();
        if(stickerAndTextImages.get(lastPos) instanceof TextArtSticker){
            ((TextArtSticker) stickerAndTextImages.get(lastPos)).setClipEnabled(false);
            ((TextArtSticker) stickerAndTextImages.get(lastPos)).updateBounds(res, client);
        }
    }
    public void placeLastSticker(Context mContext, int position[]){
        // Requires a non-empty images list. position is passed on to relocate unchanged.
        int lastPos = images.size()-1;
        Resources resources = mContext.getResources();
        if(images.get(lastPos) instanceof StickerItem) {
            ((StickerItem) images.get(lastPos)).relocate(resources, position);
        }
    }

    /**
     * isFirst chooses between moving the item before a selected last BitmapSticker and moving a
     * BitmapSticker in the last slot.
     */
    public void placeLastShape(Context mContext, boolean isFirst, int position[]){
        int i, size = stickerAndTextImages.size();
        Resources res = mContext.getResources();
        if(!isFirst) {
            // Acts only when a selected BitmapSticker is the last item. The item before it must
            // also be a BitmapSticker, and it is placed (at index 0 the item itself is used) before
            // the method returns. position needs at least two entries: [0] and [1] go to
            // updatePosition with scale 1.
            for (i = 0; i < stickerAndTextImages.size(); i++)
                if(stickerAndTextImages.get(i) instanceof BitmapSticker && ((BitmapSticker) stickerAndTextImages.get(i)).isSelected()
                        && stickerAndTextImages.size() == i+1){
                    ((BitmapSticker) stickerAndTextImages.get((i==0)?i:i-1)).updatePosition(res, position[0], position[1], 1);
                    return;
                }
        }
        else{
            int lastPos = size - 1;
            // Requires a non-empty list. Only a BitmapSticker in the last slot is changed.
            if (stickerAndTextImages.get(lastPos) instanceof BitmapSticker) {
                ((BitmapSticker) stickerAndTextImages.get(lastPos)).updatePosition(res, position[0], position[1], 1);
            }
        }
    }


    /**
     * onObjectSelected comes from onObjectDown. onObjectReleased comes from handler releases and
     * from an ACTION_DOWN that misses every corner, which passes nulls. Handle hits raise
     * onObjectHighlighted or onObjectPressed, and moves raise onObjectDragged.
     */
    public interface StickerActionListener {
        void onObjectSelected(Object object, TouchHandler.TouchInfo touchInfo);
        void onObjectReleased(Object object, TouchHandler.TouchInfo touchInfo);
        void onObjectHighlighted(Object object, boolean update);
        void onObjectPressed(Object object, boolean update);
        void onObjectDragged(Object object, TouchHandler.TouchInfo touchInfo);
    }

}
