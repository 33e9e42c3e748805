/*
 * Adapts GestureHandler's callbacks to a StickerEventListener. Every callback copies the handler's
 * touch into one reused TouchPointerState, so a state passed to the listener is only valid during
 * that call. Press and release are paired through the held item: a press stores the item and
 * reports begin, then select; a release reports end for the stored item and clears it.
 */
package com.km.alphabetpip.view;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names the alphabet StickerView
 * uses: a press reports the item under the finger (onTouchBegin, onItemSelected) and tests its
 * handles (onTouchMove); dragging, pinching and turning move it (onItemTouch); the release
 * reports onTouchEnd with the item let go.
 */
public class TouchGestureHandler extends GestureHandler {

    public interface StickerEventListener {
        void drawItem(Object item, ViewTransform transform);

        boolean onItemTouch(Object item, ViewTransform transform, TouchPointerState state);

        Object findItemAt(TouchPointerState state);

        void onItemSelected(Object item, TouchPointerState state);

        void onTouchBegin(Object item, TouchPointerState state);

        void onTouchMove(Object item, TouchPointerState state);

        void onTouchEnd(Object item, TouchPointerState state);
    }

    /** The pointers of one touch event. */
    public static class TouchPointerState extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public int getNumPoints() {
            return getPointerCount();
        }
    }

    public TouchGestureHandler(final StickerEventListener listener) {
        super(new GestureCallback() {
            // One instance serves every callback; of() overwrites it each time, so a listener must
            // not keep it past the call.
            private final TouchPointerState state = new TouchPointerState();
            // The item of the current press. It is null when no press is in progress, so a release
            // with no press before it reports nothing.
            private Object held;

            private TouchPointerState of(ActionKind touch) {
                state.set(touch);
                return state;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return listener.findItemAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                listener.drawItem(item, transform);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                return listener.onItemTouch(item, transform, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                if (touch.isTouching()) {
                    held = item;
                    listener.onTouchBegin(item, of(touch));
                    // Passes the state that the of(touch) call just above already filled, without
                    // converting the touch again.
                    listener.onItemSelected(item, state);
                } else if (held != null) {
                    // The end is reported for the item stored at press time, not for whatever is
                    // under the finger at release.
                    listener.onTouchEnd(held, of(touch));
                    held = null;
                }
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                listener.onTouchMove(item, of(touch));
            }
        });
    }
}
