/*
 * Draws a picture-in-picture editing canvas: a bitmap fitted to the view, numbered add buttons,
 * stickers below or above a texture overlay, border paths and freehand brush strokes. The view is
 * the GestureCallback of a TouchController. findObjectAt picks the sticker under the pointer,
 * applyTransform seeds the gesture from that sticker's center, scale and angle, and
 * updateTransform writes the result back and redraws. onTouchEvent sends input to the selected
 * brush in freehand mode, to a visible add button on a press, or otherwise to the controller. The
 * button and tap listeners are called without a null check, so they must be set before touches
 * arrive.
 */
package com.km.textoverphoto.features.quotegrids.pinchtozoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EraserBrush;
import com.km.drawonphotolib.brushes.FeltBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.GradientBrush;
import com.km.drawonphotolib.brushes.HighlightBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.OutlineBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushes.ChalkBrush;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class PIPBlurView extends View implements TouchController.GestureCallback {
    // Passed to BlurBrush when a blur stroke starts.
    Context context;
    // When non-null, drives the fitted clip rectangle and enables add buttons and the texture's
    // fitted rectangle in onDraw.
    private Bitmap bitmap;
    // Filled lazily by onDraw from addButtonPositions; each button's index is 1-based.
    public ArrayList<AddButton> addButtons;
    // Image handed to every AddButton that onDraw builds.
    private Bitmap addButtonBitmap;
    // Read only while addButtonsCreated is false, so replacing it after the first build changes
    // nothing on screen.
    ArrayList<PointF> addButtonPositions;
    // These five brush settings are copied from a prototype by setDrawingObject and applied to
    // each new stroke on ACTION_DOWN.
    private int brushAlpha;
    private int brushColor;
    private float brushHardness;
    private int brushSize;
    private int brushStyle;
    // Drawn every frame after the brush strokes; its width and color follow setBrushSize and
    // setDrawColor.
    public Paint brushPaint;
    public Path brushPath;

    // Receives selectedIndex and the pressed button's 1-based index.
    public interface OnButtonClickListener {
        void onButtonClick(int selectedIndex, int buttonIndex);
    }

    // From onObjectTapped the index argument is always -1.
    public interface OnTapListener {
        void onTap(Object obj, TouchController.PointerState pointerState, int index);
    }

    // Bit 1 is passed as the boolean beside the angle in Transform.set. Bit 2 is passed true
    // beside the separate x and y scales and false beside the averaged scale. With the default 1,
    // the averaged scale and the angle are flagged.
    private int flags;
    private boolean freeHandDrawMode;
    private OnTapListener tapListener;

    // Border paths, drawn with borderPaint between the below-texture stickers and the texture;
    // kept by reference.
    private List<Path> pathList;

    private OnButtonClickListener buttonListener;
    // True by default, so green touch markers are drawn while a pointer is down.
    private boolean showOverlay;
    // Reported unchanged to the button listener with every add-button press.
    private int selectedIndex;
    private Paint paint;
    private Paint borderPaint;
    private int drawColor;

    private TouchController touchHandler;
    // Copied from the controller in moveToFront and updateTransform, then read by
    // drawTouchOverlay.
    private TouchController.PointerState touchState;
    // Holds the offsets of the fitted image; only left and top feed the rectangles built in
    // onDraw.
    public RectF imageBounds;

    // Z-order list: the last element is drawn on top, and findObjectAt scans from the end.
    private ArrayList<Object> objects;

    // Completed strokes, drawn in order every frame; currentDrawing is the stroke still being
    // dragged, or null between strokes.
    private List<BaseBrush> finishedDrawingsList;
    private BaseBrush currentDrawing;

    // Stored for getFrame only; onDraw never draws it.
    private Bitmap frame;
    private Bitmap texture;
    // Once true, onDraw stops building buttons, so a later setAddButtonList has no effect unless
    // this is cleared.
    public boolean addButtonsCreated;
    // While true, onDraw neither builds nor draws add buttons; presses on existing visible buttons
    // are still hit-tested.
    public boolean locked;


    // Delegates to the attribute constructor with no attributes; the context assignment after the
    // chain repeats what the three-argument constructor already did.
    public PIPBlurView(Context context) {
        this(context, null);
        this.context = context;
        if (Build.VERSION.SDK_INT >= 11) {
            // Because the constructors chain, this runs once per constructor in the chain.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public PIPBlurView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.context = context;
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // Does all field setup, and the shorter constructors reach it first. The brush paint starts as
    // a white, 10-pixel, round-capped stroke, and the border paint has a square cap with no color
    // or width until its setters run.
    public PIPBlurView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.objects = new ArrayList<>();
        this.touchHandler = new TouchController(this);
        this.touchState = new TouchController.PointerState();
        this.showOverlay = true;
        this.flags = 1;
        this.paint = new Paint();
        this.imageBounds = new RectF();
        this.addButtons = new ArrayList<>();
        this.addButtonsCreated = false;
        this.finishedDrawingsList = new ArrayList<>();
        this.drawColor = Color.WHITE;
        this.brushSize = 10;
        this.addButtonPositions = new ArrayList<>();
        this.locked = false;
        this.context = context;
        this.brushPaint = new Paint();
        this.brushPaint.setStrokeWidth((float) this.brushSize);
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setDither(true);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setColor(this.drawColor);
        this.brushPath = new Path();
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setDither(true);
        this.pathList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // Circle radius is pressure times 40, so a pressure of 0.5 gives a 20-pixel circle. At most
    // two pointers are marked, and a line joins them when there are two.
    private void drawTouchOverlay(Canvas canvas) {
        if (this.touchState.isDown()) {
            this.paint.setColor(Color.GREEN);
            this.paint.setStrokeWidth(1.0f);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setAntiAlias(true);
            float[] xs = this.touchState.getXs();
            float[] ys = this.touchState.getYs();
            float[] pressures = this.touchState.getPressures();
            int min = Math.min(this.touchState.getNumTouchPoints(), 2);
            for (int i = 0; i < min; i++) {
                canvas.drawCircle(xs[i], ys[i], pressures[i] * 20.0f * 2.0f, this.paint);
            }
            if (min == 2) {
                this.paint.setStrokeWidth(2.0f);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.paint);
            }
        }
    }

    // Forwards with index -1, so listeners can tell a sticker tap from an indexed one.
    @Override
    public void onObjectTapped(Object obj, TouchController.PointerState pointerState) {
        this.tapListener.onTap(obj, pointerState, -1);
    }

    // Loads the sticker's current center, scales and angle into the gesture transform, so a drag,
    // pinch or twist continues from the sticker's present pose.
    @Override
    public void applyTransform(Object obj, SvgStickerObject.Transform transform) {
        if (obj instanceof SvgStickerObject) {
            SvgStickerObject svgStickerObject = (SvgStickerObject) obj;
            transform.set(svgStickerObject.getCenterX(), svgStickerObject.getCenterY(), (this.flags & 2) == 0, (svgStickerObject.getScaleX() + svgStickerObject.getScaleY()) / 2.0f, (this.flags & 2) != 0, svgStickerObject.getScaleX(), svgStickerObject.getScaleY(), (this.flags & 1) != 0, svgStickerObject.getAngle());
            return;
        }
        SvgStickerObject sticker = (SvgStickerObject) obj;
        transform.set(sticker.getCenterX(), sticker.getCenterY(), (this.flags & 2) == 0, (sticker.getScaleX() + sticker.getScaleY()) / 2.0f, (this.flags & 2) != 0, sticker.getScaleX(), sticker.getScaleY(), (this.flags & 1) != 0, sticker.getAngle());
    }

    // Two passes, each from the front of the list. The first returns any on-top sticker under the
    // point, locked or not. The second returns only stickers that are neither on top nor locked. A
    // null result means the touch hit nothing.
    @Override
    public Object findObjectAt(TouchController.PointerState pointerState) {
        float x = pointerState.getX();
        float y = pointerState.getY();
        int size = this.objects.size() - 1;
        Object obj;
        while (size >= 0) {
            obj = this.objects.get(size);
            if (obj instanceof SvgStickerObject) {
                SvgStickerObject svgStickerObject = (SvgStickerObject) obj;
                if (svgStickerObject.isOnTop() && svgStickerObject.containsPoint(x, y)) {
                    return obj;
                }
            }
            size--;
        }
        for (size = this.objects.size() - 1; size >= 0; size--) {
            obj = this.objects.get(size);
            if (obj instanceof SvgStickerObject) {
                SvgStickerObject sticker = (SvgStickerObject) obj;
                if (!(sticker.isOnTop() || sticker.isLocked())) {
                    if (sticker.containsPoint(x, y)) {
                        return obj;
                    }
                }
            }
        }
        return null;
    }


    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Bitmap getFrame() {
        return this.frame;
    }

    public boolean getFreeHandDrawMode() {
        return this.freeHandDrawMode;
    }

    // Returns the backing list itself, so caller changes alter what is drawn and hit-tested.
    public ArrayList<Object> getImages() {
        return this.objects;
    }

    // Counts built buttons, so it is 0 until the first onDraw with a bitmap has created them.
    public int getNumberOfRectInFrame() {
        return this.addButtons.size();
    }

    public Bitmap getTexture() {
        return this.texture;
    }

    // Removing and re-adding puts the object at the end of the list, which draws it last and makes
    // findObjectAt test it first. A null object only records the pointer state and redraws.
    @Override
    public void moveToFront(Object obj, TouchController.PointerState pointerState) {
        this.touchState.set(pointerState);
        if (obj != null) {
            this.objects.remove(obj);
            this.objects.add(obj);
        }
        invalidate();
    }

    // Redraws only when the sticker reports a change; any non-sticker object returns false and
    // nothing is redrawn.
    @Override
    public boolean updateTransform(Object obj, SvgStickerObject.Transform transform, TouchController.PointerState pointerState) {
        this.touchState.set(pointerState);
        boolean changed;
        if (obj instanceof SvgStickerObject) {
            changed = ((SvgStickerObject) obj).setTransform(transform);
        } else {
            changed = false;
        }
        if (changed) {
            invalidate();
        }
        return changed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float ratio;
        Rect textureRect = null;

        // Fits the texture width to the view width and centers it vertically; if that height
        // exceeds the view, it fits the height and centers horizontally. For a 1080x1920 view and
        // a 1000x500 texture, ratio 2 gives height 540, top 690 and rect (0,690,1080,1230). A
        // 500x1000 texture gives height 2160, over 1920, so the rect becomes (60,0,1020,1920).
        if (bitmap != null && texture != null) {

            ratio = (((float) texture.getWidth()) * 1.0f) / (((float) texture.getHeight()) * 1.0f);
            float hViewScale = (getWidth() * 1.0f) / ratio;
            float wViewScale = getWidth();

            imageBounds.left = 0.0f;
            imageBounds.top = (((float) getHeight()) - hViewScale) / 2.0f;
            imageBounds.bottom = (((float) getHeight()) - hViewScale) / 2.0f;

            if (hViewScale > ((float) getHeight()) * 1.0f) {
                hViewScale = (float) getHeight();
                wViewScale = (((float) getHeight()) * 1.0f) * ratio;
                imageBounds.left = (((float) getWidth()) - wViewScale) / 2.0f;
                imageBounds.right = (((float) getWidth()) - wViewScale) / 2.0f;
                imageBounds.top = 0.0f;
                imageBounds.bottom = 0.0f;
            }

            textureRect = new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (imageBounds.left + wViewScale), (int) (imageBounds.top + hViewScale));
        }
        int numObjects = this.objects.size();
        // Repeats the same fit for the bitmap's own aspect ratio, overwriting imageBounds.
        if (this.bitmap != null) {

            ratio = (((float) this.bitmap.getWidth()) * 1.0f) / (((float) this.bitmap.getHeight()) * 1.0f);
            float hViewScale = (getWidth() * 1.0f) / ratio;
            float wViewScale = getWidth();

            imageBounds.top = (((float) getHeight()) - hViewScale) / 2.0f;
            imageBounds.bottom = (((float) getHeight()) - hViewScale) / 2.0f;

            if (hViewScale > ((float) getHeight()) * 1.0f) {
                hViewScale = (float) getHeight();
                wViewScale = (((float) getHeight()) * 1.0f) * ratio;
                imageBounds.left = (((float) getWidth()) - wViewScale) / 2.0f;
                imageBounds.right = (((float) getWidth()) - wViewScale) / 2.0f;
                imageBounds.top = 0.0f;
                imageBounds.bottom = 0.0f;
            }

            // Everything drawn after this in the frame, including texture, stickers and strokes,
            // is confined to the fitted bitmap rectangle.
            canvas.clipRect(new Rect((int) this.imageBounds.left, (int) this.imageBounds.top, (int) (this.imageBounds.left + wViewScale), (int) (this.imageBounds.top + hViewScale)));

            if (!this.locked) {
                // Builds buttons once from the stored positions. The counter is incremented before
                // assignment, so three positions give indices 1, 2 and 3.
                if (!(this.addButtonsCreated || this.addButtonPositions == null)) {
                    int i = 0;
                    while (i < this.addButtonPositions.size()) {
                        AddButton rectangle = new AddButton(this.addButtonBitmap, this.addButtonPositions.get(i).x, this.addButtonPositions.get(i).y);
                        i++;
                        rectangle.index = i;
                        this.addButtons.add(rectangle);
                    }
                    this.addButtonsCreated = true;
                }
                if (!this.locked) {
                    for (int i2 = 0; i2 < this.addButtons.size(); i2++) {
                        if (!this.addButtons.get(i2).hidden) {
                            this.addButtons.get(i2).draw(canvas);
                        }
                    }
                }
            }
        }
        // Layer order: below-texture stickers, border paths, texture, on-top or above-texture
        // stickers, then strokes and the touch overlay.
        for (int i3 = 0; i3 < numObjects; i3++) {
            if ((this.objects.get(i3) instanceof SvgStickerObject) && ((SvgStickerObject) this.objects.get(i3)).isBelowTexture()) {
                ((SvgStickerObject) this.objects.get(i3)).draw(canvas);
            }
        }
        if (this.pathList != null) {
            for (int i4 = 0; i4 < pathList.size(); i4++) {
                canvas.drawPath(this.pathList.get(i4), this.borderPaint);
            }
        }
        if (this.texture != null) {
            // The texture is scaled into its fitted rectangle when one was computed.
            if (textureRect != null) {
                canvas.drawBitmap(this.texture, null, textureRect, null);
            } else {
                // Without a bitmap no fitted rect exists, so the texture is drawn at its own pixel
                // size from the view's top-left corner.
                canvas.drawBitmap(this.texture, 0, 0, null);
            }
        }
        // On-top stickers are drawn over the texture even when not flagged above it; both kinds
        // follow list order.
        for (int i5 = 0; i5 < numObjects; i5++) {
            if (this.objects.get(i5) instanceof SvgStickerObject) {
                if (((SvgStickerObject) this.objects.get(i5)).isOnTop()) {
                    ((SvgStickerObject) this.objects.get(i5)).draw(canvas);
                } else if (((SvgStickerObject) this.objects.get(i5)).isAboveTexture()) {
                    ((SvgStickerObject) this.objects.get(i5)).draw(canvas);
                }
            }
        }
        // Finished strokes, then the live stroke, then brushPath, so the latest drawing appears
        // over earlier ones.
        for (BaseBrush brush : this.finishedDrawingsList) {
            brush.draw(canvas);
        }
        if (this.currentDrawing != null) {
            this.currentDrawing.draw(canvas);
        }
        canvas.drawPath(this.brushPath, this.brushPaint);
        if (this.showOverlay) {
            drawTouchOverlay(canvas);
        }
    }

    // In freehand mode every event is consumed here and never reaches touchHandler. Actions are
    // compared unmasked, so secondary-pointer actions match no case and only cause a redraw.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.freeHandDrawMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each press creates a new brush with the current color and size. Spray also
                    // takes hardness. Gradient, chalk, marker, pencil and blur also take alpha.
                    // Texture and mosaic are sized to the view, and blur gets the context and a
                    // round cap. An unmatched style creates nothing, and the following moves are
                    // ignored.
                    if (this.brushStyle == BrushStyles.SKETCH) {
                        this.currentDrawing = new SketchBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.DOT) {
                        this.currentDrawing = new DotBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.NEON) {
                        this.currentDrawing = new NeonBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.ERASER) {
                        this.currentDrawing = new EraserBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.TEXTURE) {
                        this.currentDrawing = new TextureBrush(getWidth(), getHeight());
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.MOSAIC) {
                        this.currentDrawing = new MosaicBrush(getWidth(), getHeight());
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.SPRAY) {
                        this.currentDrawing = new SprayBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setHardness(this.brushHardness);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.OUTLINE) {
                        this.currentDrawing = new OutlineBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.GLOW) {
                        this.currentDrawing = new GlowBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.CRAYON) {
                        this.currentDrawing = new CrayonBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.FELT) {
                        this.currentDrawing = new FeltBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.LINE) {
                        this.currentDrawing = new LineBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.HIGHLIGHT) {
                        this.currentDrawing = new HighlightBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.GRADIENT) {
                        this.currentDrawing = new GradientBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setAlpha(this.brushAlpha);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.CHALK) {
                        this.currentDrawing = new ChalkBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setAlpha(this.brushAlpha);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.MARKER) {
                        this.currentDrawing = new MarkerBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setAlpha(this.brushAlpha);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.PENCIL) {
                        this.currentDrawing = new PencilBrush();
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setAlpha(this.brushAlpha);
                        this.currentDrawing.onTouch(motionEvent);
                    } else if (this.brushStyle == BrushStyles.BLUR) {
                        this.currentDrawing = new BlurBrush(this.context);
                        this.currentDrawing.setColor(this.brushColor);
                        this.currentDrawing.setSize(this.brushSize);
                        this.currentDrawing.setAlpha(this.brushAlpha);
                        this.currentDrawing.setStrokeCap(Paint.Cap.ROUND);
                        this.currentDrawing.onTouch(motionEvent);
                        break;
                    }
                    break;
                // The stroke joins the finished list before its final event and is then cleared,
                // so the next press starts a new brush.
                case MotionEvent.ACTION_UP:
                    if (this.currentDrawing != null) {
                        this.finishedDrawingsList.add(this.currentDrawing);
                        this.currentDrawing.onTouch(motionEvent);
                        this.currentDrawing = null;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.currentDrawing != null) {
                        this.currentDrawing.onTouch(motionEvent);
                        break;
                    }
                    break;
            }
            // Redraws after every event so the live stroke follows the finger.
            invalidate();
            return true;
        }
        int i;
        // Outside freehand mode a press is first tested against the add buttons using the raw
        // screen coordinates. The first visible hit fires the listener and consumes the event;
        // otherwise the controller handles it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            for (i = 0; i < this.addButtons.size(); i++) {
                AddButton rectangle = this.addButtons.get(i);
                if (rectangle != null && rectangle.hitTest(rawX, rawY) && !rectangle.hidden) {
                    this.buttonListener.onButtonClick(this.selectedIndex, rectangle.index);
                    return true;
                }
            }
        }
        return this.touchHandler.onTouchEvent(motionEvent);
    }

    // Takes effect only before the buttons are first built (addButtonsCreated false).
    public void setAddButtonList(ArrayList<PointF> arrayList) {
        this.addButtonPositions = arrayList;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderSize(int size) {
        this.borderPaint.setStrokeWidth(size);
        invalidate();
    }

    // Changes both the brushPath stroke width and the size given to later brush strokes.
    public void setBrushSize(int size) {
        this.brushSize = size;
        this.brushPaint.setStrokeWidth(size);
        invalidate();
    }

    // Affects only brushPaint; brush strokes take their color from the prototype given to
    // setDrawingObject.
    public void setDrawColor(int color) {
        this.drawColor = color;
        this.brushPaint.setColor(color);
        invalidate();
    }

    // The object serves only as a template. Its color, size, hardness, alpha and style are copied
    // for later strokes, and currentDrawing is cleared, so a stroke in progress is dropped without
    // being added to the finished list.
    public void setDrawingObject(Object obj) {
        this.currentDrawing = (BaseBrush) obj;
        this.brushColor = this.currentDrawing.getColor();
        this.brushSize = this.currentDrawing.getSize();
        this.brushHardness = this.currentDrawing.getHardness();
        this.brushAlpha = this.currentDrawing.getAlpha();
        this.brushStyle = this.currentDrawing.getStyle();
        this.currentDrawing = null;
    }

    public void setFrame(Bitmap bitmap) {
        this.frame = bitmap;
    }

    // Does not redraw; the mode applies from the next touch event.
    public void setFreeHandDrawMode(boolean enabled) {
        this.freeHandDrawMode = enabled;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.buttonListener = onButtonClickListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.tapListener = onTapListener;
    }

    // The list is drawn by reference each frame with borderPaint, so later edits to it show at the
    // next redraw.
    public void setPathList(List<Path> list) {
        this.pathList = list;
        String sizeText = "";
        sizeText = sizeText + list.size();
        invalidate();
    }

    // Does not redraw; the new texture appears at the next invalidate.
    public void setTexture(Bitmap bitmap) {
        this.texture = bitmap;
    }
}
