/*
 * Renders a centred base bitmap, a texture clipped to a frame, two lists of stickers and freehand
 * brush strokes into one View, and routes each touch to brush drawing, handle-based resizing of
 * the selected text sticker, or a TouchGestureHandler. The gesture handler calls back through
 * StickerEventListener. findItemAt hit-tests items from the top down, drawItem writes an item's
 * current centre, scale and rotation into a ViewTransform, and onItemTouch applies the updated
 * transform back to the item. Selection, move and deselect events go on to a StickerListener,
 * which must be set with setOnLongClickListener before any touch arrives. Committed strokes live
 * in redoStack, which is painted, and undone ones in undoStack. getSavedBitmap and
 * getTextureBitmap render the same layers offscreen.
 */
package com.km.alphabetpip.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EraserBrush;
import com.km.drawonphotolib.brushes.HighlightBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.svgstickers.render.StickerItem;
import com.km.textartlib.customviews.TextArtSticker;
import com.km.textoverphoto.features.view.ControlPoint;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerView extends View implements TouchGestureHandler.StickerEventListener {
    /**
     * Stored by setLayers and read by getLayers and getLayersCount; this view never draws or
     * hit-tests its entries.
     */
    private ArrayList<Object> layers;
    private StickerListener listener;
    /**
     * Draw and hit order follow index order. onDraw paints only TextSticker entries from here,
     * underneath everything in stickersAndText, and findItemAt checks this list only after
     * stickersAndText.
     */
    private ArrayList<Object> stickers;
    /**
     * Each entry must be a TextArtSticker, StickerItem or BitmapSticker, because onDraw casts
     * anything else to BitmapSticker. The last index is painted on top and is the first one
     * findItemAt tests.
     */
    private ArrayList<Object> stickersAndText;
    private TouchGestureHandler touchHandler;
    /**
     * A copy of the latest pointer state, refreshed in onTouchBegin and onItemTouch and read by
     * drawGuides.
     */
    private TouchGestureHandler.TouchPointerState touchState;
    /**
     * The TextSticker whose four handles are hit-tested on ACTION_DOWN. onItemSelected and
     * onTouchEnd reset it to null whenever they get anything other than a TextSticker, including
     * null.
     */
    private TextSticker selectedSticker;
    /**
     * The TextSticker last moved through onItemTouch. On ACTION_UP it is swapped with the
     * TextSticker under the finger, then cleared.
     */
    private TextSticker pressedSticker;

    private int angle;
    private Bitmap bitmap;
    /**
     * The last padding passed to setBlockPadding, kept so that a new padding can be turned into a
     * delta for each sticker's inset.
     */
    private int blockPadding;
    public boolean isLocked;

    /**
     * When true, onDraw paints the touch circles after everything else; the constructor sets it to
     * false.
     */
    private boolean drawGuides;
    /**
     * A bit mask read by drawItem. Bit value 2 decides the third argument of setTransformWithFlags
     * (true when clear) and the fifth (true when set), and bit value 1 decides the eighth. The
     * constructor sets it to 1, so the third and eighth arguments are true and the fifth is false.
     */
    private int flipFlags;
    private Paint guidePaint;

    /**
     * Set to true on an ACTION_DOWN over a handle of selectedSticker. While it is true,
     * onTouchEvent sends every event to handleResizeMove instead of the gesture handler. Only
     * setResizeMode or the constructor sets it to false.
     */
    private boolean resizeMode;
    private ControlPoint activeControlPoint;
    /**
     * The previous touch position truncated to whole pixels, used to turn each ACTION_MOVE into a
     * delta.
     */
    int lastTouchX, lastTouchY;

    /**
     * The smallest frame size in pixels that isOverlapping accepts during a resize.
     */
    private float minWidth = 50.0f;
    private float minHeight = 50.0f;

    /**
     * Strokes taken off by undo, newest last. It is cleared whenever a new stroke is committed.
     */
    private ArrayList<BaseBrush> undoStack = new ArrayList<>();
    /**
     * The committed strokes, oldest first. onDraw paints them in order, ACTION_UP appends to the
     * list and undo takes from its end.
     */
    private List<BaseBrush> redoStack = new ArrayList();
    /**
     * A public path painted with drawPaint above the strokes on every frame; this class never adds
     * segments to it.
     */
    public Path drawPath = new Path();
    /**
     * A BrushStyles constant that picks the brush ACTION_DOWN creates. A value that matches no
     * branch leaves currentBrush null, so that touch draws nothing.
     */
    private int brushStyle;
    /**
     * The stroke in progress between ACTION_DOWN and ACTION_UP, painted live above the committed
     * strokes.
     */
    private BaseBrush currentBrush;
    private int brushColor;
    /**
     * Passed only to SprayBrush.
     */
    private float brushOpacity;
    private int drawColor = Color.WHITE;
    public Paint drawPaint;
    /**
     * Passed to the DENSITY, DENSITY_STROKE, MARKER, HIGHLIGHT and BLUR brushes.
     */
    private int brushDensity;
    /**
     * Used both for new brushes and as the stroke width of drawPaint.
     */
    private int brushSize = 10;
    /**
     * Painted inside frameClipRect before the zoom is applied, so scaleFactor does not enlarge it.
     */
    private BitmapDrawable texture;
    /**
     * Every onDraw pass is clipped to this rectangle. It starts as 0,0,0,0, so nothing that onDraw
     * paints is visible until setFrameClipRect supplies a real area.
     */
    private RectF frameClipRect = new RectF();

    /**
     * When true, every touch goes to the brushes and the sticker gestures are skipped entirely.
     */
    private boolean freeHandDrawMode;
    /**
     * Cleared by addSticker and by each committed stroke; only setSaved sets it to true.
     */
    private boolean saved = false;
    private Context context;

    /**
     * Receives the events forwarded from the gesture callbacks. setItemHighlighted and
     * setItemPressed come only from onTouchMove, when a handle icon is under the pointer.
     */
    public interface StickerListener {
        void onSelectionChanged(Object obj, TouchGestureHandler.TouchPointerState touchPointerState);

        void onItemDeselected(Object obj, TouchGestureHandler.TouchPointerState touchPointerState);

        void onItemMoved(Object obj, TouchGestureHandler.TouchPointerState touchPointerState);

        void setItemHighlighted(Object obj, boolean highlighted);

        void setItemPressed(Object obj, boolean pressed);
    }

    /**
     * Only while touchState reports a pointer down, it draws a circle at each of the first two
     * pointers with a radius of pressure times 40. For example, a pressure of 0.5 gives a 20 px
     * radius. With two pointers it also joins them with a line.
     */
    private void drawGuides(Canvas canvas) {
        if (this.touchState.isDown()) {
            this.guidePaint.setColor(Color.GREEN);
            this.guidePaint.setStrokeWidth(1.0f);
            this.guidePaint.setStyle(Paint.Style.STROKE);
            this.guidePaint.setAntiAlias(true);
            float[] posXs = this.touchState.getXs();
            float[] posYs = this.touchState.getYs();
            float[] pressures = this.touchState.getPressures();
            int pts = Math.min(this.touchState.getNumPoints(), 2);
            for (int n = 0; n < pts; n++) {
                float x = posXs[n];
                float y = posYs[n];
                canvas.drawCircle(x, y, pressures[n] * 20.0f * 2.0f, this.guidePaint);
            }
            if (pts == 2) {
                this.guidePaint.setStrokeWidth(2.0f);
                canvas.drawLine(posXs[0], posYs[0], posXs[1], posYs[1], this.guidePaint);
            }
        }
    }

    /**
     * The zoom applied around the view centre to the base bitmap and the stickers only; the
     * texture, the strokes and drawPath stay unscaled.
     */
    private float scaleFactor = 1.0f;

    /**
     * Swaps in a new empty list without redrawing. stickersAndText and the strokes are untouched,
     * and a list obtained earlier from getImages keeps its old entries.
     */
    public void resetStickers() {
        this.stickers = new ArrayList<>();
    }

    /**
     * The texture bounds come from frameClipRect as it stands at call time, truncated to whole
     * pixels. A later setFrameClipRect does not move the texture unless setTexture runs again.
     */
    private void updateTextureBounds() {
        if (texture != null) {
            RectF clipRect = new RectF(0, 0, getWidth(), getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(1 / scaleFactor, 1 / scaleFactor, clipRect.centerX(), clipRect.centerY());
            matrix.mapRect(clipRect);
            texture.setBounds((int) frameClipRect.left, (int) frameClipRect.top, (int) frameClipRect.right, (int) frameClipRect.bottom);
        }
    }

    private void drawTexture(Canvas canvas) {
        if (texture != null) {
            texture.draw(canvas);
        }
    }


    /**
     * The gesture handler calls this to read an item's current placement. Each branch passes the
     * centre, the mean of the x and y scales as one uniform scale (1.2 and 0.8 give 1.0), the
     * per-axis scales and the rotation. An object of any other type leaves viewTransform
     * unchanged.
     */
    @Override
    public void drawItem(Object obj, ViewTransform viewTransform) {
        if (obj instanceof TextArtSticker) {
            TextArtSticker textArtSticker = (TextArtSticker) obj;
            viewTransform.setTransformWithFlags(textArtSticker.getCenterX(), textArtSticker.getCenterY(), (flipFlags & 2) == 0, (textArtSticker.getScaleX() + textArtSticker.getScaleY()) / 2.0f,
                    (flipFlags & 2) != 0, textArtSticker.getScaleX(), textArtSticker.getScaleY(), (flipFlags & 1) != 0, textArtSticker.getRotation());
        } else if (obj instanceof BitmapSticker) {
            BitmapSticker bitmapSticker = (BitmapSticker) obj;
            viewTransform.setTransformWithFlags(bitmapSticker.getCenterX(), bitmapSticker.getCenterY(),
                    (flipFlags & 2) == 0, (bitmapSticker.getScaleX() + bitmapSticker.getScaleY()) / 2.0f,
                    (flipFlags & 2) != 0, bitmapSticker.getScaleX(),
                    bitmapSticker.getScaleY(), (flipFlags & 1) != 0, bitmapSticker.getAngle());
        } else if (obj instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) obj;
            viewTransform.setTransformWithFlags(textSticker.getCenterX(), textSticker.getCenterY(),
                    (flipFlags & 2) == 0, (textSticker.getScaleX() + textSticker.getScaleY()) / 2.0f,
                    (flipFlags & 2) != 0, textSticker.getScaleX(),
                    textSticker.getScaleY(), (flipFlags & 1) != 0, textSticker.getAngle());
        } else if (obj instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) obj;
            viewTransform.setTransformWithFlags(stickerItem.getCenterX(), stickerItem.getCenterY(),
                    (flipFlags & 2) == 0, (stickerItem.getScaleX() + stickerItem.getScaleY()) / 2.0f,
                    (flipFlags & 2) != 0, stickerItem.getScaleX(),
                    stickerItem.getScaleY(), (flipFlags & 1) != 0, stickerItem.getRotation());
        }
    }

    /**
     * Only records the pointer state for drawGuides and redraws; the item itself is not changed.
     */
    @Override
    public void onTouchBegin(Object obj, TouchGestureHandler.TouchPointerState touchPointerState) {
        this.touchState.set(touchPointerState);
        invalidate();
    }

    /**
     * Walks stickersAndText from the top down and stops at the first overlay whose right or left
     * handle icon is under the pointer and has a bitmap. A right-icon hit marks the entry
     * highlighted and a left-icon hit marks it pressed. onItemMoved is sent only when no icon was
     * hit, or when obj is null.
     */
    @Override
    public void onTouchMove(Object obj, TouchGestureHandler.TouchPointerState touchPointerState) {
        float x = touchPointerState.getX();
        float y = touchPointerState.getY();
        int size = this.stickersAndText.size();
        // Stays true while no handle icon has been hit, and is set to false when one is.
        boolean found = true;
        for (int i = size - 1; i >= 0; i--) {
            Object entry = this.stickersAndText.get(i);
            // This fully qualified TextArtSticker is a different class from the imported one, so
            // entries of the imported type go on to the StickerItem test instead.
            if (entry instanceof com.km.textoverphoto.utility.TextArtSticker) {
                com.km.textoverphoto.utility.TextArtSticker overlay = (com.km.textoverphoto.utility.TextArtSticker) entry;
                if (!overlay.isRightHandleHit(x, y) || overlay.getRightHandleBitmap() == null) {
                    if (!overlay.isLeftHandleHit(x, y) || overlay.getLeftHandleBitmap() == null) {
                        continue;
                    } else {
                        this.listener.setItemPressed(entry, true);
                    }
                } else {
                    this.listener.setItemHighlighted(entry, true);
                }
                found = false;
                break;
            } else if (!(entry instanceof StickerItem)) {
                continue;
            } else {
                StickerItem item = (StickerItem) entry;
                if (!item.isInRightIcon(x, y) || item.getRightIcon() == null) {
                    if (!item.isInLeftIcon(x, y) || item.getLeftIcon() == null) {
                        continue;
                    } else {
                        this.listener.setItemPressed(entry, true);
                    }
                } else {
                    this.listener.setItemHighlighted(entry, true);
                }
                found = false;
                break;
            }
        }
        // For example, if the pointer is on the right icon of the top item while dragging a
        // non-null obj, only setItemHighlighted fires and the move is not reported.
        if (found || obj == null) {
            this.listener.onItemMoved(obj, touchPointerState);
        }
    }

    /**
     * handleActionEvent also calls this with two nulls on every ACTION_DOWN that misses a handle.
     * That clears selectedSticker and passes null, null to the listener.
     */
    @Override
    public void onTouchEnd(Object obj, TouchGestureHandler.TouchPointerState touchPointerState) {
        if (obj instanceof TextSticker) {
            selectedSticker = (TextSticker) obj;
        } else {
            selectedSticker = null;
        }
        this.listener.onItemDeselected(obj, touchPointerState);
    }

    /**
     * Applies the handler's updated transform to the item and returns the item's own result, or
     * false for an unlisted type. A TextSticker is also remembered in pressedSticker, so that
     * ACTION_UP can swap it with the sticker it is released over.
     */
    @Override
    public boolean onItemTouch(Object obj, ViewTransform viewTransform, TouchGestureHandler.TouchPointerState touchPointerState) {
        boolean positionFrom;
        this.touchState.set(touchPointerState);
        // The TextArtSticker test runs before the TextSticker test, so an object matching both is
        // handled as TextArtSticker.
        if (obj instanceof TextArtSticker) {
            positionFrom = ((TextArtSticker) obj).setPosition(viewTransform);
        } else if (obj instanceof TextSticker) {
            pressedSticker = (TextSticker) obj;
            positionFrom = ((TextSticker) obj).setPositionFrom(viewTransform);
        } else if (obj instanceof StickerItem) {
            positionFrom = ((StickerItem) obj).placeFrom(viewTransform);
        } else {
            positionFrom = obj instanceof BitmapSticker ? ((BitmapSticker) obj).setPositionFrom(viewTransform) : false;
        }
        invalidate();
        return positionFrom;
    }

    /**
     * Tests stickersAndText from its last index down, then stickers from its last index down, and
     * returns the first entry containing the point, or null. Any overlay therefore wins over a
     * text sticker at the same spot. With stickersAndText holding A and B, both covering the
     * point, B is returned.
     */
    @Override
    public Object findItemAt(TouchGestureHandler.TouchPointerState touchPointerState) {
        float x = touchPointerState.getX();
        float y = touchPointerState.getY();
        // Used as a descending index; the loop breaks once it falls below zero.
        int size = this.stickersAndText.size() - 1;
        while (true) {
            if (size < 0) {
                break;
            }
            Object obj = this.stickersAndText.get(size);
            if (obj instanceof TextArtSticker) {
                if (((TextArtSticker) obj).containsPoint(x, y)) {
                    return obj;
                }
            } else if (obj instanceof StickerItem) {
                if (((StickerItem) obj).contains(x, y)) {
                    return obj;
                }
            } else if ((obj instanceof BitmapSticker) && ((BitmapSticker) obj).containsPoint(x, y)) {
                return obj;
            }
            size--;
        }
        for (int i = this.stickers.size() - 1; i >= 0; i--) {
            Object entry = this.stickers.get(i);
            // Within stickers, a TextSticker is tested with contains before the TextArtSticker
            // test with containsPoint.
            if (!(entry instanceof TextSticker) || !((TextSticker) entry).contains(x, y)) {
                if ((entry instanceof TextArtSticker) && ((TextArtSticker) entry).containsPoint(x, y)) {
                    return entry;
                }
            } else {
                return entry;
            }
        }
        return null;
    }

    /**
     * Keeps selectedSticker only for a TextSticker, so the handles in findControlPointAt belong
     * only to text stickers.
     */
    @Override
    public void onItemSelected(Object obj, TouchGestureHandler.TouchPointerState touchPointerState) {
        if (obj instanceof TextSticker) {
            selectedSticker = (TextSticker) obj;
        } else {
            selectedSticker = null;
        }
        this.listener.onSelectionChanged(obj, touchPointerState);
    }

    public int getAngle() {
        return this.angle;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getBlockPadding() {
        return this.blockPadding;
    }

    public RectF getFrameClipRect() {
        return frameClipRect;
    }

    /**
     * Returns the live stickers list, so changes made through it show on the next draw.
     */
    public ArrayList<Object> getImages() {
        return this.stickers;
    }

    public ArrayList<Object> getLayers() {
        return this.layers;
    }

    public int getLayersCount() {
        return this.layers.size();
    }


    /**
     * Runs the full draw pass, background included, into a view-sized bitmap and crops the
     * rectangle where the base bitmap sits, measured in unscaled coordinates. For example, a
     * 1080x1920 view with an 800x600 bitmap gives a crop at 140,660, 800 by 600. The base bitmap
     * must be non-null and no larger than the view, or createBitmap throws.
     */
    public Bitmap getSavedBitmap() {
        Bitmap fullBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(fullBitmap));
        return Bitmap.createBitmap(fullBitmap, (getWidth() / 2) - (this.bitmap.getWidth() / 2), (getHeight() / 2) - (this.bitmap.getHeight() / 2), this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    public ArrayList<Object> getStickersAndText() {
        return this.stickersAndText;
    }

    @Deprecated
    public int getStickersCount() {
        return this.stickers.size();
    }

    /**
     * Paints the same layers as onDraw into a new view-sized bitmap without the background colour
     * and returns it uncropped. The local bitmap shadows the field, so this.bitmap below is the
     * base image.
     */
    public Bitmap getTextureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.clipRect(frameClipRect);
        drawTexture(canvas);
        // There are two saves: the outer one holds the clip and the inner one the zoom. The first
        // restore therefore drops only the scale, and the second drops the clip.
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);

        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, (getWidth() / 2) - (this.bitmap.getWidth() / 2), (getHeight() / 2) - (this.bitmap.getHeight() / 2), null);
        }

        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            if (this.stickers.get(i) instanceof TextSticker) {
                ((TextSticker) this.stickers.get(i)).draw(canvas);
            }
        }
        // Unlike onDraw, StickerItem entries are painted here through drawSegments.
        for (int i = 0; i < this.stickersAndText.size(); i++) {
            if (this.stickersAndText.get(i) instanceof TextArtSticker) {
                ((TextArtSticker) this.stickersAndText.get(i)).draw(canvas);
            } else if (this.stickersAndText.get(i) instanceof StickerItem) {
                ((StickerItem) this.stickersAndText.get(i)).drawSegments(canvas);
            } else {
                ((BitmapSticker) this.stickersAndText.get(i)).draw(canvas);
            }
        }
        // From here on, strokes are drawn unscaled but still inside the frame clip.
        canvas.restore();
        Iterator it = this.redoStack.iterator();
        while (it.hasNext()) {
            ((BaseBrush) it.next()).draw(canvas);
        }
        if (this.currentBrush != null) {
            this.currentBrush.draw(canvas);
        }
        canvas.drawPath(this.drawPath, this.drawPaint);
        if (this.drawGuides) {
            drawGuides(canvas);
        }
        canvas.restore();
        return bitmap;

    }


    /**
     * Hides the frame on each TextSticker. It neither redraws nor clears selectedSticker.
     */
    public void deselectAll() {
        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            Object obj = this.stickers.get(i);
            if (obj instanceof TextSticker) {
                ((TextSticker) obj).setShowFrame(false);
            }
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first entry equal to obj; an absent obj still
     * triggers a redraw.
     */
    public void removeStickerText(Object obj) {
        this.stickersAndText.remove(obj);
        invalidate();
    }

    /**
     * When stickers held entries it becomes null here, so later calls that read it, such as
     * onDraw, findItemAt or addSticker, throw NullPointerException. The base bitmap is recycled,
     * so a caller still holding it can no longer draw it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.stickers.size() > 0) {
            this.stickers.clear();
            this.stickers = null;
        }
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
    }

    /**
     * The order is clip, texture, zoom, centred base bitmap, TextStickers, stickersAndText, drop
     * zoom, committed strokes, the live stroke, drawPath, guides, drop clip. Later layers cover
     * earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(frameClipRect);
        drawTexture(canvas);
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor, canvas.getWidth() / 2, canvas.getHeight() / 2);

        if (this.bitmap != null) {
            // Centring uses integer division. For example, a view 1080 wide and a bitmap 801 wide
            // give 540 - 400 = 140.
            canvas.drawBitmap(this.bitmap, (getWidth() / 2) - (this.bitmap.getWidth() / 2), (getHeight() / 2) - (this.bitmap.getHeight() / 2), null);
        }

        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            if (this.stickers.get(i) instanceof TextSticker) {
                ((TextSticker) this.stickers.get(i)).draw(canvas);
            }
        }
        for (int i = 0; i < this.stickersAndText.size(); i++) {
            if (this.stickersAndText.get(i) instanceof TextArtSticker) {
                ((TextArtSticker) this.stickersAndText.get(i)).draw(canvas);
            } else if (this.stickersAndText.get(i) instanceof StickerItem) {
                ((StickerItem) this.stickersAndText.get(i)).draw(canvas);
            } else {
                ((BitmapSticker) this.stickersAndText.get(i)).draw(canvas);
            }
        }
        canvas.restore();
        Iterator it = this.redoStack.iterator();
        while (it.hasNext()) {
            ((BaseBrush) it.next()).draw(canvas);
        }
        if (this.currentBrush != null) {
            this.currentBrush.draw(canvas);
        }
        canvas.drawPath(this.drawPath, this.drawPaint);
        if (this.drawGuides) {
            drawGuides(canvas);
        }
        canvas.restore();
    }

    /**
     * super.onMeasure runs last and sets the size again by its default rule, which for EXACTLY and
     * AT_MOST specs is the same spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The texture bounds are not recomputed on resize; they follow frameClipRect only when
     * setTexture runs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setMeasuredDimension(w, h);
    }

    // True when the sticker overlaps another sticker or has become smaller than the minimum size
    private boolean isOverlapping(TextSticker textSticker) {
        // The size test is evaluated only inside the loop, so if stickers holds no TextSticker a
        // tiny frame still passes. RectF.intersects needs strict overlap, so frames 0,0,100,100
        // and 100,0,200,100, which share only an edge, do not count.
        Iterator it = this.stickers.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof TextSticker) {
                if ((textSticker != next && RectF.intersects(((TextSticker) next).frame, textSticker.frame))
                        || textSticker.frame.width() < this.minWidth || textSticker.frame.height() < this.minHeight) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks left, top, right and bottom in that order, so where handles overlap the earlier one
     * wins. It returns null when no sticker is selected.
     */
    private ControlPoint findControlPointAt(MotionEvent motionEvent) {
        if (selectedSticker != null) {
            if (selectedSticker.leftHandle.contains(motionEvent.getX(), motionEvent.getY())) {
                return selectedSticker.leftHandle;
            }
            if (selectedSticker.topHandle.contains(motionEvent.getX(), motionEvent.getY())) {
                return selectedSticker.topHandle;
            }
            if (selectedSticker.rightHandle.contains(motionEvent.getX(), motionEvent.getY())) {
                return selectedSticker.rightHandle;
            }
            if (selectedSticker.bottomHandle.contains(motionEvent.getX(), motionEvent.getY())) {
                return selectedSticker.bottomHandle;
            }
        }
        return null;
    }

    /**
     * Runs on every non-draw event before the routing in onTouchEvent. getAction is compared
     * unmasked, so pointer-down and pointer-up events of a second finger match neither branch.
     */
    private void handleActionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activeControlPoint = findControlPointAt(event);
            if (activeControlPoint == null) {
                deselectAll();
                onTouchEnd(null, null);
            } else {
                resizeMode = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressedSticker != null) {
                // The release point is truncated to whole pixels before the frame test.
                this.swapWithStickerAt(pressedSticker, (int) event.getX(), (int) event.getY());
                pressedSticker = null;
            }
        }
    }

    /**
     * Picks the larger of the width and height ratios so that the bitmap covers the frame. A
     * 200x100 frame with a 100x100 bitmap keeps scale 2. A 100x200 frame starts at 1, and because
     * 100 < 200 it switches to 2. The sticker is then re-placed at the frame centre with
     * pendingInit set.
     */
    private void refreshSticker(Resources res, TextSticker s) {
        RectF frame = s.getFrame();
        float width = s.getBitmap().getWidth();
        float height = s.getBitmap().getHeight();
        float scale = frame.width() / width;
        if (height * scale < frame.height()) {
            scale = frame.height() / height;
        }
        s.pendingInit = true;
        s.updatePosition(res, frame.centerX(), frame.centerY(), scale);
    }

    /**
     * Always consumes the event. ACTION_UP changes nothing here, and resize mode stays on
     * afterwards.
     */
    private boolean handleResizeMove(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Calculate distance moved
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                // Move the control point, and move it back if the result is not allowed
                activeControlPoint.offset(dx, dy);
                // The centre must be recomputed after each offset so that isOverlapping tests the
                // moved frame.
                selectedSticker.updateCenter();
                if (isOverlapping(selectedSticker)) {
                    activeControlPoint.offset(-dx, -dy);
                    selectedSticker.updateCenter();
                }
                // The stored position is truncated. A move from 100 to 112.7 gives dx 12.7 but
                // stores 112, so the lost 0.7 is counted again in the next delta.
                lastTouchX = (int) event.getX();
                lastTouchY = (int) event.getY();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Exchanges only the bitmap and text while both frames stay put. Each sticker is then rescaled
     * to cover its own frame through refreshSticker. The temporaries are needed because s1 is
     * overwritten first.
     */
    public void swapStickers(TextSticker s1, TextSticker s2) {
        Bitmap tempImage = s1.getBitmap();
        String tempText = s1.getText();
        s1.setBitmap(s2.getBitmap());
        s1.setText(s2.getText());
        refreshSticker(getResources(), s1);
        s2.setBitmap(tempImage);
        s2.setText(tempText);
        refreshSticker(getResources(), s2);
        invalidate();
    }

    /**
     * Swaps with the lowest-index TextSticker, other than the given one, whose frame contains the
     * point; if none does, nothing changes. The parameter shadows the selectedSticker field.
     */
    public void swapWithStickerAt(TextSticker selectedSticker, int touchX, int touchY) {
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) instanceof TextSticker) {
                if (selectedSticker == stickers.get(i)) continue;
                RectF frame = ((TextSticker) stickers.get(i)).getFrame();
                if (frame.contains(touchX, touchY)) {
                    swapStickers(selectedSticker, (TextSticker) stickers.get(i));
                    break;
                }
            }
        }
    }

    /**
     * In draw mode, ACTION_DOWN builds a new brush from the current settings, ACTION_MOVE feeds it
     * and ACTION_UP commits it, and every event returns true. Otherwise, handleActionEvent runs
     * first, then either handleResizeMove or the gesture handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (freeHandDrawMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every branch sets colour and size and passes the first event. Spray also
                    // gets opacity, the density family gets density, and blur also gets a round
                    // cap.
                    if (brushStyle == BrushStyles.PENCIL) {
                        currentBrush = new PencilBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.SKETCH) {
                        currentBrush = new SketchBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.NEON) {
                        currentBrush = new NeonBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.ERASER) {
                        currentBrush = new EraserBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.TEXTURE) {
                        // Texture and mosaic brushes take the view size at the moment the touch
                        // begins.
                        currentBrush = new TextureBrush(getWidth(), getHeight());
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.MOSAIC) {
                        currentBrush = new MosaicBrush(getWidth(), getHeight());
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.SPRAY) {
                        currentBrush = new SprayBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setOpacity(brushOpacity);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.COLOR) {
                        currentBrush = new com.km.drawonphotolib.brushes.ColorBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.STROKE) {
                        currentBrush = new com.km.drawonphotolib.brushes.StrokeBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.PAINT) {
                        currentBrush = new com.km.drawonphotolib.brushes.PaintBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.PLAIN) {
                        currentBrush = new com.km.drawonphotolib.brushes.PlainBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.LINE) {
                        currentBrush = new com.km.drawonphotolib.brushes.LineBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.DOT) {
                        currentBrush = new DotBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.DENSITY) {
                        currentBrush = new com.km.drawonphotolib.brushes.DensityBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushDensity);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.DENSITY_STROKE) {
                        currentBrush = new com.km.drawonphotolib.brushes.DensityStrokeBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushDensity);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.MARKER) {
                        currentBrush = new MarkerBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushDensity);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.HIGHLIGHT) {
                        currentBrush = new HighlightBrush();
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushDensity);
                        currentBrush.onTouch(motionEvent);
                    } else if (brushStyle == BrushStyles.BLUR) {
                        // Blur is the only brush built with the Context stored by the
                        // constructors.
                        currentBrush = new BlurBrush(context);
                        currentBrush.setColor(brushColor);
                        currentBrush.setSize(brushSize);
                        currentBrush.setDensity(brushDensity);
                        currentBrush.setCap(Paint.Cap.ROUND);
                        currentBrush.onTouch(motionEvent);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.currentBrush != null) {
                        this.currentBrush.onTouch(motionEvent);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.currentBrush != null) {
                        // The stroke is stored before its final onTouch, and it then stays in
                        // redoStack until undo moves it.
                        this.saved = false;
                        this.redoStack.add(this.currentBrush);
                        // Committing a new stroke discards the undone ones, so redo cannot bring
                        // them back after fresh drawing.
                        this.undoStack.clear();
                        this.currentBrush.onTouch(motionEvent);
                        this.currentBrush = null;
                        break;
                    }
                    break;
            }
            invalidate();
            return true;
        }
        // handleActionEvent has to run before the resizeMode test, so that an ACTION_DOWN on a
        // handle switches resizing on for that same event.
        handleActionEvent(motionEvent);
        if (resizeMode) {
            return handleResizeMove(motionEvent);
        }
        return touchHandler.onTouchEvent(motionEvent);

    }

    /**
     * Marks the view unsaved but does not redraw.
     */
    public void addSticker(Object obj) {
        this.saved = false;
        this.stickers.add(obj);
    }

    /**
     * Neither redraws nor marks the view unsaved.
     */
    public void addStickerText(Object obj) {
        this.stickersAndText.add(obj);
    }

    public boolean isFreeHandDrawMode() {
        return this.freeHandDrawMode;
    }

    public boolean isSaved() {
        return this.saved;
    }

    /**
     * Casts every entry, so stickers must hold only TextSticker objects or this throws
     * ClassCastException.
     */
    public void set3DEnabled(boolean selected) {
        int size = this.stickers.size();
        for (int i = 0; i < size; i++) {
            ((TextSticker) this.stickers.get(i)).setShadowEnabled(selected);
        }
        invalidate();
    }

    /**
     * Recycles the previous base bitmap before replacing it. Passing the bitmap already held
     * therefore recycles it before it is stored again.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            System.gc();
        }
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Applies the change in padding to every TextSticker inset. Going from 4 to 10 adds 6, so an
     * inset of 2 becomes 8. The view is not redrawn.
     */
    public void setBlockPadding(int padding) {

        int inset = padding - this.blockPadding;

        for (int index = 0; index < this.stickers.size(); index++) {
            if (this.stickers.get(index) instanceof TextSticker) {
                int newInset = ((TextSticker) this.stickers.get(index)).getInset() + inset;
                ((TextSticker) this.stickers.get(index)).setInset(newInset);
            }
        }
        this.blockPadding = padding;
    }

    /**
     * Affects the next brush and drawPaint; a stroke already in progress keeps its old size.
     */
    public void setBrushSize(int brushWidth) {
        this.brushSize = brushWidth;
        this.drawPaint.setStrokeWidth(brushWidth);
        invalidate();
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
        this.drawPaint.setColor(color);
        invalidate();
    }

    /**
     * Copies colour, size, opacity, density and style from a template brush, then drops it. The
     * argument must be a non-null BaseBrush, and any stroke in progress is discarded.
     */
    public void setDrawingObject(Object drawingObject) {
        this.currentBrush = (BaseBrush) drawingObject;
        this.brushColor = currentBrush.getColor();
        this.brushSize = currentBrush.getSize();
        this.brushOpacity = this.currentBrush.getOpacity();
        this.brushDensity = this.currentBrush.getDensity();
        this.brushStyle = currentBrush.getStyle();
        this.currentBrush = null;
    }

    /**
     * Stores the caller's RectF itself, so later changes to that object change the clip.
     */
    public void setFrameClipRect(RectF frameClipRect) {
        this.frameClipRect = frameClipRect;
    }

    public void setFreeHandDrawMode(boolean isDrawMode) {
        this.freeHandDrawMode = isDrawMode;
    }

    public void setLayers(ArrayList<Object> arrayList) {
        this.layers = arrayList;
    }

    /**
     * Stores the StickerListener that every callback forwards to. It must be non-null before touch
     * handling, since each ACTION_DOWN off a handle notifies it.
     */
    public void setOnLongClickListener(StickerListener stickerListener) {
        this.listener = stickerListener;
    }

    /**
     * Sets every TextSticker to the same absolute angle; the angle field is left unchanged.
     */
    public void setPathAngle(int angle) {
        for (int i = 0; i < this.stickers.size(); i++) {
            if (this.stickers.get(i) instanceof TextSticker) {
                ((TextSticker) this.stickers.get(i)).setRotation(angle);
            }
        }
        invalidate();
    }

    public void setResizeMode(boolean resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setSaved(boolean value) {
        this.saved = value;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * The bounds are taken from frameClipRect at this moment, and no redraw is requested.
     */
    public void setTexture(Bitmap texture) {
        this.texture = new BitmapDrawable(getResources(), texture);
        updateTextureBounds();
    }

    /**
     * Re-places the last entry of stickers at x,y with the same cover scale as refreshSticker. An
     * empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    public void adjustLastSticker(Context context, float x, float y, RectF mwindow) {
        Resources res = context.getResources();
        int s = this.stickers.size() - 1;
        if (this.stickers.get(s) instanceof TextSticker) {
            RectF frame = ((TextSticker) this.stickers.get(s)).getFrame();
            float width = ((TextSticker) this.stickers.get(s)).getBitmap().getWidth();
            float height = ((TextSticker) this.stickers.get(s)).getBitmap().getHeight();
            float finalScale = frame.width() / width;
            if (height * finalScale < frame.height()) {
                finalScale = frame.height() / height;
            }
            ((TextSticker) this.stickers.get(s)).updatePosition(res, x, y, finalScale);
        }
    }

    /**
     * A BitmapSticker is placed at scale 1.0, while a StickerItem receives the whole position
     * array.
     */
    public void adjustLastText(Context context, boolean isStickerAdded, int[] position) {
        Resources res = context.getResources();
        // With isStickerAdded, the last entry is placed at (position[0], position[1]), and the list
        // must not be empty. Otherwise, only a selected BitmapSticker in the last slot matches,
        // and it moves itself.
        int s = this.stickersAndText.size();
        int n = 0;
        if (isStickerAdded) {
            if (this.stickersAndText.get(s - 1) instanceof BitmapSticker) {
                ((BitmapSticker) this.stickersAndText.get(s - 1)).updatePosition(res, position[0], position[1], 1.0f);
                return;
            } else if (this.stickersAndText.get(s - 1) instanceof StickerItem) {
                ((StickerItem) this.stickersAndText.get(s - 1)).relocate(res, position);
                return;
            } else {
                return;
            }
        }
        // Only index size - 1 can satisfy the test, so the loop in effect checks just the last
        // entry.
        while (true) {
            if (n >= this.stickersAndText.size()) {
                return;
            }
            if ((this.stickersAndText.get(n) instanceof BitmapSticker) && ((BitmapSticker) this.stickersAndText.get(n)).isSelected() && this.stickersAndText.size() == n + 1) {
                int i = n;
                ((BitmapSticker) this.stickersAndText.get(i)).updatePosition(res, position[0], position[1], 1.0f);
                return;
            }
            n++;
        }
    }

    public void undo() {
        // Moves the newest drawn stroke (redoStack, the list onDraw paints) into undoStack. An
        // empty list does nothing.
        if (this.redoStack.size() > 0) {
            this.undoStack.add(this.redoStack.remove(this.redoStack.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        // Moves the newest undone stroke back into redoStack, which onDraw paints. An empty list
        // does nothing.
        if (this.undoStack.size() > 0) {
            this.redoStack.add(this.undoStack.remove(this.undoStack.size() - 1));
            invalidate();
        }
    }

    /**
     * Stroke style with round joins and caps. Width and colour come from brushSize (10) and
     * drawColor (white), whose field initialisers have already run.
     */
    private void initPaint() {
        this.drawPaint = new Paint();
        this.drawPaint.setStrokeWidth(brushSize);
        this.drawPaint.setAntiAlias(true);
        this.drawPaint.setDither(true);
        this.drawPaint.setStyle(Paint.Style.STROKE);
        this.drawPaint.setStrokeJoin(Paint.Join.ROUND);
        this.drawPaint.setStrokeCap(Paint.Cap.ROUND);
        this.drawPaint.setColor(drawColor);
    }

    public StickerView(Context context) {
        // The constructors chain, so the software layer is requested once
        // per level. Only this constructor sets a black background.
        this(context, null);
        this.context = context;
        if (Build.VERSION.SDK_INT >= 11) {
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
     * The constructor every other one chains to. It creates empty item lists and a gesture handler
     * that calls back into this view, and initPaint runs last.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layers = new ArrayList<>();
        this.stickers = new ArrayList<>();
        this.stickersAndText = new ArrayList<>();
        this.angle = 0;
        this.touchHandler = new TouchGestureHandler(this);
        this.touchState = new TouchGestureHandler.TouchPointerState();
        this.drawGuides = false;
        this.flipFlags = 1;
        this.guidePaint = new Paint();

        this.resizeMode = false;
        this.context = context;
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initPaint();
    }
}
