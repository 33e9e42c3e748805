package com.km.peopletext;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names the people-text canvas uses:
 * a press picks the item under the finger (onItemReleased, which brings it to the front) and
 * tests its handles (onTouchDown); dragging, pinching and turning move it (onItemTransform); the
 * release reports onItemReleased again.
 */
public class TouchController extends GestureHandler {

    public interface Listener {
        Object findItemAt(TouchPoint point);

        void updateItemBounds(Object item, ViewTransform transform);

        boolean onItemTransform(Object item, TouchPoint point, ViewTransform transform);

        void onTouchDown(Object item, TouchPoint point);

        void onItemReleased(Object item, TouchPoint point);

        void onItemMoved(Object item, TouchPoint point);
    }

    /** The pointers of one touch event. */
    public static class TouchPoint extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public float[] getSizes() {
            return getPressures();
        }
    }

    public TouchController(final Listener listener) {
        super(new GestureCallback() {
            private final TouchPoint point = new TouchPoint();

            private TouchPoint of(ActionKind touch) {
                point.set(touch);
                return point;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return listener.findItemAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                listener.updateItemBounds(item, transform);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                return listener.onItemTransform(item, of(touch), transform);
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                listener.onItemReleased(item, of(touch));
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                listener.onTouchDown(item, of(touch));
            }
        });
    }
}
