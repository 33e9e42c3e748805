/*
 * Positions, draws and hit-tests one SVG document on a canvas as a movable, rotatable layer.
 * layout or one of the place methods sets the bounds, center, scale and rotation that draw and
 * contains later read. The first successful place snaps the layer to origin at natural size. draw
 * first paints the selection border, handle and icon in a frame rotated about the bounds' center,
 * keeping that rotation in matrix and the handle's screen bounds for isOnLeftHandle and
 * isOnDrawable. Then it draws the document scaled from the top-left corner with the colors array.
 */
package com.rennero.svgrendererlibrary;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.Arrays;

public class SvgLayer {
    private Drawable drawable;
    Paint strokePaint;
    Paint fillPaint;
    Paint dashPaint;
    /**
     * Bounds and center are screen pixels; rotation is in radians and is converted to degrees
     * whenever it reaches the canvas or matrix.
     */
    private float left, top, right, bottom, centerX, centerY, scaleX, scaleY, rotation;
    private boolean selected;
    private Bitmap leftHandle;
    /**
     * Set by draw to the handle's bounds after mapping through matrix, so it stays null until the
     * layer has been drawn selected with a handle bitmap.
     */
    private RectF leftHandleBounds;
    /**
     * Rotation about the bounds' center, rebuilt on every draw and used to map hit-test rectangles
     * into screen space.
     */
    private Matrix matrix;
    private float cornerRadius;
    int[] origin;
    private int selectionColor;
    private int selectionStrokeWidth;
    /**
     * Bit 2 selects independent per-axis scales in placeWithFlags and placeFrom; the default 1
     * leaves it clear, so both axes share one scale.
     */
    private int flags=1;
    private Resources resources;
    private int svgWidth,svgHeight;
    /**
     * Screen size in the current orientation; place rejects bounds that come within 100 px of
     * leaving it.
     */
    private int maxWidth,maxHeight;
    private float iconSize;
    private com.rennero.svgrendererlibrary.svg.model.SvgDocument renderer;
    String[] colors;
    /**
     * True until the first successful place, which then uses origin and scale 1 instead of the
     * requested values.
     */
    private boolean autoPosition;

    public SvgLayer(com.rennero.svgrendererlibrary.svg.model.SvgDocument _renderer, Resources resources, int svgWidth, int svgHeight, String[][] availableParts) {
        this.matrix = new Matrix();
        this.selectionColor = Color.BLACK;
        this.selectionStrokeWidth = 5;
        this.renderer = null;;
        // Six color slots handed to the document's draw; setColors overwrites them all at once.
        colors= new String[]{ "#000000", "#000000", "#000000", "#000000", "#000000", "#000000"};
        this.renderer = _renderer;
        this.autoPosition=true;
        this.resources=resources;
        this.svgWidth=svgWidth;
        this.svgHeight=svgHeight;
        initPaints(Color.GREEN,Color.RED, Color.BLUE);
        updateScreenSize(resources);
    }

