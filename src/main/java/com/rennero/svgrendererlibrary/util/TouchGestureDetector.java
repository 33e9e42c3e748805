/*
 * Adapts GestureHandler's callbacks to a TouchListener. Each callback refills one shared
 * TouchState from the handler's touch data, and item placement is copied between the handler's
 * ViewTransform and one shared StickerTransform, in both directions. MotionEvents enter through
 * handleTouchEvent.
 */
package com.rennero.svgrendererlibrary.util;

import android.view.MotionEvent;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;
import com.rennero.svgrendererlibrary.StickerTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names this library's StickerView
 * uses: a press picks the item under the finger (onTouchUp with the item, which brings it to the
 * front) and tests its handles (onTouchDown); dragging, pinching and turning move it (onMove); the
 * release reports onTouchUp with no item.
 */
public class TouchGestureDetector extends GestureHandler {

    /**
     * onMove's result is passed back to GestureHandler as the result of its drag callback.
     */
    public interface TouchListener {
        boolean onMove(Object item, StickerTransform placement, TouchState touchState);

        Object findItemAt(TouchState touchState);

        void readTransform(Object item, StickerTransform placement);

        void onTouchUp(Object item, TouchState touchState);

        void onTouchDown(Object item, TouchState touchState);
    }

    /** The pointers of one touch event. */
    public static class TouchState extends GestureHandler.ActionKind {
        public void copyFrom(TouchState other) {
            set(other);
        }

        /**
         * Exposes the pressures that ActionKind stores, under this name.
         */
        public float[] getRadii() {
            return getPressures();
        }
    }

    public TouchGestureDetector(final TouchListener listener) {
        super(new GestureCallback() {
            // The state and placement objects are reused for every event, so a listener must copy
            // them if it keeps their values past the call.
            private final TouchState state = new TouchState();
            private final StickerTransform placement = new StickerTransform();

            private TouchState of(ActionKind touch) {
                state.set(touch);
                return state;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return listener.findItemAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                // The listener fills placement with the item's current position, scale and
                // rotation, which are then written into the handler's transform, so a gesture
                // starts from where the item already is.
                listener.readTransform(item, placement);
                StickerTransform p = placement;
                transform.setTransformWithFlags(p.x, p.y, p.hasScaleX, p.scaleX, p.hasScaleY, p.scaleY, p.skew,
                        p.hasRotation, p.rotation);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                ViewTransform t = transform;
                // The handler's new transform is copied field by field into placement before
                // onMove, so the listener sees it in StickerTransform form.
                placement.setTransformFlags(t.posX, t.posY, t.hasScaleX, t.scaleX, t.hasScaleYZ, t.scaleY, t.scaleZ,
                        t.hasRotation, t.rotation);
                return listener.onMove(item, placement, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                listener.onTouchUp(item, of(touch));
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                listener.onTouchDown(item, of(touch));
            }
        });
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return onTouchEvent(event);
    }
}
