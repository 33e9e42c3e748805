/*
 * Adds a shaped, rotatable clip to the bitmap sticker. Four edge handles define a rectangular
 * frame, a vector shape is fitted into it and rotated, and the resulting path casts a blurred
 * shadow and clips the inherited bitmap drawing. init must be called first, because it creates the
 * handles, frame, path and border paint that the other methods use. After the handles move,
 * updateCenter rebuilds the frame and path, snaps the handles to the edge midpoints and refreshes
 * the center.
 */
package com.km.alphabetpip.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.km.alphabetpip.shapes.ShapeFactory;
import com.km.alphabetpip.shapes.model.PathShape;
import com.km.textoverphoto.features.view.ControlPoint;

public class TextSticker extends BitmapSticker {
	private String text;
	public RectF frame;	
	private int inset;  

	private boolean shadowEnabled=true;
	private float blurRadius=10;
	private Paint shadowPaint = new Paint();

	private float rotation=0;
	private boolean showFrame=false;
	
	public ControlPoint leftHandle,topHandle,rightHandle,bottomHandle;
	private Path shapePath;
	private Paint borderPaint;
	private float strokeWidth=5;
	private Context context;
	private PathShape shape;
	private RectF shapeBounds;
	private Bitmap previewBitmap;

	public TextSticker(Context context,Bitmap b,Resources res) {
		super(b,res);		
		shadowPaint.setColor(Color.BLACK);
		shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
		this.context=context;
	}
	
	public void setText(String text){
		this.text=text;
	}
	
	public String getText(){
		return text;
	}	
	
		
	public void setShadowEnabled(boolean shadowEnabled){
		this.shadowEnabled=shadowEnabled;
	}

	public int getInset(){
		return inset;
	}
	
	public void setInset(int inset){
		// Only the change from the previous inset is applied, which is why this.inset is stored
		// last. Going from 0 to 10 shrinks each side by 10, so the frame width drops by 20.
		int delta = inset-this.inset;
		frame.inset(delta	,delta);
		updatePath();
		updateHandles();
		this.inset = inset;
	}
	
	public RectF getFrame(){
		return frame;
	}

	public boolean contains(float x, float y) {
		return frame.contains(x,y);
	}
		
	public void setRotation(float rotation){
		this.rotation=rotation;		
		// Degrees clamped to -180..180, unlike the inherited angle, which draw treats as radians.
		if(rotation>180){
			this.rotation = 180;
		}else if(rotation < -180){
			this.rotation = -180;
		}
		updatePath();
	}
			
	private void updateFrameFromHandles(){
		frame.set(leftHandle.x,topHandle.y,rightHandle.x,bottomHandle.y);
	}	

	/**
	 * Fits the shape into the frame keeping its aspect ratio, then rotates it about the frame
	 * center. The rotated bounds are then fitted back into the frame, so a square turned 45
	 * degrees, whose bounds grow about 1.41 times, is scaled by about 0.71 to stay inside.
	 */
	private void updatePath(){
		shapePath.reset();
		Matrix scale = new Matrix();
		scale.setRectToRect(new RectF(0,0,shape.getWidth(),shape.getHeight()),
			frame,Matrix.ScaleToFit.CENTER);
		shape.transform(scale,shapePath);
		Matrix rotation = new Matrix(); 
		rotation.postRotate(this.rotation,frame.centerX(),frame.centerY()
			);
		shapePath.transform(rotation);
		
		
		Matrix fitInFrame = new Matrix();
		shapeBounds = new RectF();
		shapePath.computeBounds(shapeBounds,true);
		fitInFrame.setRectToRect(shapeBounds,frame, Matrix.ScaleToFit.CENTER);
		shapePath.transform(fitInFrame);
	}

	private void updateHandles(){
		// Handles sit at the edge midpoints, and the frame is rebuilt only from leftHandle.x,
		// topHandle.y, rightHandle.x and bottomHandle.y.
		leftHandle.x = frame.left;	
		leftHandle.y = frame.centerY();
		topHandle.y=frame.top;
		topHandle.x=frame.centerX();
		
		rightHandle.x=frame.right;
		rightHandle.y=frame.centerY();
		bottomHandle.y=frame.bottom;
		bottomHandle.x=frame.centerX();
	}

	private void updateAll(){
		updateFrameFromHandles();
		updatePath();
		updateHandles();
	}
	
	public void updateCenter(){
		updateAll();
		centerX=frame.centerX();
		centerY=frame.centerY();
	}
	
	private void drawFrame(Canvas canvas){
		if(showFrame){
			canvas.drawRect(frame,borderPaint);
			drawHandles(canvas);
		}
	}

	private void drawHandles(Canvas canvas){
		leftHandle.draw(canvas);
		topHandle.draw(canvas);
		rightHandle.draw(canvas);
		bottomHandle.draw(canvas);
	}

	public void setShowFrame(boolean showFrame){
		this.showFrame=showFrame;
	}

	private void initFrame(){
		frame=new RectF(leftHandle.x,topHandle.y,rightHandle.x,bottomHandle.y);
	}

	private void initPath(int shapeId){
		shapePath=new Path();
		// A positive shapeId loads a predefined shape, and zero or less uses a plain rectangle the
		// size of the frame.
		if( shapeId > 0 ){
			shape=ShapeFactory.getShape(this.context, shapeId);	
		}else{
			Path rectPath = new Path();
			rectPath.addRect(0,0,frame.width(),frame.height(),Path.Direction.CW);
			shape = new PathShape(rectPath,frame.width(),frame.height());
		}

		Matrix scale = new Matrix();
		
		scale.setRectToRect(new RectF(0,0,shape.getWidth(),shape.getHeight()),new RectF(0,0,frame.width(),frame.height()),Matrix.ScaleToFit.CENTER);			
		scale.postTranslate(this.frame.left,this.frame.top);			
		shape.transform(scale,shapePath);
	}

	private void initBorderPaint(){
		borderPaint=new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.YELLOW);
		borderPaint.setStrokeWidth(strokeWidth);
		centerX=frame.centerX();
		centerY=frame.centerY();
	}

	public void init(RectF bounds,int shapeId){

		// Each handle starts on a bounds corner. initFrame reads one coordinate from each, which
		// reproduces the bounds exactly.
		leftHandle=new ControlPoint(bounds.left,bounds.top);
		topHandle=new ControlPoint(bounds.left,bounds.top);
		rightHandle=new ControlPoint(bounds.right,bounds.bottom);
		bottomHandle=new ControlPoint(bounds.right,bounds.bottom);
		initFrame();
		initPath(shapeId);
		initBorderPaint();
	}

	@Override
	public void draw(Canvas canvas){
		canvas.save();

		if(shapePath!=null){

			// The shadow is painted before the clip is set, so its blur can spread past the shape,
			// and the clipped bitmap drawn afterwards covers it inside the shape.
			if(shadowEnabled){
				canvas.drawPath(shapePath,shadowPaint);
			}
			canvas.clipPath(shapePath);
		}


		super.draw(canvas);
		// Restoring removes the clip, so the preview and the frame with its handles draw
		// unclipped.
		canvas.restore();

		if(previewBitmap!=null){
		canvas.save();
		// The preview fills the path's bounds, rotated by the same degrees about their center.
		RectF bBox = new RectF();		
		shapePath.computeBounds(bBox,true);
		canvas.rotate(rotation,bBox.centerX(),bBox.centerY());
		canvas.drawBitmap(previewBitmap,null,bBox,null);
		canvas.restore();
	}
		drawFrame(canvas);
		
	}
	
}
