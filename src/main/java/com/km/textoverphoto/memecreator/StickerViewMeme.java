package com.km.textoverphoto.memecreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.km.svgstickers.render.StickerItem;
import com.km.textoverphoto.memegenerator.MemeEditorView;
import com.km.textoverphoto.util.GestureHandler;

/**
 * The meme canvas of both meme screens: the photo or template fitted in the view, with the top
 * and bottom captions over it (drawn by MemeEditorView) in the colours of the chosen style. It
 * remembers whether the current meme has been saved.
 */
public class StickerViewMeme extends MemeEditorView {
    /** Fill and outline colours of the styles 1, 2, 3 and 4 that MemeStylesActivity offers. */
    public static final int[][] STYLES = {{Color.WHITE, Color.BLACK}, {Color.BLACK, Color.WHITE},
            {Color.YELLOW, Color.BLACK}, {Color.RED, Color.WHITE}};

    private boolean saved;
    private OnActionListener listener;

    public StickerViewMeme(Context context) {
        super(context);
    }

    public StickerViewMeme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a new photo; the flag is the callers' and changes nothing here. */
    public void setImage(Bitmap bitmap, boolean isNew) {
        setBitmap(bitmap);
        saved = false;
    }

    public void setTemplateBitmap(Bitmap bitmap, boolean isNew) {
        setImage(bitmap, isNew);
    }

    public void setTexts(String top, String bottom) {
        setTopText(top);
        setBottomText(bottom);
        saved = false;
    }

    public void setMemeTexts(String top, String bottom) {
        setTexts(top, bottom);
    }

    /** Applies style index (from 1) of STYLES. */
    public void setSTYLE_INDEX(int index) {
        setFillColor(STYLES[index - 1][0]);
        setBorderColor(STYLES[index - 1][1]);
    }

    /** The meme as shown, cropped to the image. */
    public Bitmap getFinalBitmap() {
        return getMemeOutput();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onItemSelected(Object item, boolean selected);

        void onItemUpdated(Object item, boolean isEmpty);

        void onStickerTouched(StickerItem item, GestureHandler.ActionKind pointInfo);

        void onItemTouched(Object item, GestureHandler.ActionKind pointInfo);
    }
}
