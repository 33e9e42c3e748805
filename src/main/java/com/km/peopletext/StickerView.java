/*
 * Custom view that paints a background colour, a centred background bitmap, background items,
 * stickers and freehand brush strokes, and handles touch in one of two modes. With free-hand mode
 * off, events go to a TouchController. The TouchController.Listener methods here find the item
 * under a point, report its centre, scale and rotation, apply a new transform and bring it to the
 * front on release. Handle hits and touches are passed to an OnTapListener. With free-hand mode
 * on, each down-move-up sequence builds one brush stroke kept on an undo stack, with undone
 * strokes moved to a redo stack.
 */
package com.km.peopletext;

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
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EraserBrush;
import com.km.drawonphotolib.brushes.FeatherBrush;
import com.km.drawonphotolib.brushes.FlatBrush;
import com.km.drawonphotolib.brushes.HighlightBrush;
import com.km.drawonphotolib.brushes.LineBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.MosaicBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.RoundBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SmoothBrush;
import com.km.drawonphotolib.brushes.SoftBrush;
import com.km.drawonphotolib.brushes.SolidBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.svgstickers.render.StickerItem;
import com.km.textartlib.customviews.TextArtObject;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View implements TouchController.Listener {

  /**
   * Foreground items of mixed types. A later index is painted later, so it appears on top, and
   * findItemAt checks it first; onItemReleased moves a released item to the end.
   */
  private ArrayList<Object> stickers = new ArrayList<>();
  /**
   * Items kept apart from stickers: they are painted after the background bitmap but before the
   * non-image stickers, hit-tested last, never reordered, and never reported through onItemMoved.
   */
  private ArrayList<Object> backgroundItems = new ArrayList<>();
  private TouchController touchHandler = new TouchController(this);
  /**
   * Copied from the template brush given to setDrawingObject and applied to each new stroke on
   * ACTION_DOWN.
   */
  private int brushStyle, brushHardness;
  /**
   * Latest touch state, copied in onItemReleased and onItemTransform and read by drawTouchGuides.
   */
  private TouchController.TouchPoint touchPoint = new TouchController.TouchPoint();
  /**
   * No code here changes this, so guides are painted whenever touchPoint reports a finger down,
   * both on screen and in getTextureBitmap.
   */
  private boolean showTouchGuides = true;
  /**
   * Bit flags read by updateItemBounds: bit 1 feeds the boolean passed just before rotation, and
   * bit 2 picks which scale form is marked, averaged or separate; the value 1 sets only bit 1.
   */
  private int flags = 1;
  private Paint guidePaint = new Paint();
  private OnTapListener tapListener;
  /**
   * Written by setBackgroundBitmap, onDraw and getTextureBitmap. Left and right always get the
   * same value, as do top and bottom, so it holds an offset rather than a full rectangle.
   */
  public RectF imageBounds = new RectF();
  private Bitmap bitmap;

  /**
   * Updated by setBrushSize and setDrawColor; new strokes take their colour from brushColor, not
   * from this paint.
   */
  public Paint drawPaint;
  private int drawColorValue = Color.WHITE;
  private int brushSize = 10;
  private int brushColor;
  private float brushOpacity;
  /**
   * Stroke being built during a free-hand gesture, painted above the finished strokes; ACTION_UP
   * and setDrawingObject reset it to null.
   */
  private BaseBrush currentStroke;
  /**
   * Finished strokes in painting order; undo moves the last one to redoStack and redo moves it
   * back.
   */
  private List<BaseBrush> undoStack = new ArrayList<>();
  private ArrayList<BaseBrush> redoStack;
  private int bgColor = Color.WHITE;
  private Context context;
  private boolean freeHandMode;
  /**
   * Cleared by addItem, setBGColor and each finished stroke, and set only through setSaved;
   * removeItem, undo and redo leave it as it is.
   */
  private boolean saved = false;
  /**
   * DST_OUT scales what is already drawn by one minus this paint's source alpha, so opaque drawing
   * with it erases.
   */
  private Paint eraserPaint;

  /**
   * Receives handle hits and touches from onTouchDown and onItemMoved. Every call here passes true
   * for isDeleteBtn, and onEmptyTouch can receive a null item.
   */
  public interface OnTapListener{
    void onStickerTapped(Object item, boolean isDeleteBtn );
    void onStickerLongPressed(Object item, boolean isDeleteBtn);
    void onEmptyTouch(Object item, TouchController.TouchPoint point );
    void onItemTouched(Object item, TouchController.TouchPoint point );
  }

  /**
   * Delegates to the three-argument constructor, which already stores the context.
   */
  public StickerView(Context context) {
    this(context, null);
    this.context = context;
  }

  public StickerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }

  public StickerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // From API 11 a view can be hardware accelerated; a software layer makes every draw on this
    // view, including xfermode and brush effects, go through the software renderer.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    this.context=context;
    drawPaint = new Paint();
    drawPaint.setStrokeWidth(brushSize);
    drawPaint.setAntiAlias(true);
    drawPaint.setDither(true);
    drawPaint.setStyle(Paint.Style.STROKE);
    drawPaint.setStrokeJoin(Paint.Join.ROUND);
    drawPaint.setStrokeCap(Paint.Cap.ROUND);
    drawPaint.setColor(drawColorValue);

    eraserPaint = new Paint();
    eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

    undoStack = new ArrayList<>();
    redoStack = new ArrayList<>();

    undoStack.clear();

  }

  /**
   * Reports an item's centre, scale and rotation to the controller; the four branches differ only
   * in the cast. Scale goes out both as an average, e.g. scaleX 1.2 and scaleY 0.8 give 1.0, and
   * as separate values, with flags marking which form applies. Any type not matched by the first
   * three is cast to ImageItem, so another type throws ClassCastException.
   */
  @Override
  public void updateItemBounds(Object earlier, ViewTransform xformer) {
    if (earlier instanceof TextArtObject) {
      TextArtObject t = (TextArtObject) earlier;
      xformer.setTransformWithFlags(t.getCenterX(),
          t.getCenterY(),
          (flags & 2) == 0,
          (t.getScaleX() + t.getScaleY()) / 2,
          (flags & 2) != 0,
          t.getScaleX(),
          t.getScaleY(),
          (flags & 1) != 0,
          t.getRotation());
    } else if (earlier instanceof ColorableSticker) {
      ColorableSticker t = (ColorableSticker) earlier;
      xformer.setTransformWithFlags(t.getCenterX(),
          t.getCenterY(),
          (flags & 2) == 0,
          (t.getScaleX() + t.getScaleY()) / 2,
          (flags & 2) != 0,
          t.getScaleX(),
          t.getScaleY(),
          (flags & 1) != 0,
          t.getRotation());
    } else if (earlier instanceof StickerItem) {
      StickerItem t = (StickerItem) earlier;
      xformer.setTransformWithFlags(t.getCenterX(),
          t.getCenterY(),
          (flags & 2) == 0,
          (t.getScaleX() + t.getScaleY()) / 2,
          (flags & 2) != 0,
          t.getScaleX(),
          t.getScaleY(),
          (flags & 1) != 0,
          t.getRotation());
    } else {
      ImageItem t = (ImageItem) earlier;
      xformer.setTransformWithFlags(t.getCenterX(),
          t.getCenterY(),
          (flags & 2) == 0,
          (t.getScaleX() + t.getScaleY()) / 2,
          (flags & 2) != 0,
          t.getScaleX(),
          t.getScaleY(),
          (flags & 1) != 0,
          t.getRotation());
    }
  }

  /**
   * Checks the handles of each TextArtSticker and StickerItem from the top item down. The first
   * hit whose icon bitmap exists ends the scan and goes to the listener: a right handle as a tap,
   * a left handle as a long press. tapListener is called without a null check, so setOnTapListener
   * must run before touches arrive.
   */
  @Override
  public void onTouchDown(Object earlier, TouchController.TouchPoint pt) {

    float x = pt.getX();
    float y = pt.getY();
    // Stays true unless a handle was hit, so it marks that no handle took the touch.
    boolean isSticker=true;

    for (int i = stickers.size()-1; i >= 0; i--) {
      Object item = stickers.get(i);
      if (item instanceof TextArtSticker) {
        TextArtSticker mySticker = ((TextArtSticker) item);
        // A handle counts only if its bitmap exists; a hit on a handle with no bitmap falls
        // through to the next check.
        if (mySticker.isRightHandleHit(x, y)) {
          if(mySticker.getRightHandleBitmap()!=null) {
            tapListener.onStickerTapped(item, true);
            isSticker=false;
            break;
          }
        }
        if (mySticker.isLeftHandleHit(x, y)) {
          if(mySticker.getLeftHandleBitmap()!=null) {
            tapListener.onStickerLongPressed(item, true);
            isSticker=false;
            break;
          }
        }
      }
      else if (item instanceof StickerItem) {
        StickerItem stickerItem = ((StickerItem) item);
        if (stickerItem.isInRightIcon(x, y)) {
          if(stickerItem.getRightIcon()!=null) {
            tapListener.onStickerTapped(item, true);
            isSticker=false;
            break;
          }
        }
        if (stickerItem.isInLeftIcon(x, y)) {
          if(stickerItem.getLeftIcon()!=null) {
            tapListener.onStickerLongPressed(item, true);
            isSticker=false;
            break;
          }
        }
      }


    }
    // Runs whenever no handle was hit, whatever earlier is. It also runs after a handle hit when
    // earlier is null, so two callbacks can fire for one touch.
    if (isSticker || earlier == null) {
      tapListener.onEmptyTouch(earlier, pt);
    }

  }


  /**
   * Moving the item to the end of stickers brings it to the front, because onDraw paints in list
   * order and findItemAt scans from the end; background items keep their place.
   */
  @Override
  public void onItemReleased(Object earlier, TouchController.TouchPoint pt) {
    touchPoint.set(pt);

    // bring to front
    if(earlier!=null && backgroundItems.indexOf(earlier)<0) {
      stickers.remove(earlier);
      stickers.add(earlier);
    }
    invalidate();
  }

  /**
   * Passes the new transform to the item type's own setter, repaints only when the setter reports
   * a change, and returns that result to the controller. Types are tested as ImageItem,
   * ColorableSticker, then StickerItem, and anything else is cast to TextArtObject.
   */
  @Override
  public boolean onItemTransform(Object earlier, TouchController.TouchPoint pt, ViewTransform xform) {
    touchPoint.set(pt);
    boolean changed;

    if (earlier instanceof ImageItem) {
      changed = ((ImageItem) earlier).setPosition(xform);
    } else if (earlier instanceof ColorableSticker) {
      changed = ((ColorableSticker) earlier).setPosition(xform);
    } else if (earlier instanceof StickerItem) {
      changed = ((StickerItem) earlier).placeFrom(xform);
    } else {
      changed = ((TextArtObject) earlier).setPosition(xform);
    }
    if (changed) invalidate();
    return changed;
  }

  /**
   * Hit-tests in four passes, each from the top of its list down: text objects and StickerItems,
   * then ColorableStickers, then ImageItems in stickers, then ImageItems in backgroundItems.
   * Priority beats stacking: if a ColorableSticker sits above a text object and both contain the
   * point, the text object is returned. Returns null when nothing contains the point.
   */
  @Override
  public Object findItemAt(TouchController.TouchPoint pt) {
    float x = pt.getX();
    float y = pt.getY();

    boolean isSticker=false;
    int i;

    // text items and stickers come first
    for (i = stickers.size() - 1; i >= 0; i--) {
      Object sticker = stickers.get(i);

      if (sticker instanceof TextArtObject) {
        if (((TextArtObject) sticker).containsPoint(x, y)) {
          if (isSticker == false) {
            isSticker = true;
            return sticker;
          }
        }
      }
      else if (sticker instanceof StickerItem) {
        if( ((StickerItem) sticker).contains(x, y) ) {
          if(isSticker==false) {
            isSticker=true;
            return sticker;
          }
        }
      }

    }

    for (i = stickers.size()-1; i >= 0; i--) {
      Object sticker = stickers.get(i);

      if (sticker instanceof ColorableSticker) {
        if(((ColorableSticker) sticker).containsPoint(x,y)) {
          if(isSticker==false) {
            isSticker=true;
            return sticker;
          }
        }
      }
    }

    for (i = stickers.size()-1; i >= 0; i--) {
      Object sticker = stickers.get(i);

      if (sticker instanceof ImageItem) {
        if (((ImageItem) sticker).containsPoint(x, y)) {
          return sticker;
        }
      }
    }

    //background stickers are least priority
    for (i = backgroundItems.size()-1; i >= 0; i--) {
      Object sticker = backgroundItems.get(i);
      if (sticker instanceof ImageItem) {
        if( ((ImageItem) sticker).containsPoint(x, y) ) {
          return sticker;
        }
      }
    }

    return null;
  }

  @Override
  public void onItemMoved(Object earlier, TouchController.TouchPoint pt) {
    // Background items move without a report; only foreground items reach the listener, which must
    // already be set.
    if(backgroundItems.indexOf(earlier)<0) {
      tapListener.onItemTouched(earlier, pt);
    }
  }

  /**
   * Removes only from stickers, so an item held in backgroundItems stays painted.
   */
  public void removeItem(Object sticker) {
    stickers.remove(sticker);
    invalidate();
  }

  public Bitmap getBitmap(){
    return bitmap;
  }

  /**
   * Returns the internal list itself, so a caller's additions or removals change what is painted
   * and hit-tested, visible after the next invalidate.
   */
  public ArrayList<Object> getImages(){
    return stickers;
  }

  /**
   * Renders the same layers as onDraw into a new ARGB_8888 bitmap of the view's size, so the view
   * must have a non-zero width and height, which createBitmap requires. StickerItems are painted
   * with drawSegments here instead of draw. As in onDraw, imageBounds and clipBounds are
   * recomputed as a side effect.
   */
  public Bitmap getTextureBitmap() {
    float aspectRatio;
    final Bitmap textureBitmap= Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas drawCanvas = new Canvas(textureBitmap);

    // The clip from an earlier layout applies before anything is painted, so pixels outside it
    // stay transparent in the result.
    if (clipBounds != null) {
      drawCanvas.save();
      drawCanvas.clipRect(clipBounds);
    }

    drawCanvas.drawColor(bgColor);

    int i;
    for(i=0; i<stickers.size(); i++) {
      // An exception from one ImageItem is swallowed so the remaining items are still painted.
      try {
        if( stickers.get(i) instanceof ImageItem) {
          ((ImageItem) stickers.get(i)).draw(drawCanvas);
        }
      }catch (Exception e){}
    }
    // Same height-fitted layout as onDraw, written into imageBounds and clipBounds.
    if (bitmap != null) {
      aspectRatio= (float)bitmap.getWidth()*1.0f/
          (float)bitmap.getHeight()*1.0f;

      float newWidth=((getWidth()*1.0f)/aspectRatio);
      float emptyWidth=getWidth();
      imageBounds.top=(getHeight()-newWidth)/2;
      imageBounds.bottom=(getHeight()-newWidth)/2;
      newWidth=getHeight()*1.0f;
      emptyWidth=(getHeight()*1.0f)*aspectRatio;
      imageBounds.left=(getWidth()-emptyWidth)/2;
      imageBounds.right=(getWidth()-emptyWidth)/2;
      imageBounds.top=0;
      imageBounds.bottom=0;

      clipBounds =
          new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (emptyWidth+imageBounds.left), (int) (newWidth+imageBounds.top));

      // Intersects with any clip applied above and lasts until the final restore.
      drawCanvas.clipRect(clipBounds);
      // The bitmap is drawn at its own pixel size, centred with integer division and not scaled to
      // clipBounds; e.g. an 800-pixel-wide bitmap in a 1080-wide view starts at x = 140.
      drawCanvas.drawBitmap(bitmap,(getWidth()-bitmap.getWidth())/2, (getHeight()-bitmap.getHeight())/2, null);
    }

    for (i = 0; i < backgroundItems.size(); i++) {
      if( backgroundItems.get(i) instanceof TextArtObject) {
        ((TextArtObject)backgroundItems.get(i)).draw(drawCanvas);
      }else if( backgroundItems.get(i) instanceof ImageItem){
        ((ImageItem) backgroundItems.get(i)).draw(drawCanvas);
      }
    }



    // Non-image stickers go over the background bitmap, while ImageItems from stickers were
    // painted beneath it.
    for (i = 0; i < stickers.size(); i++) {

      if ( stickers.get(i) instanceof TextArtObject) {
        ((TextArtObject)stickers.get(i)).draw(drawCanvas);
      } else if( stickers.get(i) instanceof StickerItem){
        ((StickerItem)stickers.get(i)).drawSegments(drawCanvas);
      }else if( stickers.get(i) instanceof ColorableSticker){
        ((ColorableSticker)stickers.get(i)).draw(drawCanvas);
      }
    }

    // Finished strokes, then the live stroke, are painted over every item, so drawing covers
    // stickers.
    for (BaseBrush path : undoStack) {
      path.draw(drawCanvas);
    }
    if (currentStroke != null) {
      currentStroke.draw(drawCanvas);
    }
    if (showTouchGuides) {
      drawTouchGuides(drawCanvas);
    }
    if (clipBounds != null) {
      drawCanvas.restore();
    }

    return textureBitmap;
  }

  /**
   * Adds on top without repainting; the item shows at the next invalidate.
   */
  public void addItem(Object sticker) {
    saved = false;
    stickers.add(sticker);
  }

  public boolean isSaved() {
    return saved;
  }

  /**
   * When lastAdded is true, the top item is placed, which must exist: an empty list
   * throws IndexOutOfBoundsException.
   */
  public void placeSelected(Context context, boolean lastAdded, int[] position) {

    Resources mRes= context.getResources();
    int i;

    // Scans from the bottom. The first ColorableSticker that is selected, or that sits at the last
    // index, is placed; if no ColorableSticker meets either test, nothing moves.
    if(lastAdded==false) {
      for (i = 0; i < stickers.size(); i++) {
        if (stickers.get(i) instanceof ColorableSticker) {
          if( ( ((ColorableSticker)stickers.get(i)).isSelected()==true) || (stickers.size()==i+1)) {
            ((ColorableSticker)stickers.get(i)).placeAt(mRes, position);
            break;
          }
        }
      }
    }
    else{
      if (stickers.get(stickers.size()-1) instanceof ColorableSticker) {
        ((ColorableSticker)stickers.get(stickers.size()-1)).placeAt(mRes, position);
      }
    }

  }
  /**
   * The list must not be empty. Only a StickerItem on top is placed.
   */
  public void placeTop(Context context, int[] position) {

    Resources mRes= context.getResources();
    if (stickers.get(stickers.size()-1) instanceof StickerItem) {
      ((StickerItem)stickers.get(stickers.size()-1)).relocate(mRes, position);
    }

  }

  /**
   * For strokes A, B and C, two undos leave undoStack [A] and redoStack [C, B]; redo then restores
   * B, giving [A, B]. Neither undo nor redo changes the saved flag.
   */
  public void redo() {

    if(redoStack.size()>0) {
      undoStack.add (redoStack.remove(redoStack.size()-1));
      invalidate();
    }

  }

  public void undo() {

    if(undoStack.size()>0) {
      redoStack.add(undoStack.remove(undoStack.size() - 1));
      invalidate();
    }
  }

  /**
   * Afterwards onDraw skips the background-bitmap branch, but clipBounds keeps its last value, so
   * painting stays clipped. System.gc only requests a collection.
   */
  public void recycleBitmap(){
    if(bitmap!=null) {
      bitmap.recycle();
      bitmap = null;
    }
    System.gc();
  }


  /**
   * Null until a background bitmap is laid out; once set, onDraw and getTextureBitmap clip all
   * painting to it. Being public, other code can read or replace it.
   */
  public Rect clipBounds = null;

  /**
   * Paint order, bottom to top: bgColor, ImageItems from stickers, the background bitmap,
   * backgroundItems, the other stickers, finished strokes, the live stroke, then touch guides.
   */
  @Override
  protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);

    float aspectRatio;

    // Applies the clip from the previous layout, done by setBackgroundBitmap or an earlier draw.
    if (clipBounds != null) {
      canvas.save();
      canvas.clipRect(clipBounds);
    }

    canvas.drawColor(bgColor);

    int i;
    // ImageItems are painted before the background bitmap, so the bitmap hides them wherever it
    // covers them.
    for(i=0; i<stickers.size(); i++) {
      try {
        if( stickers.get(i) instanceof ImageItem) {
          ((ImageItem) stickers.get(i)).draw(canvas);
        }
      }catch (Exception e){}
    }
    // For a 1080x1920 view and a 2000x1000 bitmap, the aspect is 2, emptyWidth is 1920 * 2 = 3840,
    // left is (1080 - 3840) / 2 = -1380, and the clip is (-1380, 0, 2460, 1920).
    if (bitmap != null) {
      aspectRatio= (float)bitmap.getWidth()*1.0f/
              (float)bitmap.getHeight()*1.0f;

      float newWidth=((getWidth()*1.0f)/aspectRatio);
      float emptyWidth=getWidth();
      imageBounds.top=(getHeight()-newWidth)/2;
      imageBounds.bottom=(getHeight()-newWidth)/2;
      // The width-fitted height and top above are overwritten. Unlike setBackgroundBitmap, this
      // always switches to the height-fitted layout.
      newWidth=getHeight()*1.0f;
      emptyWidth=(getHeight()*1.0f)*aspectRatio;
      imageBounds.left=(getWidth()-emptyWidth)/2;
      imageBounds.right=(getWidth()-emptyWidth)/2;
      imageBounds.top=0;
      imageBounds.bottom=0;

      clipBounds =
              new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (emptyWidth+imageBounds.left), (int) (newWidth+imageBounds.top));

      canvas.clipRect(clipBounds);

      canvas.drawBitmap(bitmap,(getWidth()-bitmap.getWidth())/2, (getHeight()-bitmap.getHeight())/2, null);

    }

    // Only text objects and ImageItems in this list are painted; other types are skipped, and
    // findItemAt hit-tests only its ImageItems.
    for (i = 0; i < backgroundItems.size(); i++) {
      if( backgroundItems.get(i) instanceof TextArtObject) {
        ((TextArtObject)backgroundItems.get(i)).draw(canvas);
      }else if( backgroundItems.get(i) instanceof ImageItem){
        ((ImageItem) backgroundItems.get(i)).draw(canvas);
      }
    }



    // StickerItem is painted with draw here but with drawSegments in getTextureBitmap.
    for (i = 0; i < stickers.size(); i++) {
      if ( stickers.get(i) instanceof TextArtObject) {
        ((TextArtObject)stickers.get(i)).draw(canvas);
      } else if( stickers.get(i) instanceof StickerItem){
        ((StickerItem)stickers.get(i)).draw(canvas);
      }else if( stickers.get(i) instanceof ColorableSticker){
        ((ColorableSticker)stickers.get(i)).draw(canvas);
      }
    }
    for (BaseBrush path : undoStack) {
      path.draw(canvas);
    }
    if (currentStroke != null) {
      currentStroke.draw(canvas);
    }
    if (showTouchGuides) {
      drawTouchGuides(canvas);
    }
    if (clipBounds != null) {
      canvas.restore();
    }
  }

  /**
   * Draws at most two pointer circles, each with a radius of 40 times the reported touch size,
   * e.g. size 0.5 gives 20 pixels. When two pointers are down, a 2-pixel line joins them.
   */
  private void drawTouchGuides(Canvas canvas) {
    if (touchPoint.isDown()) {
      guidePaint.setColor(Color.GREEN);
      guidePaint.setStrokeWidth(1);
      guidePaint.setStyle(Paint.Style.STROKE);
      guidePaint.setAntiAlias(true);
      float[] x = touchPoint.getXs();
      float[] y = touchPoint.getYs();
      float[] size = touchPoint.getSizes();
      int n = Math.min(touchPoint.getPointerCount(), 2);
      for (int i = 0; i < n; i++)
        canvas.drawCircle(x[i], y[i], 20 * size[i] * 2, guidePaint);
      if (n == 2) {
        guidePaint.setStrokeWidth(2);
        canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
      }
    }
  }

  /**
   * Stores the bitmap and computes clipBounds from the current view size without repainting, and
   * always returns 0. A null bitmap clears the stored one but leaves clipBounds as it was.
   */
  public int setBackgroundBitmap(final Bitmap bitmap) {
    float aspectRatio;

    this.bitmap = bitmap;
    if (this.bitmap != null) {
      aspectRatio= (float)this.bitmap.getWidth()*1.0f/
              (float)this.bitmap.getHeight()*1.0f;

      // First fits the bitmap to the view's width. A tall 500x1000 bitmap in a 1000x1000 view
      // gives a fitted height of 2000 and a top of -500. The clip becomes (left, -500, left +
      // 1000, 1500), with left kept from earlier (0 at first).
      float newWidth=((getWidth()*1.0f)/aspectRatio);
      float emptyWidth=getWidth();
      imageBounds.top=(getHeight()-newWidth)/2;
      imageBounds.bottom=(getHeight()-newWidth)/2;

      // Taken when the width-fitted height is shorter than the view; the bitmap is then fitted to
      // the height, which widens it past the view. A 2000x1000 bitmap in a 1000x1000 view gives a
      // height of 500 < 1000, so the width is 2000 and the clip is (-500, 0, 1500, 1000).
      if(newWidth<getHeight()*1.0f) {
        newWidth = getHeight() * 1.0f;
        emptyWidth = (getHeight() * 1.0f) * aspectRatio;
        imageBounds.left = (getWidth() - emptyWidth) / 2;
        imageBounds.right = (getWidth() - emptyWidth) / 2;
        imageBounds.top = 0;
        imageBounds.bottom = 0;
      }

      clipBounds =
              new Rect((int) imageBounds.left, (int) imageBounds.top, (int) (emptyWidth+imageBounds.left), (int) (newWidth+imageBounds.top));

    }

    return 0;
  }

  public void setBGColor(int newColor){
    saved = false;
    bgColor=newColor;
    invalidate();
  }


  /**
   * In free-hand mode every event is consumed and followed by a repaint. Otherwise the event goes
   * to touchHandler, whose result is returned.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (freeHandMode) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // Each style builds a fresh brush from the current settings. SPRAY also gets opacity;
          // SOFT, FEATHER, MARKER, HIGHLIGHT and BLUR also get hardness. TEXTURE and MOSAIC are
          // sized to the view, and BLUR also takes the context and a round cap. A style matching
          // none of these leaves currentStroke as it was.
          if (brushStyle == BrushStyles.PENCIL) {
            currentStroke = new PencilBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.SKETCH) {
            currentStroke = new SketchBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.NEON) {
            currentStroke = new NeonBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.ERASER) {
            currentStroke = new EraserBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.TEXTURE) {
            currentStroke = new TextureBrush(getWidth(), getHeight());
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.MOSAIC) {
            currentStroke = new MosaicBrush(getWidth(), getHeight());
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.SPRAY) {
            currentStroke = new SprayBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setOpacity(brushOpacity);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.SOLID) {
            currentStroke = new SolidBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.SMOOTH) {
            currentStroke = new SmoothBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.ROUND) {
            currentStroke = new RoundBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.FLAT) {
            currentStroke = new FlatBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.LINE) {
            currentStroke = new LineBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.DOT) {
            currentStroke = new DotBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.SOFT) {
            currentStroke = new SoftBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setHardness(brushHardness);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.FEATHER) {
            currentStroke = new FeatherBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setHardness(brushHardness);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.MARKER) {
            currentStroke = new MarkerBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setHardness(brushHardness);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.HIGHLIGHT) {
            currentStroke = new HighlightBrush();
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setHardness(brushHardness);
            currentStroke.onTouch(event);
          } else if (brushStyle == BrushStyles.BLUR) {
            currentStroke = new BlurBrush(context);
            currentStroke.setColor(brushColor);
            currentStroke.setSize(brushSize);
            currentStroke.setHardness(brushHardness);
            currentStroke.setCap(Paint.Cap.ROUND);
            currentStroke.onTouch(event);
          }

          break;
        // Only a stroke started on ACTION_DOWN receives moves. Other actions, such as
        // secondary-pointer events, match no case but still cause a repaint.
        case MotionEvent.ACTION_MOVE:
          if (currentStroke != null) {
            currentStroke.onTouch(event);
          }
          break;
        case MotionEvent.ACTION_UP:
          // The stroke is pushed before it sees the up event; it is the same object, so the final
          // point still reaches the stored stroke. A new stroke empties redoStack, so undone
          // strokes can no longer be redone.
          if (currentStroke != null) {
            saved = false;
            undoStack.add(currentStroke);
            redoStack.clear();
            currentStroke.onTouch(event);
            currentStroke = null;
          }
          break;
      }
      invalidate();
      return true;
    } else {
      return touchHandler.onTouchEvent(event);
    }

  }

  /**
   * Changes drawPaint and the size given to later strokes; strokes already made keep their own
   * size.
   */
  public void setBrushSize(int brushSize) {
    this.brushSize = brushSize;
    drawPaint.setStrokeWidth(brushSize);
    invalidate();
  }

  /**
   * Changes only drawPaint and drawColorValue; later strokes still take their colour from
   * brushColor, set by setDrawingObject.
   */
  public void setDrawColor(int newAlphaColor) {
    this.drawColorValue = newAlphaColor;
    drawPaint.setColor(newAlphaColor);
    invalidate();
  }

  /**
   * Uses the given brush as a template: its colour, size, opacity, hardness and style are copied,
   * then it is dropped and never painted. The argument must be a BaseBrush, or the cast throws
   * ClassCastException.
   */
  public void setDrawingObject(Object newBrush) {
    currentStroke = (BaseBrush) newBrush;
    brushColor = currentStroke.getColor();
    brushSize = currentStroke.getSize();
    brushOpacity = currentStroke.getOpacity();
    brushHardness = currentStroke.getHardness();
    brushStyle = currentStroke.getStyle();
    currentStroke = null;
  }

  /**
   * While true, onTouchEvent sends every touch to stroke drawing instead of the TouchController.
   */
  public void setFreeHandDrawMode(boolean freeHandMode) {
    this.freeHandMode = freeHandMode;
  }

  public void setTexture(Bitmap texture) {

  }

  public void setSaved(boolean saved) {
    this.saved=saved;
  }

  public void setOnTapListener(OnTapListener listener){
    this.tapListener=listener;
  }
}
