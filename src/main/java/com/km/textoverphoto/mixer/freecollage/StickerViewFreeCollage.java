/*
 * Custom View that composites a collage. An optional background texture is stretched to the view,
 * then come collage images, stickers and freehand brush strokes. In freehand mode onTouchEvent
 * builds one brush stroke per touch and keeps it in strokes, with undo and redo stacks. Otherwise
 * TouchDispatcher takes the events and calls back through the Listener methods to hit-test,
 * transform and reorder the objects in images. The order of images is the drawing order, and the
 * reverse order is the hit-test order, so the last item is both drawn on top and picked first.
 * getTextureBitmap repeats the onDraw pipeline into an offscreen bitmap.
 */
package com.km.textoverphoto.mixer.freecollage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CalligraphyBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EraserBrush;
import com.km.drawonphotolib.brushes.FlowerBrush;
import com.km.drawonphotolib.brushes.FurBrush;
import com.km.drawonphotolib.brushes.GrassBrush;
import com.km.drawonphotolib.brushes.HighlightBrush;
import com.km.drawonphotolib.brushes.LeafBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.svgstickers.render.StickerItem;
import com.km.textoverphoto.mixer.freecollage.core.CollageImage;
import com.km.textoverphoto.mixer.freecollage.core.TouchDispatcher;
import com.km.textoverphoto.mixer.freecollage.core.TouchDispatcher.CollageItem;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;
import java.util.List;

public class StickerViewFreeCollage extends View implements TouchDispatcher.Listener
{

    /**
     * Kept so BlurBrush can be constructed with a Context when a blur stroke starts.
     */
    private Context context;

    /**
     * Width and color follow setBrushSize and setDrawColor, but brush strokes configure their own
     * paint from brushColor and brushSize.
     */
    public Paint drawPaint;
    private int drawColor = Color.WHITE;
    private int brushSize = 10;


    /**
     * Finished strokes in the order they are drawn, with the oldest at the bottom; the constructor
     * replaces this initial list.
     */
    public List<BaseBrush> strokes = new ArrayList<>();
    /**
     * Stack of strokes taken off by undo; redo pops from its end and the end of a new stroke
     * empties it.
     */
    private ArrayList<BaseBrush> undoneStrokes;
    private boolean freeHandDrawMode;

    /**
     * Brush settings copied from the template passed to setDrawingObject and applied to each new
     * stroke on ACTION_DOWN.
     */
    private int brushColor;
    private int brushOpacity;
    private int brushStyle;
    private float brushScale;

    /**
     * Stroke being drawn between ACTION_DOWN and ACTION_UP; onDraw and getTextureBitmap draw it on
     * top while it is non-null.
     */
    private BaseBrush currentStroke;

    /**
     * Cleared when a stroke ends or addSticker runs; only setSaved sets it back to true.
     */
    private boolean saved = false;

    public boolean hasChanges;
    /**
     * Recomputed by onDraw and getTextureBitmap whenever there is a texture and no bitmap; the
     * texture itself is still drawn over the whole view.
     */
    public RectF frameRect = new RectF();

    /**
     * Only read in this class; while non-null, the texture background and the frameRect update are
     * skipped.
     */
    private Bitmap bitmap;
    private Bitmap texture;
    private Bitmap frame;
    /**
     * Mixed list of CollageImage, both TextArtSticker classes and StickerItem; its order sets both
     * stacking and hit-test priority.
     */
    private ArrayList<Object> images = new ArrayList<>();

    private TouchDispatcher touchDispatcher = new TouchDispatcher(this);
    /**
     * Last touch state reported through handleMove or moveToFront; drawControlPoints reads it to
     * show the fingers.
     */
    private CollageItem touchState = new CollageItem();
    private boolean showControlPoints = true;
    /**
     * Bit flags read by applyTransform: the bit of value 2 chooses between the first and second
     * booleans passed, and the bit of value 1 gives the third. With the value 1 these are true,
     * false, true.
     */
    private int flipFlags = 1;
    /**
     * Reused for every touch marker; drawControlPoints sets its color, width and style on each
     * call.
     */
    private Paint controlPaint = new Paint();

    /**
     * Callbacks to the hosting screen. handleTouchUp reports handle taps through the first two
     * methods with byRightIcon true, onObjectTouched forwards a touch down, and onEmptyTouch fires
     * when no handle was hit.
     */
    public interface StickerTapListener {
        void onItemSelected(Object obj, boolean byRightIcon);

