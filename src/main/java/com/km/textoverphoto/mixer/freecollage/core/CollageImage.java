package com.km.textoverphoto.mixer.freecollage.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.km.textoverphoto.utility.ViewTransform;

import java.util.Random;

/**
 * A photo of the free collage: a bitmap placed by its centre, a uniform scale and a rotation (in
 * radians), remembered with the address it was decoded from.
 */
public class CollageImage {
    private Bitmap bitmap;
    private String imagePath;
    private boolean edited;
    private boolean locked;
    private boolean placed;
    private float centerX, centerY, scaleX = 1, scaleY = 1, rotation;
    private final int screenWidth, screenHeight;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CollageImage(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** First placement: scaled to at most 3/5 of the screen's shorter side, somewhere near the middle. */
    public void loadBitmap(Resources resources) {
        if (placed || bitmap == null) {
            return;
        }
        placed = true;
        float size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        scaleX = scaleY = Math.min(1f, Math.min(screenWidth, screenHeight) * 0.6f / size);
        Random random = new Random();
        centerX = screenWidth * (0.3f + 0.4f * random.nextFloat());
        centerY = screenHeight * (0.3f + 0.4f * random.nextFloat());
        rotation = 0;
    }

    /** Moves the photo; refused when it is locked or its centre would leave the screen. */
    public boolean setFromTransform(ViewTransform transform) {
        float x = transform.getPosX(), y = transform.getPosY();
        if (locked || x < 0 || y < 0 || x > screenWidth || y > screenHeight) {
            return false;
        }
        centerX = x;
        centerY = y;
        scaleX = scaleY = transform.getScaleX();
        rotation = transform.getRotation();
        return true;
    }

    public boolean contains(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        // The point turned back by the photo's rotation, relative to its centre.
        double cos = Math.cos(-rotation), sin = Math.sin(-rotation);
        float dx = x - centerX, dy = y - centerY;
        double localX = dx * cos - dy * sin, localY = dx * sin + dy * cos;
        return Math.abs(localX) <= bitmap.getWidth() * scaleX / 2 && Math.abs(localY) <= bitmap.getHeight() * scaleY / 2;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float halfWidth = bitmap.getWidth() * scaleX / 2, halfHeight = bitmap.getHeight() * scaleY / 2;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(rotation));
        canvas.drawBitmap(bitmap, null, new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight), paint);
        canvas.restore();
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** A new picture (an effect's result) takes the old one's place and size on screen. */
    public void setBitmap(Bitmap newBitmap) {
        if (bitmap != null && newBitmap != null) {
            scaleX = scaleX * bitmap.getWidth() / newBitmap.getWidth();
            scaleY = scaleY * bitmap.getHeight() / newBitmap.getHeight();
        }
        bitmap = newBitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }
}
