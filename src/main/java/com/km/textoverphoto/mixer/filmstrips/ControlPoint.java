/*
 * Point subclass that carries a blue fill Paint, built in its constructor and held in a private
 * field.
 */
package com.km.textoverphoto.mixer.filmstrips;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class ControlPoint extends PointF{

    private Paint paint;

    public ControlPoint() {
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
    }
}