        void onItemDeselected(Object obj, boolean byRightIcon);

        void onItemTouchDown(Object obj, CollageItem touchState);

        void onEmptyTouch(Object obj, CollageItem touchState);
    }
    private StickerTapListener onTapListener;

    /** Set by the screen while it captures the canvas for saving. */
    public boolean capturing;

    public StickerViewFreeCollage(Context context) {
        this(context, null);
        this.context = context;
    }

    public StickerViewFreeCollage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;

    }

    /**
     * Does all the setup; the shorter constructors chain here and then store context again.
     */
    public StickerViewFreeCollage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setLayerType exists from API level 11, so older devices skip the switch to software
        // rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;

        drawPaint = new Paint();
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(drawColor);
        Path drawPath = new Path();
        // Replaces the lists made by the field initializers, so strokes and undoneStrokes both
        // start empty.
        strokes = new ArrayList();
        undoneStrokes = new ArrayList();
        strokes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background and images
        if (bitmap == null) {
            if (texture != null) {
                // Example: a 1000x500 texture gives a ratio of 2.0. On a 1080-wide view,
                // frameRatio is 540, the height the texture would take at full width. On a
                // 1920-high view, top becomes 690 and bottom 1230.
                float textureRatio = ((float) texture.getWidth() * 1.0f) / ((float) texture.getHeight() * 1.0f);
                float frameRatio = (1.0f * ((float) getWidth())) / textureRatio;
                this.frameRect.left = 0.0f;
                this.frameRect.right = (float) getWidth();
                this.frameRect.top = (((float) getHeight()) - frameRatio) / 2.0f;
                this.frameRect.bottom = (((float) getHeight()) + frameRatio) / 2.0f;
                // When the scaled height would overflow the view, top and bottom become the view's
                // edges.
                if (frameRatio > ((float) getHeight()) * 1.0f) {
                    this.frameRect.left = 0.0f;
                    this.frameRect.right = (float) getWidth();
                    this.frameRect.top = 0.0f;
                    this.frameRect.bottom = (float) getHeight();
                }
                // The texture is stretched to the full view, so frameRect only describes a centred
                // aspect-fit area and does not change what is drawn.
                canvas.drawBitmap(texture, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }
        // The images are walked in two passes so that every CollageImage sits below every sticker,
        // whatever their positions in the list.
        int count = images.size();
        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof CollageImage) {
                CollageImage collageItem = (CollageImage) images.get(i);
                collageItem.draw(canvas);
            }
        }

        // The utility and textartlib TextArtSticker are different classes, so each one needs its
        // own instanceof branch; the utility one is drawn with its handles.
        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof TextArtSticker) {
                TextArtSticker textArtSticker = (TextArtSticker) images.get(i);
                textArtSticker.drawWithHandles(canvas);
            } else if (images.get(i) instanceof StickerItem) {
                StickerItem sticker = (StickerItem) images.get(i);
                sticker.draw(canvas);
            } else if( images.get(i) instanceof com.km.textartlib.customviews.TextArtSticker ){
                final com.km.textartlib.customviews.TextArtSticker textArtSticker = (com.km.textartlib.customviews.TextArtSticker) images.get(i);
                textArtSticker.draw(canvas);
            }
        }

        // Strokes are drawn oldest first, so later strokes cover earlier ones.
        for (BaseBrush stroke : strokes) {
            stroke.draw(canvas);
        }

        if (currentStroke != null) {
            currentStroke.draw(canvas);
        }
        if (showControlPoints) {
            drawControlPoints(canvas);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In freehand mode every event is consumed here and none reaches the dispatcher, so
        // objects cannot be moved while drawing.
        if (freeHandDrawMode) {
            // getAction is not masked, so pointer-down and pointer-up actions of a second finger
            // carry a pointer index and fall into the default branch.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // A new brush object is built for each stroke from the current brush settings.
                    // When no style matches, currentStroke keeps its old value, and if that is
                    // null then MOVE and UP do nothing.
                    if (brushStyle == BrushStyles.PENCIL) {
                        currentStroke = new PencilBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.SKETCH) {
                        currentStroke = new SketchBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.NEON) {
                        currentStroke = new NeonBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.ERASER) {
                        currentStroke = new EraserBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.TEXTURE) {
                        // Texture and mosaic brushes are given the view size when they are
                        // created.
                        currentStroke = new TextureBrush(getWidth(), getHeight());
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.MOSAIC) {
                        currentStroke = new MosaicBrush(getWidth(), getHeight());
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.SPRAY) {
                        currentStroke = new SprayBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        // Only the spray brush takes brushScale, while calligraphy, crayon,
                        // marker, highlight and blur take brushOpacity.
                        currentStroke.setScale(brushScale);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.FLOWER) {
                        currentStroke = new FlowerBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.LEAF) {
                        currentStroke = new LeafBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.GRASS) {
                        currentStroke = new GrassBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.FUR) {
                        currentStroke = new FurBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.LINE) {
                        currentStroke = new LineBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.DOT) {
                        currentStroke = new DotBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.CALLIGRAPHY) {
                        currentStroke = new CalligraphyBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.setOpacity(brushOpacity);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.CRAYON) {
                        currentStroke = new CrayonBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.setOpacity(brushOpacity);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.MARKER) {
                        currentStroke = new MarkerBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.setOpacity(brushOpacity);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.HIGHLIGHT) {
                        currentStroke = new HighlightBrush();
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.setOpacity(brushOpacity);
                        currentStroke.onTouch(event);
                    } else if (brushStyle == BrushStyles.BLUR) {
                        // The blur brush needs the Context and is the only brush given a round
                        // stroke cap here.
                        currentStroke = new BlurBrush(context);
                        currentStroke.setColor(brushColor);
                        currentStroke.setBrushSize(brushSize);
                        currentStroke.setOpacity(brushOpacity);
                        currentStroke.setStrokeCap(Paint.Cap.ROUND);
                        currentStroke.onTouch(event);

                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke != null) {
                        currentStroke.onTouch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentStroke != null) {
                        saved = false;
                        // The stroke is listed before its final point is delivered. The list holds
                        // the same object, so that point still lands in it. A new stroke
                        // empties undoneStrokes, so redo cannot bring back strokes undone earlier.
                        strokes.add(currentStroke);
                        undoneStrokes.clear();
                        currentStroke.onTouch(event);
                        currentStroke = null;
                    }
                    break;
                default:
                    break;
            }

            // Redraws after each event so the live stroke follows the finger.
            invalidate();
            return true;
        } else {
            return touchDispatcher.handleTouchEvent(event);
        }

    }

    /**
     * Counts only CollageImage and the utility TextArtSticker, so a list that holds only
     * StickerItem or textartlib stickers gives false, as does an empty list.
     */
    public boolean hasEditableObjects(){
        boolean hasObjects = false;
        for( Object image : images ){
            if( (image instanceof CollageImage) || (image instanceof TextArtSticker) ){
                hasObjects = true;
                break;
            }
        }
        return hasObjects;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isFreeHandDrawMode() {
        return freeHandDrawMode;
    }

    public void setFreeHandDrawMode(boolean freeHandDrawMode) {
        this.freeHandDrawMode = freeHandDrawMode;
    }

    /**
     * Also sets the size that the next stroke copies on ACTION_DOWN; finished strokes keep the
     * size they had.
     */
    public void setBrushSize(int newSize) {
        brushSize = newSize;
        drawPaint.setStrokeWidth(brushSize);
        invalidate();
    }

    /**
     * New brush strokes take their color from brushColor, which setDrawingObject sets, not from
     * drawColor.
     */
    public void setDrawColor(int newColor) {
        drawColor = newColor;
        drawPaint.setColor(drawColor);
        invalidate();
    }

    /**
     * Example: with strokes [A, B, C], two undos leave strokes [A] and undone [C, B], and one redo
     * then gives strokes [A, B].
     */
    public void redo() {
        if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Removes the newest stroke; it does nothing when strokes is empty.
     */
    public void undo() {
        if (strokes.size() > 0) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Frees bitmaps and segments but leaves every object in images. Stickers of the text-art
     * library (textartlib's customviews.TextArtSticker) are not touched.
     */
    public void releaseResources() {
        int count = images.size();
        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof CollageImage) {
                CollageImage collageItem = (CollageImage) images.get(i);
                collageItem.release();
            } else if (images.get(i) instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) images.get(i);
                sticker.clearBitmap();
            } else if (images.get(i) instanceof StickerItem) {
                StickerItem sticker = (StickerItem) images.get(i);
                sticker.clearSegments();
            }
        }
    }

    /**
     * Frees the item's resources but leaves it in images, so it is still drawn and hit-tested.
     */
    public void releaseImage(CollageImage item) {
        item.release();
    }

    @Override
    public boolean handleMove(Object obj, ViewTransform matrixView, CollageItem touchState) {
        // Stored so drawControlPoints can show the current fingers.
        this.touchState.set(touchState);

        boolean isValueChanged = false;
        if (obj instanceof TextArtSticker) {
            TextArtSticker sticker = (TextArtSticker) obj;
            isValueChanged = sticker.applyFromItem(matrixView);
        } else if (obj instanceof StickerItem) {
            StickerItem sticker = (StickerItem) obj;
            isValueChanged = sticker.placeFrom(matrixView);
        }else if( obj instanceof com.km.textartlib.customviews.TextArtSticker){
            final com.km.textartlib.customviews.TextArtSticker textArtSticker =(com.km.textartlib.customviews.TextArtSticker) obj;
            isValueChanged = textArtSticker.setPosition(matrixView);
        } else if (obj instanceof CollageImage) {
            CollageImage collageItem = (CollageImage) obj;
            isValueChanged = collageItem.setFromTransform(matrixView);
        } else {
            isValueChanged = false;
        }

        if (isValueChanged) {
            invalidate();
        }
        return isValueChanged;
    }

    @Override
    public void moveToFront(Object obj, CollageItem touchState) {
        this.touchState.set(touchState);

        if (obj != null) {
            images.remove(obj);
            images.add(obj);
        }
        invalidate();
    }

    @Override
    public void onObjectTouched(Object obj, CollageItem touchState) {
        onTapListener.onItemTouchDown(obj, touchState);
    }

    @Override
    public void handleTouchUp(Object obj, CollageItem touchState) {
        boolean isTouchHandled = true;
        float touchX = touchState.getX();
        float touchY = touchState.getY();
        int count = this.images.size();
        for (int i = count - 1; i >= 0; i--) {
            Object imageItem = this.images.get(i);
            if (imageItem instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) imageItem;
                // The right handle is tested first, so where the two handles overlap the tap
                // counts as selection; a handle with no bitmap is ignored.
                if (sticker.isRightHandleHit(touchX, touchY) && sticker.getRightHandleBitmap() != null) {
                    this.onTapListener.onItemSelected(imageItem, true);
                } else if (sticker.isLeftHandleHit(touchX, touchY) && sticker.getLeftHandleBitmap() != null) {
                    this.onTapListener.onItemDeselected(imageItem, true);
                } else {
                    continue;
                }
            } else if (imageItem instanceof StickerItem) {
                StickerItem sticker = (StickerItem) imageItem;
                if (sticker.isInRightIcon(touchX, touchY) && sticker.getRightIcon() != null) {
                    this.onTapListener.onItemSelected(imageItem, true);
                } else if (sticker.isInLeftIcon(touchX, touchY) && sticker.getLeftIcon() != null) {
                    this.onTapListener.onItemDeselected(imageItem, true);
                } else {
                    continue;
                }
            }else {
                continue;
            }
            isTouchHandled = false;
            break;
        }
        // With a null obj, onEmptyTouch fires even after a handle callback.
        if (isTouchHandled || obj == null) {
            this.onTapListener.onEmptyTouch(obj, touchState);
        }
    }

    @Override
    public Object findObjectAt(CollageItem touchState) {
        boolean contains = false;
        float touchX = touchState.getX();
        float touchY = touchState.getY();
        for (int i = this.images.size() - 1; i >= 0; i--) {
            Object obj = this.images.get(i);
            if (obj instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) obj;
                contains = sticker.containsPoint(touchX, touchY);
            } else if (obj instanceof StickerItem) {
                StickerItem sticker = (StickerItem) obj;
                contains = sticker.contains(touchX, touchY);
            } else if (obj instanceof com.km.textartlib.customviews.TextArtSticker) {
                final com.km.textartlib.customviews.TextArtSticker textArtSticker = (com.km.textartlib.customviews.TextArtSticker) obj;
                contains = textArtSticker.containsPoint(touchX, touchY);
            } else if (obj instanceof CollageImage) {
                CollageImage collageItem = (CollageImage) obj;
                contains = collageItem.contains(touchX, touchY);
            }
            if (contains) {
                return obj;
            }
        }
        return null;
    }

    @Override
    public void applyTransform(Object obj, ViewTransform matrixView) {
        if (obj instanceof TextArtSticker) {
            TextArtSticker sticker = (TextArtSticker) obj;
            matrixView.setTransformWithFlags(sticker.getCenterX(),
                    sticker.getCenterY(),
                    (this.flipFlags & 2) == 0,
                    (sticker.getScaleX() + sticker.getScaleY()) / 2.0f,
                    (this.flipFlags & 2) != 0,
                    sticker.getScaleX(),
                    sticker.getScaleY(),
                    (this.flipFlags & 1) != 0,
                    sticker.getRotation());
        } else if (obj instanceof StickerItem) {
            StickerItem sticker = (StickerItem) obj;
            matrixView.setTransformWithFlags(sticker.getCenterX(),
                    sticker.getCenterY(),
                    (this.flipFlags & 2) == 0,
                    (sticker.getScaleX() + sticker.getScaleY()) / 2.0f,
                    (this.flipFlags & 2) != 0,
                    sticker.getScaleX(),
                    sticker.getScaleY(),
                    (this.flipFlags & 1) != 0,
                    sticker.getRotation());
        } else if (obj instanceof com.km.textartlib.customviews.TextArtSticker) {
            final com.km.textartlib.customviews.TextArtSticker textArtSticker = (com.km.textartlib.customviews.TextArtSticker) obj;
            matrixView.setTransformWithFlags(textArtSticker.getCenterX(),
                    textArtSticker.getCenterY(),
                    (this.flipFlags & 2) == 0,
                    (textArtSticker.getScaleX() + textArtSticker.getScaleY()) / 2.0f,
                    (this.flipFlags & 2) != 0,
                    textArtSticker.getScaleX(),
                    textArtSticker.getScaleY(),
                    (this.flipFlags & 1) != 0,
                    textArtSticker.getRotation());
        } else {
            // Any object that is not one of the three sticker classes is cast to CollageImage, so
            // images may hold only these four types.
            CollageImage collageItem = (CollageImage) obj;
            matrixView.setTransformWithFlags(collageItem.getCenterX(),
                    collageItem.getCenterY(),
                    (this.flipFlags & 2) == 0,
                    (collageItem.getScaleX() + collageItem.getScaleY()) / 2.0f,
                    (this.flipFlags & 2) != 0,
                    collageItem.getScaleX(),
                    collageItem.getScaleY(),
                    (this.flipFlags & 1) != 0,
                    collageItem.getRotation());
        }
    }

    private void drawControlPoints(Canvas canvas) {
        // Markers are shown only while a touch is down, for at most two pointers.
        if (this.touchState.isDown()) {
            this.controlPaint.setColor(Color.GREEN);
            this.controlPaint.setStrokeWidth(1.0f);
            this.controlPaint.setStyle(Paint.Style.STROKE);
            this.controlPaint.setAntiAlias(true);
            float[] touchPointsX = this.touchState.getXs();
            float[] touchPointsY = this.touchState.getYs();
            float[] touchRadius = this.touchState.getPressures();
            int count = Math.min(this.touchState.getNumTouchPoints(), 2);
            for (int i = 0; i < count; i++) {
                // The radius is pressure times 40, so a pressure of 0.5 draws a circle of radius
                // 20.
                canvas.drawCircle(touchPointsX[i], touchPointsY[i], (((touchRadius[i] * 20.0f) * 2.0f)), this.controlPaint);
            }
            // With two fingers, a 2-pixel line joins them to show the pinch.
            if (count == 2) {
                this.controlPaint.setStrokeWidth(2.0f);
                canvas.drawLine(touchPointsX[0], touchPointsY[0], touchPointsX[1], touchPointsY[1], this.controlPaint);
            }
        }
    }

    /**
     * Renders the same layers as onDraw into a new ARGB_8888 bitmap of the view's size, without
     * touch markers and with the live stroke included. The view must already be laid out, because
     * Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap getTextureBitmap() {
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        if (bitmap == null) {
            if (texture != null) {
                // Same aspect-fit calculation as in onDraw, so calling this also updates
                // frameRect.
                float textureRatio = ((float) texture.getWidth() * 1.0f) / ((float) texture.getHeight() * 1.0f);
                float frameRatio = (1.0f * ((float) getWidth())) / textureRatio;
                this.frameRect.left = 0.0f;
                this.frameRect.right = (float) getWidth();
                this.frameRect.top = (((float) getHeight()) - frameRatio) / 2.0f;
                this.frameRect.bottom = (((float) getHeight()) + frameRatio) / 2.0f;
                if (frameRatio > ((float) getHeight()) * 1.0f) {
                    this.frameRect.left = 0.0f;
                    this.frameRect.right = (float) getWidth();
                    this.frameRect.top = 0.0f;
                    this.frameRect.bottom = (float) getHeight();
                }
                canvas.drawBitmap(texture, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }

        int count = images.size();
        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof CollageImage) {
                CollageImage collageItem = (CollageImage) images.get(i);
                collageItem.draw(canvas);
            }
        }

        for (int i = 0; i < count; i++) {
            if (images.get(i) instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) images.get(i);
                // The two sticker types go through drawContent and drawSegments here rather than
                // the methods onDraw uses; textartlib stickers use the same draw call in both
                // places.
                sticker.drawContent(canvas);
            } else if (images.get(i) instanceof StickerItem) {
                StickerItem sticker = (StickerItem) images.get(i);
                sticker.drawSegments(canvas);
            } else if( images.get(i) instanceof com.km.textartlib.customviews.TextArtSticker ){
                final com.km.textartlib.customviews.TextArtSticker textArtSticker = (com.km.textartlib.customviews.TextArtSticker) images.get(i);
                textArtSticker.draw(canvas);
            }
        }

        for (BaseBrush stroke : strokes) {
            stroke.draw(canvas);
        }
        if (currentStroke != null) {
            currentStroke.draw(canvas);
        }

        return resultBitmap;
    }

    public void setSaved(boolean isSave) {
        this.saved = isSave;
    }

    public void setOnTapListener(StickerTapListener listener) {
        this.onTapListener = listener;
    }

    /**
     * Marks the view unsaved but does not redraw it.
     */
    public void addSticker(TextArtSticker sticker) {
        saved = false;
        images.add(sticker);
    }

    /**
     * If obj is not in images, nothing changes apart from the redraw.
     */
    public void removeImage(Object obj) {
        images.remove(obj);
        invalidate();
    }

    /**
     * Appends on top without clearing saved or redrawing.
     */
    public void addObject(Object obj) {
        images.add(obj);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Acts only on the last item in images, so call it right after adding a StickerItem. An empty
     * list makes get(-1) throw.
     */
    public void placeLastSticker(Context context, int[] origin) {
        Resources resources = context.getResources();
        int count = images.size();
        Object obj = images.get(count - 1);
        if (obj instanceof StickerItem) {
            StickerItem sticker = (StickerItem) images.get(count - 1);
            sticker.relocate(resources, origin);
        }
    }

    /**
     * Acts only on the last item in images, and an empty list makes the get throw. A null canvas
     * loads the bitmap of a CollageImage. Otherwise a utility TextArtSticker has clipping turned
     * off and its bounds fitted to the given rect.
     */
    public void loadImages(Context context, RectF canvas, boolean needMoveToFront) {
        Resources resources = context.getResources();
        int count = images.size();
        if (canvas == null) {
            Object obj = images.get(count - 1);
            if (obj instanceof CollageImage) {
                CollageImage collageItem = (CollageImage) images.get(count - 1);
                collageItem.loadBitmap(resources);
            }
        } else {
            String msg = " loadImages " + images.size();
            Object obj = images.get(count - 1);
            if (obj instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) images.get(count - 1);
                sticker.setClipEnabled(false);
                sticker.updateBounds(resources, canvas);
            }
        }
    }

    /**
     * Only stored for getFrame; onDraw does not draw it.
     */
    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public Bitmap getFrame() {
        return frame;
    }

    /**
     * Returns the live list, so changes made by callers alter stacking and hit-testing directly.
     */
    public ArrayList<Object> getImages() {
        return images;
    }

    public Bitmap getTexture() {
        return texture;
    }

    /**
     * Does not redraw; the texture appears on the next draw.
     */
    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    /**
     * obj must be a BaseBrush, or the cast throws. Its settings become the template for later
     * strokes. It also becomes currentStroke, so it is drawn until the next stroke start replaces
     * it.
     */
    public void setDrawingObject(Object obj) {
        currentStroke = (BaseBrush) obj;
        brushColor = currentStroke.getColor();
        brushSize = currentStroke.getBrushSize();
        brushScale = currentStroke.getScale();
        brushOpacity = currentStroke.getOpacity();
        brushStyle = currentStroke.getBrushStyle();
    }

}
