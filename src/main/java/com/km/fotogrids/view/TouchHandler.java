/*
 * Adapts GestureHandler's callback to a StickerCallback through one anonymous GestureCallback
 * given to the superclass. Each callback copies the incoming ActionKind into a single shared
 * TouchInfo before forwarding it. The press callback also keeps the object from the last down, so
 * the release, whatever item it carries, reports the object that was pressed. dispatchTouch feeds
 * MotionEvents to the superclass, which drives all of these callbacks.
 */
package com.km.fotogrids.view;

import android.view.MotionEvent;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names the grid StickerView uses:
 * a press picks the object under the finger (onObjectSelected, onObjectDown) and tests its
 * handles (onObjectMoved); dragging, pinching and turning move it (applyTouch); the release
 * reports onObjectSelected with no object and onObjectReleased with the object let go.
 */
public class TouchHandler extends GestureHandler {

    public interface StickerCallback {
        void applyRenderSettings(Object object, ViewTransform transform);

        boolean applyTouch(Object object, ViewTransform transform, TouchInfo touch);

        Object findObjectAt(TouchInfo touch);

        void onObjectSelected(Object object, TouchInfo touch);

        void onObjectDown(Object object, TouchInfo touch);

        void onObjectMoved(Object object, TouchInfo touch);

        void onObjectReleased(Object object, TouchInfo touch);
    }

    /** The pointers of one touch event. */
    public static class TouchInfo extends GestureHandler.ActionKind {
        public void copyFrom(TouchInfo other) {
            set(other);
        }

        public boolean isActive() {
            return isTouching();
        }

        public float[] getRadii() {
            return getPressures();
        }
    }

    public TouchHandler(final StickerCallback callback) {
        super(new GestureCallback() {
            // One TouchInfo is reused for every callback, so a callback that keeps the reference
            // sees it overwritten by the next event; copyFrom makes a lasting copy.
            private final TouchInfo info = new TouchInfo();
            // The object from the last press-down, kept until the release hands it to
            // onObjectReleased and clears it.
            private Object held;

            // Overwrites the shared info with this event's pointers and returns it, so each
            // forwarded call sees only the current event.
            private TouchInfo of(ActionKind touch) {
                info.set(touch);
                return info;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return callback.findObjectAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                callback.applyRenderSettings(item, transform);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                return callback.applyTouch(item, transform, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                callback.onObjectSelected(item, of(touch));
                // isTouching tells down from release. On down the item is remembered and reported
                // as down; on release the remembered one is reported released and forgotten.
                // onObjectSelected has already seen this event's item in both cases.
                if (touch.isTouching()) {
                    held = item;
                    // info was filled by of(touch) on the line above, so it is passed on directly.
                    callback.onObjectDown(item, info);
                } else {
                    callback.onObjectReleased(held, info);
                    held = null;
                }
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                callback.onObjectMoved(item, of(touch));
            }
        });
    }

    /**
     * Returns whatever the superclass's onTouchEvent returns for the event.
     */
    public boolean dispatchTouch(MotionEvent event) {
        return onTouchEvent(event);
    }
}
