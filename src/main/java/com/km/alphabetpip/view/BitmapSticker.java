/*
 * Places a bitmap on screen as a movable sticker described by a center, per-axis scale and an
 * angle, and keeps the derived axis-aligned box (left, top, right, bottom) that draw and
 * containsPoint read. Every placement goes through setPosition, which refuses a box lying almost
 * entirely off screen and then leaves the previous state untouched. updatePosition must run before
 * the first draw, because it reads the bitmap size and makes the first placement. Later calls
 * re-place the sticker from its stored state.
 */
package com.km.alphabetpip.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import com.km.textoverphoto.utility.ViewTransform;

public class BitmapSticker {
    
    private Bitmap bitmap;
    protected float angle,centerX,centerY,scaleX,scaleY;
	private float left,top,right,bottom; 
	/**
	 * setPosition and updatePosition test screenLong against x coordinates and screenShort against
	 * y coordinates.
	 */
	private int screenShort, screenLong;

    private int bitmapWidth, bitmapHeight;
    private boolean selected;
    // bit 2 set: X and Y scale are taken separately from the transform
    private int flags = 1;
    public boolean pendingInit=true;
    private int alpha=255;
    
    private Paint paint = new Paint();

    public BitmapSticker(Bitmap bitmap, Resources res) {
        this.bitmap = bitmap;
		pendingInit=true;
        initScreenSize(res);
    }

    private void initScreenSize(Resources res) {
        DisplayMetrics displayMetrics= res.getDisplayMetrics();

        // Landscape gives screenLong the larger display side and portrait gives it the smaller
        // one, so when the metrics follow the current orientation screenLong is the width in both
        // cases.
        if(res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            screenLong =Math.max(displayMetrics.widthPixels,  displayMetrics.heightPixels);
            screenShort =Math.min((int) displayMetrics.widthPixels, displayMetrics.heightPixels);
		}else{
            screenLong =Math.min((int) displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenShort =Math.max(displayMetrics.widthPixels,  displayMetrics.heightPixels);
        }
    }

	private boolean setPosition(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		
		// Halving is integer division done before scaling, so an odd size loses half a pixel:
		// width 101 at scale 2 gives 50*2 = 100.
		float halfImageWidth=(bitmapWidth/2)*scaleX;
		float halfImageHeight=(bitmapHeight/2)*scaleY;
		
		float l= centerX-halfImageWidth;
		float t = centerY-halfImageHeight;
		float r = centerX+halfImageWidth;
		float b = centerY+halfImageHeight;

		// Rejects a box that keeps less than 100 px inside any screen edge; with screenLong 1080,
		// centerX 1100 and half width 100, l = 1000 > 980, so it returns false and no field
		// changes.
		if( l>screenLong-100 || r<100 || t>screenShort-100 ||  b<100 ){
			return false;
		}else{
			
			this.centerX=centerX;
			this.centerY=centerY;
			this.scaleX=scaleX;
			this.scaleY=scaleY;
			this.angle=angle;
			this.left=l;
			this.top=t;
			this.right=r;
			this.bottom=b;
            
            Log.e("setpos","setpos");
            return true;
		}
	}

	/**
	 * Uses the unrotated box with inclusive edges, so a rotated sticker is hit-tested by its
	 * axis-aligned bounds.
	 */
	public boolean containsPoint(float x, float y) {
		if( x >= left && x <= right && y >= top && y <= bottom ){
			return true;
		}else{
			return false;
		}
	}

	public void draw(Canvas canvas) {
        paint.setAlpha(alpha);
		canvas.save();
		Rect dst;
		
		// Rotation pivots on the box center, and angle is converted from radians to degrees for
		// Canvas.rotate, so PI/2 becomes 90. Both branches restore the save above.
		float scaleWidth =  (right + left)/2;
		float scaleHeight = (bottom + top)/2;
        if(bitmap==null){
             canvas.restore();
        }else{
        	dst = new Rect((int) left,(int)top,(int)right,(int)bottom);
            canvas.translate(scaleWidth, scaleHeight);
            canvas.rotate(angle * 180.0f / (float) Math.PI);
            canvas.translate(-scaleWidth, -scaleHeight);
            canvas.drawBitmap(bitmap, null, dst, paint);
            canvas.restore();
        }
	}

	public float getAngle() {
		return this.angle;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getCenterX() {
		return this.centerX;
	}

	public float getCenterY() {
		return this.centerY;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
	}
	
    /**
     * The bitmap must be non-null here. The first call places the sticker at the given point with
     * scaleFactor on both axes. Later calls ignore the arguments and reuse the stored center and
     * scales, pulling the center to 100 px from an edge when the stored box has drifted past that
     * margin. Both cases reset the angle to 0.
     */
    public void updatePosition(Resources res, float xPosn, float yPosn, float scaleFactor) {
		initScreenSize(res);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		float scaleFactorY;
        if (pendingInit) {

			float maxScreenSide = Math.max(screenLong, screenShort);
			float maxImageSide = Math.max(bitmapWidth,  bitmapHeight);
			Math.random();
            pendingInit = false;
            scaleFactorY = scaleFactor;
		}
		else{
           
            xPosn=centerX;
            yPosn=centerY;

            scaleFactor=scaleX;
            scaleFactorY=scaleY;
            
            final float REASONABLE_DISTANCE_OUT = 100;

		 	// For example, right = 40 moves the center to x = 100, which puts the right edge at
		 	// 100 plus the half width.
		 	if(right < REASONABLE_DISTANCE_OUT){
		 		xPosn = REASONABLE_DISTANCE_OUT;
		 	}else if(left > screenLong-REASONABLE_DISTANCE_OUT){
		 		xPosn = screenLong-REASONABLE_DISTANCE_OUT;
		 	}
		 	
		 	if(bottom < REASONABLE_DISTANCE_OUT){
		 		yPosn = REASONABLE_DISTANCE_OUT;
		 	}else if(top > screenShort-REASONABLE_DISTANCE_OUT){
		 		yPosn = screenShort-REASONABLE_DISTANCE_OUT;
		 	}
		}

		setPosition(xPosn, yPosn, scaleFactor, scaleFactorY, 0);
	}

	public void setBitmap(Bitmap bmp) {
		this.bitmap=bmp;
	}

    public boolean setPositionFrom(final ViewTransform anyType) {
        // The default flags value 1 leaves bit 2 clear, so getScaleX feeds both axes and scaling
        // stays uniform. The caller gets setPosition's acceptance.
        float sizeY = (flags & 2) != 0 ? 
            anyType.getScaleY() : anyType.getScaleX();
        float sizeZ = (flags & 2) != 0 ? 
            anyType.getScaleZ() : anyType.getScaleX();

        
        return setPosition(
            anyType.getPosX(),
            anyType.getPosY(),
            sizeY, sizeZ,
            anyType.getRotation());

    }

}
