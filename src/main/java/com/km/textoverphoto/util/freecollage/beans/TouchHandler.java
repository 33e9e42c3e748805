package com.km.textoverphoto.util.freecollage.beans;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names this package's StickerView
 * uses: a press picks the item under the finger (findItemAt), brings it to the front
 * (moveItemToTop) and tests its buttons (handleTouchDown); dragging, pinching and turning move it
 * (transformItem); the release reports moveItemToTop with no item.
 */
public class TouchHandler extends GestureHandler {

    public interface StickerCallback {
        Object findItemAt(TouchState touchState);

        void describeItem(Object item, ViewTransform viewTransform);

        boolean transformItem(Object item, ViewTransform viewTransform, TouchState touchState);

        void moveItemToTop(Object item, TouchState touchState);

        void handleTouchDown(Object item, TouchState touchState);
    }

    /** The pointers of one touch event. */
    public static class TouchState extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public int getNumTouchPoints() {
            return getPointerCount();
        }
    }

    public TouchHandler(final StickerCallback callback) {
        super(new GestureCallback() {
            private final TouchState state = new TouchState();

            private TouchState of(ActionKind touch) {
                state.set(touch);
                return state;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return callback.findItemAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                callback.describeItem(item, transform);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                return callback.transformItem(item, transform, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                callback.moveItemToTop(item, of(touch));
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                callback.handleTouchDown(item, of(touch));
            }
        });
    }
}