    private void updateScreenSize(Resources resources) {
        DisplayMetrics metrics=resources.getDisplayMetrics();

         // Landscape takes the larger screen side as width, portrait the smaller; a 1080x2400
         // display in portrait gives maxWidth 1080 and maxHeight 2400.
         maxWidth= resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?
        Math.max(metrics.widthPixels, metrics.heightPixels):
         Math.min(metrics.widthPixels, metrics.heightPixels);

         maxHeight= resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?
         Math.min(metrics.widthPixels, metrics.heightPixels):
         Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public void setColors(String color) {
        Arrays.fill(colors,color);
    }

    public boolean contains(float x, float y) {

        // Inclusive, axis-aligned test on the unrotated bounds, so rotation is not taken into
        // account.
        return (x >= left && x <= right && y >= top && y <= bottom);
    }

    public void draw(Canvas canvas) {
        // Translate to center of shape
        float deltaX = (left + right) / 2;
        float deltaY = (top + bottom) / 2;

        Rect boundingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

        canvas.save();

        // Rotates about the center of the bounds so the border and handle turn with the layer.
        canvas.translate(deltaX, deltaY);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-deltaX, -deltaY);

        // The same rotation is kept in matrix because the canvas transform is gone after restore
        // and the hit tests still need it.
        matrix.reset();
        matrix.preTranslate(deltaX, deltaY);
        matrix.preRotate(rotation * 180 / (float) Math.PI);
        matrix.preTranslate(-deltaX, -deltaY);

        // Draw selection borders
        if (isSelected()) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(selectionColor);
            borderPaint.setMaskFilter(new EmbossMaskFilter(new float[]{0, 1, 0.5f}, 0.8f, 3, 3));
            borderPaint.setStrokeWidth(selectionStrokeWidth);
            borderPaint.setStyle(Paint.Style.STROKE);

            boundingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);

            // A negative inset grows the rectangle outward; with the default width of 5 it extends
            // 50 px past each side.
            boundingRect.inset(-selectionStrokeWidth * 10, -selectionStrokeWidth * 10);
            canvas.drawRect(boundingRect, borderPaint);

            if (leftHandle != null) {
                leftHandleBounds = null;
                // Square centered on the border's top-left corner, sized from the bitmap's width
                // only.
                leftHandleBounds = new RectF(
                        boundingRect.left - (int) (leftHandle.getWidth() / 2),
                        boundingRect.top - (int) (leftHandle.getWidth() / 2),
                        boundingRect.left + (int) (leftHandle.getWidth() / 2),
                        boundingRect.top + (int) (leftHandle.getWidth() / 2));

                canvas.drawBitmap(leftHandle, null, leftHandleBounds, null);
                // Mapping after drawing stores screen-space bounds; for a rotated layer this is
                // the axis-aligned box around the turned square.
                matrix.mapRect(leftHandleBounds);
            }


