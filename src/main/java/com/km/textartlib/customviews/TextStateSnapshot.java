package com.km.textartlib.customviews;

import android.text.TextPaint;

/**
 * The finished text of an add-text screen: its paint, text, curving angle and the sticker that
 * the calling screen adds to its canvas.
 */
public class TextStateSnapshot {
    private TextPaint textPaint;
    private String text;
    private int curvingAngle;
    private TextArtSticker sticker;

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setCurvingAngle(int curvingAngle) {
        this.curvingAngle = curvingAngle;
    }

    public int getCurvingAngle() {
        return curvingAngle;
    }

    public void setSticker(TextArtSticker sticker) {
        this.sticker = sticker;
    }

    public TextArtSticker getSticker() {
        return sticker;
    }
}
