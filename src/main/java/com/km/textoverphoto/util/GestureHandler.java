package com.km.textoverphoto.util;

import android.view.MotionEvent;

import com.km.textoverphoto.utility.ViewTransform;

/**
 * Multitouch controller for sticker views. On touch-down it asks the callback for the item under
 * the first pointer; while pointers move, one pointer drags that item and two pointers also scale
 * it by their change in distance and rotate it by their change in angle.
 */
public class GestureHandler {

    /** The view whose items are moved. */
    public interface GestureCallback {
        /** Returns the item under the touch point, or null. */
        Object findItemAt(ActionKind touch);

        /** Fills the transform with the item's current position, scale and angle. */
        void describeItem(Object item, ViewTransform transform);

        /** Applies the new transform to the item; returns false if the item refused it. */
        boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch);

        /** Called on touch-down with the picked item, and on release with null. */
        void onItemPressed(Object item, ActionKind touch);

        /** Called on touch-down after onItemPressed, to test the item's handles. */
        void onHandleTouch(Object item, ActionKind touch);
    }

    /** The pointers of one touch event. */
    public static class ActionKind {
        private static final int MAX_POINTERS = 10;
        private float[] xs = new float[MAX_POINTERS], ys = new float[MAX_POINTERS],
                pressures = new float[MAX_POINTERS];
        private int pointerCount;
        private boolean touching;

        public boolean isTouching() {
            return touching;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        public void set(ActionKind other) {
            touching = other.touching;
            pointerCount = other.pointerCount;
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
        }

        /** Reads the event's pointers, leaving out the one at skipIndex (a pointer going up). */
        void read(MotionEvent event, boolean down, int skipIndex) {
            touching = down;
            int n = 0;
            for (int i = 0; i < event.getPointerCount() && n < MAX_POINTERS; i++) {
                if (i == skipIndex) continue;
                xs[n] = event.getX(i);
                ys[n] = event.getY(i);
                pressures[n] = event.getPressure(i);
                n++;
            }
            pointerCount = n;
        }

        private float spanX() {
            return xs[1] - xs[0];
        }

        private float spanY() {
            return ys[1] - ys[0];
        }
    }

    private final GestureCallback callback;
    private final ActionKind touch = new ActionKind();
    private final ActionKind start = new ActionKind();
    private final ViewTransform startTransform = new ViewTransform();
    private final ViewTransform transform = new ViewTransform();
    private Object item;

    public GestureHandler(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        touch.read(event, down, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                item = callback.findItemAt(touch);
                callback.onItemPressed(item, touch);
                callback.onHandleTouch(item, touch);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer came or went: the gesture starts again from where the item is now.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (item != null) drag();
                break;
            default:
                item = null;
                callback.onItemPressed(null, touch);
                break;
        }
        return true;
    }

    private void anchor() {
        start.set(touch);
        if (item != null) callback.describeItem(item, startTransform);
    }

    private void drag() {
        float dx = touch.getX() - start.getX(), dy = touch.getY() - start.getY();
        float factor = 1, turn = 0;
        if (touch.getPointerCount() >= 2 && start.getPointerCount() >= 2) {
            dx += (touch.spanX() - start.spanX()) / 2;
            dy += (touch.spanY() - start.spanY()) / 2;
            float startSpan = (float) Math.hypot(start.spanX(), start.spanY());
            if (startSpan > 0) factor = (float) Math.hypot(touch.spanX(), touch.spanY()) / startSpan;
            turn = (float) (Math.atan2(touch.spanY(), touch.spanX()) - Math.atan2(start.spanY(), start.spanX()));
        }
        ViewTransform s = startTransform;
        transform.setTransformWithFlags(s.posX + dx, s.posY + dy, s.hasScaleX, s.scaleX * factor,
                s.hasScaleYZ, s.scaleY * factor, s.scaleZ * factor, s.hasRotation, s.rotation + turn);
        callback.onItemDragged(item, transform, touch);
    }
}
