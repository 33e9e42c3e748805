package com.km.textartlibnew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.km.textartlib.TextArtLibTextArtView;

/**
 * The text editors' preview: a TextArtLibTextArtView (curved text) that can also fade its text and
 * slant it along x and y.
 */
public class TextArtView extends TextArtLibTextArtView {
    private float curveX, curveY;

    public TextArtView(Context context) {
        super(context);
    }

    public TextArtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opacity 0..255 of the text colour; the colour's RGB stays.
     */
    public void setTextOpacity(int opacity) {
        int color = getCurrentTextColor();
        setTextColor(Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color)));
        getPaint().setAlpha(opacity);
        invalidate();
    }

    /**
     * Slants the text: curveX shifts rows sideways and curveY shifts columns up or down, each by
     * that fraction of the distance from the view's centre (-1..1).
     */
    public void setCurve(float curveX, float curveY) {
        this.curveX = curveX;
        this.curveY = curveY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.skew(curveX, curveY);
        canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
