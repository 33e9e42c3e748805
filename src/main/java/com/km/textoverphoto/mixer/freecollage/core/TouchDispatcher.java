package com.km.textoverphoto.mixer.freecollage.core;

import android.view.MotionEvent;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names the free collage uses: a
 * press brings the item under the finger to the front (moveToFront, and again with null on
 * release) and tests its handles (handleTouchUp); dragging, pinching and turning move it
 * (handleMove). A tap, a press released where it began, reports the item to onObjectTouched.
 */
public class TouchDispatcher extends GestureHandler {

    /** A release this close (in pixels) to the press is a tap. */
    private static final float TAP_SLOP = 20;

    public interface Listener {
        Object findObjectAt(CollageItem touchState);

        void applyTransform(Object obj, ViewTransform transform);

        boolean handleMove(Object obj, ViewTransform transform, CollageItem touchState);

        void moveToFront(Object obj, CollageItem touchState);

        void onObjectTouched(Object obj, CollageItem touchState);

        void handleTouchUp(Object obj, CollageItem touchState);
    }

    /** The pointers of one touch event. */
    public static class CollageItem extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public int getNumTouchPoints() {
            return getPointerCount();
        }
    }

    /** Hands the controller's callbacks on to the listener and remembers the pressed item. */
    private static class Adapter implements GestureCallback {
        private final Listener listener;
        private final CollageItem state = new CollageItem();
        private Object pressed;

        Adapter(Listener listener) {
            this.listener = listener;
        }

        private CollageItem of(ActionKind touch) {
            state.set(touch);
            return state;
        }

        @Override
        public Object findItemAt(ActionKind touch) {
            pressed = listener.findObjectAt(of(touch));
            return pressed;
        }

        @Override
        public void describeItem(Object item, ViewTransform transform) {
            listener.applyTransform(item, transform);
        }

        @Override
        public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
            return listener.handleMove(item, transform, of(touch));
        }

        @Override
        public void onItemPressed(Object item, ActionKind touch) {
            listener.moveToFront(item, of(touch));
        }

        @Override
        public void onHandleTouch(Object item, ActionKind touch) {
            listener.handleTouchUp(item, of(touch));
        }
    }

    private final Adapter adapter;
    private float downX, downY;

    public TouchDispatcher(Listener listener) {
        this(new Adapter(listener));
    }

    private TouchDispatcher(Adapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        Object tapped = event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < TAP_SLOP ? adapter.pressed : null;
        boolean handled = onTouchEvent(event);
        if (tapped != null) {
            adapter.listener.onObjectTouched(tapped, adapter.state);
        }
        return handled;
    }
}
