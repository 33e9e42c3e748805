/*
 * A canvas view that draws a photo fitted and centred inside its bounds, then draws text stickers
 * over it, clipped to the photo's area. Touches pass to a GestureHandler, which calls back into
 * this view to find the sticker under a finger, describe its position, scale and rotation, and
 * apply the dragged transform. The list order is the stacking order: drawing runs from first to
 * last, and hit tests run from last to first, so the topmost sticker wins. Handle touches and taps
 * on empty space go to an OnActionListener. getTextureBitmap renders the view and crops the result
 * to the photo's rectangle.
 */
package com.km.textoverphoto.view;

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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.ArrayList;

public class EasyTextOverPhotoView extends View implements GestureHandler.GestureCallback {
  private Paint fillPaint;

  /**
   * Holds stickers in stacking order, with the last one on top; the loops skip entries that are
   * not TextArtSticker.
   */
  private ArrayList<Object> items = new ArrayList<>();

  private GestureHandler gestureHandler = new GestureHandler(this);

  /**
   * Latest touch state, copied from the gesture handler so that drawTouchGuides can show the
   * fingers.
   */
  private GestureHandler.ActionKind touchInfo = new GestureHandler.ActionKind();

  private boolean showGuides = true;

  /**
   * Bit flags for describeItem: bit 1 is tested for the eighth argument and bit 2 for the third
   * and fifth.
   */
  private int touchFlags = 1;
  private Paint guidePaint = new Paint();
  public RectF imageBounds = new RectF();
  /**
   * Screen rectangle the photo is drawn into; it stays null until onDraw runs with a photo set.
   */
  public Rect visibleRect;

  public EasyTextOverPhotoView(Context context) {
    // The chained constructor calls initPaints, and this one calls it again and also sets a black
    // background.
    this(context, null);
    setBackgroundColor(Color.BLACK);
    this.context = context;
    initPaints();
  }

  private void drawTouchGuides(Canvas c) {
    if (touchInfo.isTouching()) {
      guidePaint.setColor(Color.GREEN);
      guidePaint.setStrokeWidth(1.0f);
      guidePaint.setStyle(Paint.Style.STROKE);
      guidePaint.setAntiAlias(true);
      // Only the first two pointers are drawn. The circle radius is pressure times 40, so a
      // pressure of 0.5 gives a 20 px circle.
      float[] x = touchInfo.getXs(), y = touchInfo.getYs(), a = touchInfo.getPressures();
      int pc = Math.min(touchInfo.getPointerCount(), 2);
      for (int i = 0; i < pc; ++i) {
        float r = a[i] * 20.0f * 2.0f;
        c.drawCircle(x[i], y[i], r, guidePaint);
      }
      // With two fingers down, a line joins them as well.
      if (pc == 2) {
        guidePaint.setStrokeWidth(2.0f);
        c.drawLine(x[0], y[0], x[1], y[1], guidePaint);
      }
    }
  }

  @Override public void onItemPressed(Object item, GestureHandler.ActionKind ti) {
    touchInfo.set(ti);
    // Moving the pressed sticker to the end of the list draws it on top and makes findItemAt test
    // it first.
    if (item != null) {
      items.remove(item);
      items.add(item);
    }
    invalidate();
  }

  @Override public void describeItem(Object item, ViewTransform id) {
    if (item instanceof TextArtSticker) {
      TextArtSticker i = (TextArtSticker) item;
      // Gives the average of the two scales as the uniform scale, so scaleX 2 and scaleY 1 give
      // 1.5. With touchFlags 1 the third and eighth arguments are true and the fifth is false.
      id.setTransformWithFlags(i.getCenterX(), i.getCenterY(), 0 == (touchFlags & 2),
          (i.getScaleX() + i.getScaleY()) / 2.0f, 0 != (touchFlags & 2),
          i.getScaleX(), i.getScaleY(), 0 != (touchFlags & 1), i.getRotation());
    }
  }

  @Override public Object findItemAt(GestureHandler.ActionKind actionKind) {
    float x = actionKind.getX();
    float y = actionKind.getY();
    // Scans from the top of the stack down and returns the first sticker that contains the point,
    // or null if none does.
    for (int i = items.size() - 1; i >= 0; --i) {
      Object o = items.get(i);
      if (o instanceof TextArtSticker) {
        TextArtSticker item = (TextArtSticker) o;
        if (item.containsPoint(x, y)) {
          return o;
        }
      }
    }
    return null;
  }

