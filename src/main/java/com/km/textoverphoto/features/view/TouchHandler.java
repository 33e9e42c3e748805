/*
 * Adapts GestureHandler's callback to TouchListener, casting each item to the utility package's
 * TextArtSticker and wrapping each touch in the one shared PointerInfo. Unlike the quote-grid
 * controller, it hands the handler's own ViewTransform straight to the listener:
 * getPositionAndScale writes into it and setPositionAndScale reads from it. Items come from
 * getStickerAtPoint, so each item passed back is that sticker type or null.
 */
package com.km.textoverphoto.features.view;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names this package's StickerView
 * uses: a press picks the sticker under the finger (getStickerAtPoint, selectSticker), then tests
 * its handle and control point and reports the touched object; dragging, pinching and turning
 * move it (setPositionAndScale); the release selects no sticker.
 */
public class TouchHandler extends GestureHandler {

    public interface TouchListener {
        TextArtSticker getStickerAtPoint(PointerInfo touchInfo);

        boolean checkHandleTouch(Object target, PointerInfo touchInfo);

        boolean checkControlPointTouch(Object target, PointerInfo touchInfo);

        void dispatchObjectTouched(Object target, PointerInfo touchInfo);

        void onStickerTouched(TextArtSticker selectedSticker, PointerInfo touchInfo);

        void getPositionAndScale(TextArtSticker forSticker, ViewTransform action);

        void selectSticker(TextArtSticker selectedSticker, PointerInfo touchInfo);

        boolean setPositionAndScale(TextArtSticker forSticker, ViewTransform action, PointerInfo touchInfo);
    }

    /** The pointers of one touch event. */
    public static class PointerInfo extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public float[] getWeights() {
            return getPressures();
        }

        public int getNumTouchPoints() {
            return getPointerCount();
        }
    }

    public TouchHandler(final TouchListener listener) {
        super(new GestureCallback() {
            // Reused for every event, so the listener must not keep it past the call.
            private final PointerInfo info = new PointerInfo();

            private PointerInfo of(ActionKind touch) {
                info.set(touch);
                return info;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return listener.getStickerAtPoint(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                // The listener writes the sticker's current placement directly into the handler's
                // transform.
                listener.getPositionAndScale((TextArtSticker) item, transform);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                return listener.setPositionAndScale((TextArtSticker) item, transform, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                // selectSticker gets the item even when it is null. onStickerTouched runs only for
                // a real sticker and reuses the info that of(touch) has just filled.
                listener.selectSticker((TextArtSticker) item, of(touch));
                if (item != null) listener.onStickerTouched((TextArtSticker) item, info);
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                if (item == null) return;
                // of(touch) runs first as the left operand, so info is current for the two calls
                // after it. The tests short-circuit: a handle hit skips the control-point test,
                // and the object is dispatched as touched only when neither is hit.
                if (!listener.checkHandleTouch(item, of(touch)) && !listener.checkControlPointTouch(item, info)) {
                    listener.dispatchObjectTouched(item, info);
                }
            }
        });
    }
}
