/*
 * Shows one decoded image scaled to fit the view, with a dimmed overlay around a crop window that
 * the user drags or resizes. The window is kept in the bitmap's own pixel coordinates; onDraw maps
 * it to the screen through imageMatrix, and onTouchEvent maps touches back through the inverse of
 * that same matrix. Loading (setImageUriAsync) and cropping (getCroppedImageAsync) run in
 * AsyncTasks and report success or the exception to their listeners on the main thread. Loading,
 * rotating or changing the fixed ratio replaces the window with a fresh centred one.
 */
package com.km.cropperlibrary.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

/**
 * Shows an image fitted inside the view with a crop window over it. The window is kept in the
 * image's own pixels: dragging inside it moves it, dragging a corner resizes it (keeping the
 * aspect ratio when that is fixed). Loading and cropping run off the main thread and report to
 * their listeners.
 */
public class CropImageView extends View {

    public enum ScaleType {FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE}

    public enum CropShape {RECTANGLE, OVAL}

    public enum Guidelines {OFF, ON_TOUCH, ON}

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    /** Longest side an image is decoded to. */
    private static final int MAX_SIDE = 2048;

    /**
     * The decoded image; null until a load succeeds, and replaced by rotate.
     */
    private Bitmap bitmap;
    /**
     * The window in bitmap pixels, never in view coordinates.
     */
    private final RectF cropRect = new RectF();
    /**
     * Rebuilt on every draw; touch handling inverts the matrix of the last draw.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only CENTER_INSIDE changes drawing: it stops small images being enlarged. The other types
     * all fit the image to the view.
     */
    private ScaleType scaleType = ScaleType.CENTER_INSIDE;
    private CropShape cropShape = CropShape.RECTANGLE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /**
     * Used only while fixedAspectRatio is true.
     */
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private boolean showCropOverlay = true;
    private boolean showProgressBar = true;
    private boolean autoZoomEnabled = true;
    private int maxZoom = 4;
    private OnSetImageUriCompleteListener setImageUriListener;
    private OnGetCroppedImageCompleteListener croppedImageListener;
    // Touch state: the corner being dragged (0-3, -1 none, 4 = move) and the last point in image pixels
    private int dragHandle = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageUriListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        croppedImageListener = listener;
    }

    /**
     * Decodes the image in the background, scaled down to at most 2048 pixels a side. A null Uri
     * loads nothing.
     */
    public void setImageUriAsync(final Uri uri) {
        // A null Uri returns at once and the listener is not called.
        if (uri == null) {
            return;
        }
        // The task returns either the Bitmap or the Exception as an Object, so one result carries
        // both outcomes.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the size into outWidth and outHeight and decodes
                    // no pixels.
                    options.inJustDecodeBounds = true;
                    decode(uri, options);
                    options.inJustDecodeBounds = false;
                    // inSampleSize starts at 0, so it is treated as 1 and doubled until the
                    // longest side fits: 5000x3000 gives 5000 then 2500 (still over 2048), then
                    // 1250 at a sample size of 4.
                    while (Math.max(options.outWidth, options.outHeight) / Math.max(options.inSampleSize, 1) > MAX_SIDE) {
                        options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
                    }
                    Bitmap decoded = decode(uri, options);
                    // decodeStream returns null for data that is not an image; turning that into
                    // an exception sends it to the listener as an error.
                    if (decoded == null) {
                        throw new IllegalArgumentException("Not an image: " + uri);
                    }
                    return decoded;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // On failure the previous image and window stay; the listener is called in both
                // cases.
                Exception error = result instanceof Exception ? (Exception) result : null;
                if (error == null) {
                    bitmap = (Bitmap) result;
                    resetCropRect();
                }
                if (setImageUriListener != null) {
                    setImageUriListener.onSetImageUriComplete(CropImageView.this, uri, error);
                }
            }
        }.execute();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        // Each pass opens its own stream, because the bounds pass has already read the first one.
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Cuts the crop window out of the image in the background and hands it to the listener. */
    public void getCroppedImageAsync() {
        // The bitmap and a copy of the window are taken on the calling thread, so drags or a
        // rotate made while the task runs don't change this crop.
        final Bitmap source = bitmap;
        final RectF rect = new RectF(cropRect);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                if (source == null) {
                    return new IllegalStateException("No image loaded");
                }
                // Sizes are rounded and then clamped to the image edge and to at least 1, so
                // createBitmap stays in bounds: left 1999.6 rounds to 2000 and width 48.7 to 49,
                // which on a 2048-wide image becomes 48.
                int left = Math.round(rect.left), top = Math.round(rect.top);
                int width = Math.max(1, Math.min(Math.round(rect.width()), source.getWidth() - left));
                int height = Math.max(1, Math.min(Math.round(rect.height()), source.getHeight() - top));
                return Bitmap.createBitmap(source, left, top, width, height);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (croppedImageListener != null) {
                    if (result instanceof Exception) {
                        croppedImageListener.onGetCroppedImageComplete(CropImageView.this, null, (Exception) result);
                    } else {
                        croppedImageListener.onGetCroppedImageComplete(CropImageView.this, (Bitmap) result, null);
                    }
                }
            }
        }.execute();
    }

    /** Turns the image clockwise by the given degrees and starts a new crop window. */
    public void rotate(int degrees) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Bitmap.createBitmap with a rotation matrix makes a bitmap sized to the turned
            // bounds, so the old window coordinates no longer apply and a new window is made.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            resetCropRect();
        }
    }

    /**
     * The largest window of the fixed ratio centred in the image, or the whole image when the ratio
     * is free.
     */
    private void resetCropRect() {
        if (bitmap != null) {
            float width = bitmap.getWidth(), height = bitmap.getHeight();
            if (fixedAspectRatio) {
                // For a 4000x3000 image at 1:1, 4000/3000 > 1, so the width becomes 3000 and the
                // window is 500,0 to 3500,3000.
                float ratio = (float) aspectRatioX / aspectRatioY;
                if (width / height > ratio) {
                    width = height * ratio;
                } else {
                    height = width / ratio;
                }
            }
            float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
            cropRect.set(left, top, left + width, top + height);
        }
        // The view redraws even when no image is loaded.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The smaller of the two ratios fits the whole image: a 2048x1536 image in a 1080x1920
        // view gets min(0.527, 1.25) = 0.527.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        if (scaleType == ScaleType.CENTER_INSIDE) {
            scale = Math.min(scale, 1f);
        }
        imageMatrix.setScale(scale, scale);
        // The leftover space is split equally, which centres the image on both axes.
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, imageMatrix, paint);
        if (!showCropOverlay) {
            return;
        }
        RectF window = new RectF();
        // From here on drawing uses the window in view coordinates.
        imageMatrix.mapRect(window, cropRect);
        // Dim everything outside the window
        Path outside = new Path();
        // With EVEN_ODD, the window shape inside the full-view rectangle becomes a hole, so only
        // the area outside it is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            outside.addOval(window, Path.Direction.CW);
        } else {
            outside.addRect(window, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(window, paint);
        } else {
            canvas.drawRect(window, paint);
        }
        // The thirds grid shows always for ON, and for ON_TOUCH only while a drag that started in
        // the window or on a corner is in progress.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && dragHandle >= 0)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !showCropOverlay) {
            return false;
        }
        // Touches are turned into bitmap pixels so they can be compared with cropRect directly.
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 32 dp of slop is converted to image pixels, because mapRadius(1) on the inverse
                // gives 1/scale: at density 3 and scale 0.5 the slop is 32*3*2 = 192 pixels.
                float touchSlop = 32 * getResources().getDisplayMetrics().density * inverse.mapRadius(1);
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                // A touch inside the window means a move (4), but a nearby corner overrides it;
                // when several corners are in reach, the last one checked wins.
                dragHandle = cropRect.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) < touchSlop) {
                        dragHandle = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHandle == 4) {
                    // Each step is clamped between -left and the room left on the far side, so a
                    // move stops at the image edge instead of shrinking the window.
                    float dx = Math.max(-cropRect.left, Math.min(x - lastX, bitmap.getWidth() - cropRect.right));
                    float dy = Math.max(-cropRect.top, Math.min(y - lastY, bitmap.getHeight() - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (dragHandle >= 0) {
                    moveCorner(dragHandle, x, y);
                }
                break;
            // Up, cancel and every other action end the drag.
            default:
                dragHandle = -1;
        }
        // The point is kept after every event, so each move step is measured from the previous
        // event.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning false on a down outside the window and its corners means the view gets no more
        // events for that gesture.
        return dragHandle >= 0;
    }

    /** Moves one corner to the point, with the opposite corner fixed, inside the image. */
    private void moveCorner(int corner, float x, float y) {
        // Corners are numbered 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left; the
        // corner opposite the dragged one stays put.
        float fixedX = corner == 0 || corner == 3 ? cropRect.right : cropRect.left;
        float fixedY = corner < 2 ? cropRect.bottom : cropRect.top;
        // The limit is the image edge on the dragged side.
        float limitX = corner == 0 || corner == 3 ? 0 : bitmap.getWidth();
        float limitY = corner < 2 ? 0 : bitmap.getHeight();
        // Each side is at least 16 pixels and at most the distance to the edge: dragging 300
        // pixels past an edge that is 100 pixels from the fixed corner gives 100.
        float width = Math.max(16, Math.min(Math.abs(x - fixedX), Math.abs(limitX - fixedX)));
        float height = Math.max(16, Math.min(Math.abs(y - fixedY), Math.abs(limitY - fixedY)));
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Width is cut to what the height allows at the ratio and height is then derived from
            // it, so neither side grows past its limit.
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        // The signs point away from the fixed corner, and min/max put left before right and top
        // before bottom.
        float signX = Math.signum(limitX - fixedX), signY = Math.signum(limitY - fixedY);
        cropRect.set(Math.min(fixedX, fixedX + signX * width), Math.min(fixedY, fixedY + signY * height),
                Math.max(fixedX, fixedX + signX * width), Math.max(fixedY, fixedY + signY * height));
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(aspectRatioX, aspectRatioY);
    }

    /** Sets the ratio the window keeps while the ratio is fixed, and fits a new window to it. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        boolean changed = this.aspectRatioX != aspectRatioX || this.aspectRatioY != aspectRatioY;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // A new window is made only when the ratio actually changed and is enforced.
        if (changed && fixedAspectRatio) {
            resetCropRect();
        }
    }

    public boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        if (this.fixedAspectRatio != fixedAspectRatio) {
            this.fixedAspectRatio = fixedAspectRatio;
            // Turning the fixed ratio on or off both give a new window: fitted to the ratio, or
            // covering the whole image.
            resetCropRect();
        }
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }
}