  @Override public void onHandleTouch(Object item, GestureHandler.ActionKind actionKind) {
    float x = actionKind.getX(), y = actionKind.getY();
    boolean onEmptyArea = true;
    // The right handle is checked before the left, and each one counts only if it has a bitmap.
    // The first hit on the topmost sticker stops the scan.
    for (int i = items.size() - 1; i >= 0; --i) {
      Object currItem = items.get(i);
      if (currItem instanceof TextArtSticker) {
        TextArtSticker overlayItem = (TextArtSticker) currItem;
        if (overlayItem.isRightHandleHit(x, y) && overlayItem.getRightHandleBitmap() != null) {
          // A listener must be set with setOnActionListener before any touch reaches here.
          actionListener.onPrimaryHandleTouched(currItem, true);
          onEmptyArea = false;
          break;
        } else if (overlayItem.isLeftHandleHit(x, y)
            && overlayItem.getLeftHandleBitmap() != null) {
          actionListener.onSecondaryHandleTouched(currItem, true);
          onEmptyArea = false;
          break;
        }
      }
    }
    if (onEmptyArea) {
      // Passes on the item the gesture handler found, which may be null.
      actionListener.onEmptyAreaTouched(item, actionKind);
    }
  }

  @Override public boolean onItemDragged(Object item, ViewTransform id,
      GestureHandler.ActionKind actionKind) {
    touchInfo.set(actionKind);
    boolean updated = false;
    // Returns whether the sticker accepted the new transform, and redraws only when it did.
    if (item instanceof TextArtSticker) {
      updated = ((TextArtSticker) item).applyFromItem(id);
    }
    if (updated) invalidate();

    return updated;
  }

  public void removeItem(Object item) {
    items.remove(item);
    invalidate();
  }

  void initPaints() {
    // The application context supplies display metrics that do not depend on this view's context.
    Context appContext = context.getApplicationContext();
    Resources res = appContext.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    int width = dm.widthPixels;
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.BLACK);

