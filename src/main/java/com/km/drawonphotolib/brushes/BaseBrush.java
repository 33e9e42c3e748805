package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * One free-hand stroke. Touch events build a smoothed path and keep the touched points; draw
 * paints the path with this brush's own paint. Subclasses change the paint (configure) or draw
 * the points their own way (drawStroke).
 */
public class BaseBrush extends com.km.drawonphotolib.brush.BaseBrush {
    protected final Path path = new Path();
    protected final List<PointF> points = new ArrayList<>();
    private final Paint paint = new Paint();
    /** Fixed per stroke, so random stamps (spray, fur) come out the same on every redraw. */
    protected final long seed = System.nanoTime();

    protected BaseBrush(int style) {
        super(style);
    }

    public void onTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                points.clear();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (points.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    PointF last = points.get(points.size() - 1);
                    path.quadTo(last.x, last.y, (x + last.x) / 2, (y + last.y) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (points.isEmpty()) {
                    path.moveTo(x, y);
                }
                path.lineTo(x, y);
                break;
            default:
                return;
        }
        points.add(new PointF(x, y));
    }

    public void handleTouch(MotionEvent event) {
        onTouch(event);
    }

    public void draw(Canvas canvas) {
        if (points.isEmpty()) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(getCap());
        paint.setStrokeWidth(getStrokeWidth());
        paint.setColor(getColor());
        paint.setAlpha(Color.alpha(getColor()) * getAlpha() / 255);
        configure(paint);
        drawStroke(canvas, paint);
    }

    /** Changes the paint for this brush's look. */
    protected void configure(Paint paint) {
    }

    protected void drawStroke(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    /** The radius over which a soft edge fades, from the softness share of the size. */
    protected float blurRadius() {
        return getStrokeWidth() * getSoftness() / 100f;
    }
}
