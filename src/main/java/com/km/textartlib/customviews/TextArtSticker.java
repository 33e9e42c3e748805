package com.km.textartlib.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.km.textartlibnew.views.TextArtView;

/**
 * A movable text sticker drawn with its own paint. It starts as a copy of the preview
 * TextArtView's paint and box size, and the add-text screens then mirror every change onto it.
 */
public class TextArtSticker extends TextArtObject {
    private final int width, height;
    private final TextPaint paint;
    private String text = "";
    private int curvingAngle;
    private float shadowRadius, shadowDx, shadowDy;
    private int shadowColor;

    public TextArtSticker(int width, int height, TextArtView textArtView, Resources resources) {
        this.width = width;
        this.height = height;
        this.paint = new TextPaint(textArtView.getPaint());
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        applyShadow();
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
        applyShadow();
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
        applyShadow();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyShadow();
    }

    private void applyShadow() {
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void setCurvingAngle(int curvingAngle) {
        this.curvingAngle = curvingAngle;
    }

    @Override
    protected float getWidth() {
        return width;
    }

    @Override
    protected float getHeight() {
        return height;
    }

    /**
     * Draws the text centred on the sticker's position, rotated and scaled. A curving angle other
     * than 0 bends one line of text along an arc whose length equals the text width, bowing up
     * for positive angles and down for negative ones.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(rotation));
        canvas.scale(scaleX, scaleY);
        if (curvingAngle == 0) {
            StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.translate(-width / 2f, -layout.getHeight() / 2f);
            layout.draw(canvas);
        } else {
            String line = text.replace("\n", " ");
            int sweep = Math.max(-359, Math.min(359, curvingAngle));
            float diameter = (float) (paint.measureText(line) * 360 / Math.abs(sweep) / Math.PI);
            float top = sweep > 0 ? 0 : -diameter;
            Path path = new Path();
            path.addArc(new RectF(-diameter / 2, top, diameter / 2, top + diameter), (sweep > 0 ? 270 : 90) - sweep / 2f, sweep);
            canvas.drawTextOnPath(line, path, 0, 0, paint);
        }
        canvas.restore();
    }
}
