/*
 * Sits between MotionEvents and a GestureHandler it owns, and acts as that handler's callback.
 * onTouchEvent first checks whether the touch has moved past the touch slop, then forwards the
 * event. GestureHandler then calls findItemAt, describeItem and onItemDragged, which translate
 * between ActionKind and ViewTransform on one side and TouchInfo and TransformParams on the other.
 * The current item, the moved and long-press flags and the posted long-press runnable are shared
 * between these paths. The timer starts when an item is found and is cancelled on the first real
 * move or on release.
 */
package com.km.postertemplates;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.km.postertemplates.model.ImageLayer;
import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The poster canvas's touch handling on the app's multitouch controller (GestureHandler): one
 * finger drags the item under it, two also scale and rotate it. A touch that stays put is a tap,
 * or a long press once held for the long-press timeout. A touch-down that the callback takes in
 * selectTopItemAt (a delete icon) starts no gesture.
 */
public class TouchHandler implements GestureHandler.GestureCallback {

    public interface TouchCallback {
        Object findItemAt(TouchInfo touchInfo);

        void fillEditInfo(Object item, ImageLayer.TransformParams params);

        boolean transformItem(Object item, ImageLayer.TransformParams params, TouchInfo touchInfo);

        void onItemChanged(Object item, TouchInfo touchInfo);

        void onItemTapped(Object item, TouchInfo touchInfo);

        void onItemLongPressed(Object item, TouchInfo touchInfo);

        boolean selectTopItemAt(TouchInfo touchInfo);
    }

    /** The pointers of the current touch. */
    public static class TouchInfo {
        private final GestureHandler.ActionKind touch = new GestureHandler.ActionKind();

        public void set(TouchInfo other) {
            touch.set(other.touch);
        }

        public boolean isDown() {
            return touch.isTouching();
        }

        public float[] getXs() {
            return touch.getXs();
        }

        public float[] getYs() {
            return touch.getYs();
        }

        public float[] getSizes() {
            return touch.getPressures();
        }

        public int getPointerCount() {
            return touch.getPointerCount();
        }

        public float getX() {
            return touch.getX();
        }

        public float getY() {
            return touch.getY();
        }
    }

    private final TouchCallback callback;
    private final GestureHandler gestures = new GestureHandler(this);
    private final TouchInfo info = new TouchInfo();
    private final ImageLayer.TransformParams params = new ImageLayer.TransformParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object item;
    private float downX, downY;
    private boolean moved, longPressed;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            callback.onItemLongPressed(item, info);
        }
    };

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture clears both flags and records where it began, which is the reference
            // point for the slop test.
            moved = longPressed = false;
            downX = event.getX();
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE && !moved) {
            // Single-finger moves still inside the slop are swallowed before GestureHandler sees
            // them, so a small jitter neither drags the item nor cancels the long press. For
            // example, a 3-pixel wobble with an 8-pixel slop returns here.
            if (event.getPointerCount() == 1
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.getTouchSlop()) {
                return true;
            }
            // Once past the slop, or as soon as a second finger is down, the touch counts as moved
            // for the rest of the gesture, since the check is skipped while moved is true.
            moved = true;
            handler.removeCallbacks(longPress);
        }
        // Captured before forwarding, because onItemPressed can clear this.item during this event,
        // and the tap and change calls must still name the item.
        Object touched = item;
        gestures.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(longPress);
            // A tap needs an item, no move past the slop, no long press already fired, and a real
            // ACTION_UP; a cancel only ends the gesture.
            if (touched != null && !moved && !longPressed && action == MotionEvent.ACTION_UP) {
                callback.onItemTapped(touched, info);
            }
            // Called on every up or cancel, even when touched is null.
            callback.onItemChanged(touched, info);
        }
        return true;
    }

    @Override
    public Object findItemAt(GestureHandler.ActionKind touch) {
        info.touch.set(touch);
        // selectTopItemAt gets the touch first. When it returns true, for example for a delete
        // icon, no item is picked and no gesture starts; otherwise the callback's hit test picks
        // the item.
        item = callback.selectTopItemAt(info) ? null : callback.findItemAt(info);
        if (item != null) {
            // The long press fires after the system timeout unless a move past the slop or the
            // release removes it first.
            handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        }
        return item;
    }

    @Override
    public void describeItem(Object item, ViewTransform transform) {
        // The callback fills the shared params with the item's current placement, which are copied
        // into the controller's transform as the start of the gesture.
        callback.fillEditInfo(item, params);
        transform.setTransformWithFlags(params.posX, params.posY, params.hasScaleX, params.scaleX, params.hasScaleY,
                params.scaleY, params.scaleZ, params.hasRotation, params.rotation);
    }

    @Override
    public boolean onItemDragged(Object item, ViewTransform transform, GestureHandler.ActionKind touch) {
        info.touch.set(touch);
        // The new transform is copied back into the same params. Its hasScaleYZ flag fills
        // hasScaleY, and the callback's answer is what GestureHandler receives.
        params.setTransformWithFlags(transform.posX, transform.posY, transform.hasScaleX, transform.scaleX,
                transform.hasScaleYZ, transform.scaleY, transform.scaleZ, transform.hasRotation, transform.rotation);
        return callback.transformItem(item, params, info);
    }

    @Override
    public void onItemPressed(Object item, GestureHandler.ActionKind touch) {
        info.touch.set(touch);
        // Only a null item clears the current item; a press that carries an item leaves the one
        // chosen in findItemAt in place.
        if (item == null) {
            this.item = null;
        }
    }

    @Override
    public void onHandleTouch(Object item, GestureHandler.ActionKind touch) {
    }
}
