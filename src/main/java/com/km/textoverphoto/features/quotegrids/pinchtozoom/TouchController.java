/*
 * Adapts GestureHandler's callback to GestureCallback. Each hook copies the handler's touch into
 * the one shared PointerState and its ViewTransform into the shared placement, then calls the
 * matching callback method; describeItem copies the other way. Both objects are reused for every
 * event, so a callback must read them during the call and not keep them.
 */
package com.km.textoverphoto.features.quotegrids.pinchtozoom;

import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * The tree's multitouch controller (GestureHandler) under the names PIPBlurView uses: a press
 * picks the object under the finger (findObjectAt), brings it to the front (moveToFront) and
 * reports it tapped (onObjectTapped); dragging, pinching and turning move it (updateTransform);
 * the release reports moveToFront with no object.
 */
public class TouchController extends GestureHandler {

    public interface GestureCallback {
        Object findObjectAt(PointerState pointerState);

        void applyTransform(Object obj, SvgStickerObject.Transform transform);

        boolean updateTransform(Object obj, SvgStickerObject.Transform transform, PointerState pointerState);

        void moveToFront(Object obj, PointerState pointerState);

        void onObjectTapped(Object obj, PointerState pointerState);
    }

    /** The pointers of one touch event. */
    public static class PointerState extends GestureHandler.ActionKind {
        public boolean isDown() {
            return isTouching();
        }

        public int getNumTouchPoints() {
            return getPointerCount();
        }
    }

    public TouchController(final GestureCallback callback) {
        super(new GestureHandler.GestureCallback() {
            // One instance, refreshed by of() before each callback call; set copies the handler's
            // touch into it.
            private final PointerState state = new PointerState();
            // Scratch placement passed both ways between the handler and the callback.
            private final SvgStickerObject.Transform placement = new SvgStickerObject.Transform();

            private PointerState of(ActionKind touch) {
                state.set(touch);
                return state;
            }

            @Override
            public Object findItemAt(ActionKind touch) {
                return callback.findObjectAt(of(touch));
            }

            @Override
            public void describeItem(Object item, ViewTransform transform) {
                // The callback fills placement first. Its nine values are then copied into the
                // handler's transform, so the handler never holds the shared placement object
                // itself.
                callback.applyTransform(item, placement);
                SvgStickerObject.Transform p = placement;
                transform.setTransformWithFlags(p.posX, p.posY, p.hasScaleX, p.scaleX, p.hasScaleYZ, p.scaleY,
                        p.scaleZ, p.hasRotation, p.rotation);
            }

            @Override
            public boolean onItemDragged(Object item, ViewTransform transform, ActionKind touch) {
                ViewTransform t = transform;
                // Copies the handler's nine values into placement. The callback's boolean is
                // returned to the handler unchanged.
                placement.set(t.posX, t.posY, t.hasScaleX, t.scaleX, t.hasScaleYZ, t.scaleY, t.scaleZ,
                        t.hasRotation, t.rotation);
                return callback.updateTransform(item, placement, of(touch));
            }

            @Override
            public void onItemPressed(Object item, ActionKind touch) {
                // The item is passed on as it is, null included.
                callback.moveToFront(item, of(touch));
            }

            @Override
            public void onHandleTouch(Object item, ActionKind touch) {
                // A null item, meaning no object under the finger, is not reported as tapped.
                if (item != null) callback.onObjectTapped(item, of(touch));
            }
        });
    }
}