            if (drawable != null) {


                Rect rect=boundingRect;


                // An iconSize of 0 falls back to the small icon dimension resource.
                float size = iconSize == 0 ? resources.getDimension(R.dimen.icon_size_small) : iconSize;
                // The icon is centered on the border's top-right corner.
                rect = new Rect((int)(rect.right - size/2), (int)(rect.top - size/2),
                        (int)(rect.right + size/2), (int)(rect.top + size/+2));
                drawable.setBounds(rect);

                drawable.draw(canvas);
            }
        }

        canvas.restore();

        if (renderer == null)
            return;
        canvas.save();

        // Rotates about the stored center, then moves to the top-left corner and scales, so the
        // document's coordinates are offset and scaled into the bounds.
        canvas.rotate(rotation * 180 / (float) Math.PI, centerX, centerY);
        canvas.translate(left, top);
        canvas.scale(scaleX, scaleY);
        CornerPathEffect corEffect = new CornerPathEffect(cornerRadius);
        String msg="draw: SVG "+left + " " + top+ " "+ right+ " "+ bottom;
        renderer.draw( canvas, colors );
        canvas.restore();
    }

    public float getRotation() {
        return rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getLeftHandle() {
        return leftHandle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isSelected() {
        return selected;
    }


    // IS ON LEFT HANDLE
    public boolean isOnLeftHandle(float x, float y) {
        if (leftHandleBounds != null)
            return leftHandleBounds.contains((int) x, (int) y);
        else
            return false;
    }

    /**
     * origin is stored before place runs, since the first placement reads origin[0] and origin[1].
     */
    public void layout(Resources resources,int[] origin, float rotation) {
        updateScreenSize(resources);

        this.origin=origin;

        float x,y,scaleX,scaleY;

        if(autoPosition){
           // Random center at least 100 px from each screen edge; maxWidth 1080 gives x between
           // 100 and 980.
           x=  (float) (Math.random() * (maxWidth - 200F)) + 100;
           y= (float) (Math.random() * (maxHeight - 200F)) + 100;
            // By precedence this is ratio*random*0.3 + 0.2; screen max 2400 over SVG max 600 gives
            // ratio 4, and random 0.5 yields 0.8. While autoPosition holds, a successful place
            // replaces it with scale 1.
            scaleX= (float) ((float) Math.max(maxWidth, maxHeight) / (float)Math.max(svgWidth, svgHeight) *
                    Math.random() * 0.3 + 0.2);
            scaleY = scaleX;
        }
        else {
            x = centerX;
            y = centerY;
            scaleX = this.scaleX;
            scaleY = this.scaleY;
            // Pulls the center back to 100 px from an edge when the layer has slid past that side;
            // the else-if allows one horizontal and one vertical correction.
            if (right < 100)
                x = 100;
            else if(left > maxWidth - 100)
                x = maxWidth - 100;
            if (bottom < 100)
                y = 100;
            else
            if(top > maxHeight - 100)
                y = maxHeight - 100;
        }

        place(x, y, scaleX, scaleY, rotation);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectionColor(int selectionColor) {
        this.selectionColor = selectionColor;
    }

    // INITIALIZE THE PAINTS
    public void initPaints(int strokeColor,int fillColor,int dashColor) {
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(0);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        dashPaint = new Paint();
        dashPaint.setStrokeWidth(3f);
        dashPaint.setColor(dashColor);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 1f));
    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Tests the icon's bounds after rotation, and only counts while the layer is selected.
     */
    public boolean isOnDrawable(float x, float y) {
        if (drawable == null) return false;

        RectF rect=new RectF((drawable.getBounds() ));
        matrix.mapRect(rect);
        return selected && rect.contains((int) x, (int) y);
    }



   public boolean place(float x, float y, float scaleX, float scaleY, float rotation) {
        // svgWidth/2 is integer division before scaling, so a width of 301 gives a half-width of
        // 150*scaleX.
        float w = (svgWidth / 2) * scaleX;
        float h = (svgHeight / 2) * scaleY;
        float l = x - w;
        float t = y - h;
        float r = x + w;
        float b = y + h;

        // Reject positions that would leave the layer mostly off screen
        if (l > maxWidth - 100) return false;
        if (r < 100) return false;
        if (t > maxHeight - 100) return false;
        if (b < 100) return false;

        String msg= "setPos: "+ scaleX + ":" + scaleY;

        centerX = x;
        centerY = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        left = l;
        top = t;
        right = r;
        bottom = b;

        // First placement snaps to the origin at natural size
        if (autoPosition) {
            // Bounds become origin plus the SVG's natural size; origin 20,40 with 600x400 gives
            // 20,40 to 620,440 and center 320,240.
            right = svgWidth;
            bottom = svgHeight;
            left = origin[0];
            top = origin[1];
            right += left;
            bottom += top;
            centerX = left + (right - left) / 2;
            centerY = top + (bottom - top) / 2;
            this.scaleX = 1f;
            this.scaleY = 1f;
        }
        autoPosition = false;
        return true;
    }

    public boolean placeWithFlags(float x,float y, float scale, float scaleX, float scaleY, float rotation) {
        // With bit 2 clear, scale is used for both axes and scaleX, scaleY are ignored.
        return place(x, y, (flags & 2) != 0 ? scaleX : scale, (flags & 2) != 0 ? scaleY : scale, rotation);
    }


    public boolean placeFrom(StickerTransform transform) {
        // With bit 2 set the two scales come from getScaleY and getSkew; otherwise getScaleX is
        // used for both.
        return place(transform.getX(), transform.getY(), (flags & 2) != 0 ? transform.getScaleY() : transform.getScaleX(), (flags & 2) != 0 ? transform.getSkew() : transform.getScaleX(), transform.getRotation());
    }

}
