/*
 * Draws a TextView's text either in the usual way or, when a curving angle is set, along a
 * circular arc sized so that the text's width fills it. onDraw chooses between the two from
 * curvingAngle. drawCurvedText builds the arc from the paint's measurements and the view's size on
 * each draw. The other fields hold text-art choices (font name and position, style position, seek
 * bar values, shadow colour), which callers store and read back through the getters and setters.
 */
package com.km.textartlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that can draw its text along a curve and keeps the text-art settings chosen for it.
 */
@SuppressLint("AppCompatCustomView")
public class TextArtLibTextArtView extends TextView
{
    private String initialFontName;
    private int textSizeSeekBarValue;
    private int curveSeekBarValue;
    /**
     * Reused for every curved draw and reset before the arc is added.
     */
    private Path path = new Path();
    /**
     * Degrees of curve. drawCurvedText adds 6 to get the arc's sweep, and the sign of that sweep
     * decides whether the text bows upward or downward.
     */
    private int curvingAngle = 0;

    private int selectedStylePosition = 0;
    private int selectedFontPosition;

    private int shadowColor = Color.GREEN;

    public TextArtLibTextArtView(Context context)
    {
        super(context);
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextArtLibTextArtView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Angle 0, and -6 whose adjusted sweep is zero, use normal TextView drawing. Any other
        // angle draws the text along an arc, with the canvas state restored afterwards.
        if (curvingAngle == 0 || curvingAngle + 6 == 0)
        {
            super.onDraw(canvas);
        }
        else
        {
            canvas.save();
            drawCurvedText(canvas, 0, 0, 1);
            canvas.restore();
        }

    }

    public int getCurveseekbarvalue()
    {
        return curveSeekBarValue;
    }

    public int getCurvingAngle()
    {
        return curvingAngle;
    }

    public String getInitialFontName()
    {
        return initialFontName;
    }

    public int getSelectedFontPosition()
    {
        return selectedFontPosition;
    }

    public int getSelectedStylePosition()
    {
        return selectedStylePosition;
    }

    public int getTextSizeSeekBarValue()
    {
        return textSizeSeekBarValue;
    }

    public int getmShadowColor()
    {
        return shadowColor;
    }

    public void setCurveseekbarvalue(int curveseekbarvalue)
    {
        this.curveSeekBarValue = curveseekbarvalue;
    }

    public void setCurvingAngle(int x)
    {
        this.curvingAngle = x;
    }

    public void setInitialFontName(String initialFontName)
    {
        this.initialFontName = initialFontName;
    }

    public void setSelectedFontPosition(int selectedFontPosition)
    {
        this.selectedFontPosition = selectedFontPosition;
    }

    public void setSelectedStylePosition(int selectedPosition)
    {

        this.selectedStylePosition = selectedPosition;

    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int shadowColor)
    {
        // drawCurvedText draws with getPaint(), so the shadow is placed on that paint directly,
        // which gives curved text the shadow as well; the software layer uses the same paint.
        this.getPaint().setShadowLayer(radius, dx, dy, shadowColor);
        if (Build.VERSION.SDK_INT >= 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, this.getPaint());
        }
        this.invalidate();
        super.setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void setTextSizeSeekBarValue(int textSizeSeekBarValue)
    {
        this.textSizeSeekBarValue = textSizeSeekBarValue;

    }

    public void setmShadowColor(int shadowcolor)
    {
        this.shadowColor = shadowcolor;

    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void drawCurvedText(Canvas canvas, float centerx, float centery, float radiusScale)
    {
        // Newlines become spaces because the text is drawn as a single run along one arc.
        final String text = getText().toString().replace("\n", " ");
        float r;
        float dx;
        // Sweep angle is the curving angle plus 6 degrees, kept below a full circle
        int curvingAngle = this.curvingAngle + 6;
        // Clamped to keep the arc under a full turn; for example, an angle of 400 gives 406, which
        // is drawn as 359.
        if (curvingAngle >= 360)
        {
            curvingAngle = 359;
        }
        else if (curvingAngle <= -360)
        {
            curvingAngle = -359;
        }
        float textwidth = getPaint().measureText(text);
        // A stroke widens both ends of the text, so the measured width grows by twice the stroke
        // and drawing starts one stroke width along the path.
        if (getPaint().getStrokeWidth() > 0)
        {
            textwidth += getPaint().getStrokeWidth() * 2;
            dx = getPaint().getStrokeWidth();
        }
        else
        {
            dx = 0;
        }
        // The value is the diameter of a circle on which an arc of the sweep has the text's
        // length, and it is used as the square's side below. For example, width 300 and
        // curvingAngle 84 give a sweep of 90, so r = 300 × 360 / 90 / π ≈ 382, and a quarter of
        // that circle's circumference is about 300.
        r = (float) ((textwidth * 360 / Math.abs(curvingAngle)) / Math.PI); // Radius
        // Bounds of the rectangle as if the text were on the circumference
        float left = ((int) (centerx) + (getWidth() - 2 - r) / 2);
        float top = ((int) centery);
        int start; // Start angle of the arc the text is drawn on
        // A positive sweep centres the arc on 270°, the top of the circle, and lowers the circle
        // by the ascent so the tops of the glyphs stay inside the view. A negative sweep centres
        // the arc on 90°, the bottom, and places the circle so its lowest point sits near the
        // view's bottom edge, less the descent and any stroke.
        if (curvingAngle > 0)
        {
            start = 270;
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            top = top - fontMetrics.ascent;
            if (getPaint().getStrokeWidth() > 0)
            {
                top = top + getPaint().getStrokeWidth();
            }
        }
        else
        {
            start = 90;
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            top = top + (getHeight() * radiusScale - 2 - r - fontMetrics.descent);
            if (getPaint().getStrokeWidth() > 0)
            {
                top = top - getPaint().getStrokeWidth();
            }
        }
        path.reset();
        // The arc starts half a sweep before its centre angle. A sweep of 90 from 270 runs from
        // 225 to 315, and a sweep of -90 from 90 starts at 135 and runs back to 45, so the text
        // still reads left to right. Odd sweeps lose half a degree to integer division.
        path.addArc(new RectF(left, top, left + r, top + r), start - curvingAngle / 2, curvingAngle);
        // TextView's own drawing is skipped here, so the paint takes the current text colour.
        getPaint().setColor(getCurrentTextColor());
        canvas.drawTextOnPath(text, path, dx, 0, getPaint());

    }

}
