package com.km.textoverphoto.features.quotegrids.pinchtozoom;

import android.content.res.Resources;

import com.km.svgstickers.render.StickerItem;
import com.km.textoverphoto.utility.ViewTransform;

import java.util.List;

/**
 * An SVG sticker (svgstickers' StickerItem) on PIPBlurView, with the layer it is drawn in: below
 * the texture, above it, or on top (picked first by touch). A locked sticker is not picked.
 */
public class SvgStickerObject extends StickerItem {
    private boolean onTop, belowTexture, aboveTexture = true, locked;

    /** A placement (ViewTransform) set from the view's nine values. */
    public static class Transform extends ViewTransform {
        public void set(float x, float y, boolean hasScale, float scale, boolean hasScaleXY, float scaleX,
                        float scaleY, boolean hasRotation, float rotation) {
            setTransformWithFlags(x, y, hasScale, scale, hasScaleXY, scaleX, scaleY, hasRotation, rotation);
        }
    }

    public SvgStickerObject(int width, int height, List<com.km.svgstickers.render.SvgStickerObject> segments,
                            Resources resources) {
        super(width, height, segments, resources);
    }

    public float getAngle() {
        return getRotation();
    }

    public boolean containsPoint(float x, float y) {
        return contains(x, y);
    }

    public boolean setTransform(Transform transform) {
        return placeFrom(transform);
    }

    public boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public boolean isBelowTexture() {
        return belowTexture;
    }

    public boolean isAboveTexture() {
        return aboveTexture;
    }

    /** Puts the sticker under (true) or over (false) the texture. */
    public void setBelowTexture(boolean belowTexture) {
        this.belowTexture = belowTexture;
        this.aboveTexture = !belowTexture;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