    // Forces software rendering on API 11 and above for every draw of this view.
    if (Build.VERSION.SDK_INT >= 11) this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    maskPaint = new Paint();
    //Set paint to draw any pixel on top of colored pixels in bitmap.
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
  }

  public Bitmap getBitmap() {
    return photoBitmap;
  }

  public ArrayList<Object> getImages() {
    return items;
  }

  /**
   * Draws the whole view into an offscreen ARGB bitmap, including sticker handles and any touch
   * guides, and then crops it to visibleRect when that is set.
   */
  public Bitmap getTextureBitmap() {
    try {
      Bitmap result;
      result = Bitmap.createBitmap(getWidth(), getHeight(),
          Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(result);
      draw(c);
      int x = 0;
      int y = 0;
      int visibleWidth = getWidth();
      int visibleHeight = getHeight();
      if (visibleRect != null) {
        x = visibleRect.left;
        y = visibleRect.top;
        visibleWidth = visibleRect.width();
        visibleHeight = visibleRect.height();
      }

      // Each value from the block above is replaced only when the rectangle value is in range.
      if (visibleRect != null) {
        if (visibleRect.left >= 0) {
          x = visibleRect.left;
        }
        if (visibleRect.top >= 0) {
          y = visibleRect.top;
        }
        if (visibleRect.width() > 0 && visibleRect.width() <= getWidth()) {
          visibleWidth = visibleRect.width();
        }
        if (visibleRect.height() > 0 && visibleRect.height() <= getHeight()) {
          visibleHeight = visibleRect.height();
        }
      }
      if (visibleRect != null && visibleWidth > 0 && visibleHeight > 0) {
        // createBitmap throws if the crop goes past the rendered bitmap, as it does for a
        // zero-sized view. The catch then returns null instead of a partial image.
        result = Bitmap.createBitmap(result, x, y, visibleWidth, visibleHeight);
      }
      return result;
    } catch (Exception e) {
      return null;
    }
  }

  public void addItem(TextArtSticker item) {
    items.add(item);
  }

  public boolean hasItems() {
    return items != null && items.size() > 0;
  }

  /**
   * Requires at least one item; with an empty list, get(-1) throws IndexOutOfBoundsException.
   */
  public void updateLastItemBounds(Context context, RectF newBounds) {
    Resources res = context.getResources();
    int lastIndex = items.size() - 1;
    if (items.get(lastIndex) instanceof TextArtSticker) {
      TextArtSticker oi = (TextArtSticker) items.get(lastIndex);
      oi.updateBounds(res, newBounds);
    }
  }

  // Returns 0 for a landscape bitmap, 1 otherwise.
  public int setPhotoBitmap(Bitmap photoBitmap) {
    int orientation;
    // A square bitmap fails the strict comparison, so it returns 1. The bitmap is stored without
    // an invalidate, so the caller must request a redraw.
    if (photoBitmap.getWidth() > photoBitmap.getHeight()) {

      orientation = 0;

      this.photoBitmap = photoBitmap;
    } else {

      orientation = 1;

      this.photoBitmap = photoBitmap;
    }
    return orientation;
  }

  private Context context;

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (photoBitmap != null) {

      float imageWidth = photoBitmap.getWidth() * 1.0f;
      float imageHeigh = photoBitmap.getHeight() * 1.0f;
      // Fits the photo to the view width first. For a 4000x3000 photo in a 1080x1920 view, ratio
      // is 1.333 and height is 810, giving a rect of (0,555,1080,1365).
      float ratio = imageWidth / imageHeigh * 1.0f;
      float orgHeight = getWidth() * 1.0f / ratio;
      float newHeigh = orgHeight;
      float newWidth = getWidth() * 1.0f;
      imageBounds.top = (getHeight() - orgHeight) / 2;
      imageBounds.bottom = (getHeight() - orgHeight) / 2;
      imageBounds.left = 0;
      imageBounds.right = 0;
      // If the photo is too tall, it is fitted to the height instead. For 1000x3000 in 1080x1920,
      // width 640 gives left 220 and a rect of (220,0,860,1920).
      if (orgHeight > getHeight() * 1.0f) {
        newHeigh = getHeight();
        newWidth = 1.0f * getHeight() * ratio;
        imageBounds.left = (getWidth() - newWidth) / 2.0f;
        imageBounds.right = (getWidth() - newWidth) / 2.0f;
        imageBounds.top = 0;
        imageBounds.bottom = 0;
        Log.e("View", getHeight() + " height : newHeight" + newHeigh);
      }
      // Only the left and top of imageBounds feed this rect; its size comes from newWidth and
      // newHeigh.
      this.visibleRect = new Rect((int) imageBounds.left, (int) imageBounds.top,
          (int) (imageBounds.left + newWidth), (int) (imageBounds.top + newHeigh));
      canvas.drawBitmap(photoBitmap, null, this.visibleRect, null);
      guidePaint.setColor(Color.BLUE);
    }

    canvas.save();
    // Stickers are clipped to the photo only when the photo rect is wider than 10 px; otherwise
    // they may draw over the whole view.
    if (visibleRect != null && visibleRect.width() > 10) {
      canvas.clipRect(visibleRect);
    }
    int imgCount = items.size();
    for (int i = 0; i < imgCount; ++i) {
      if (items.get(i) instanceof TextArtSticker) {
        ((TextArtSticker) items.get(i)).drawWithHandles(canvas);
      }
    }

    // The restore comes before the guides, so touch circles are never clipped to the photo.
    canvas.restore();
    if (showGuides) {
      drawTouchGuides(canvas);
    }
  }

  private Bitmap photoBitmap;

  public EasyTextOverPhotoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
    initPaints();
  }

  //Paint for mask bitmap
  private Paint maskPaint;

  public EasyTextOverPhotoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initPaints();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return gestureHandler.onTouchEvent(event);
  }

  public interface OnActionListener {
    public void onPrimaryHandleTouched(Object item, boolean fromLongTouch);

    public void onSecondaryHandleTouched(Object item, boolean fromLongTouch);

    public void onEmptyAreaTouched(Object item, GestureHandler.ActionKind actionKind);
  }

  private OnActionListener actionListener;

  public void setOnActionListener(OnActionListener l) {
    actionListener = l;
  }
}
