package com.km.textartlib.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The add-text screens' canvas: the caller's snapshot as background, with the text stickers on
 * top. A finger drags the sticker it lands on.
 */
public class StickerViewAddText extends View {
    private final ArrayList<TextArtSticker> stickers = new ArrayList<>();
    private Bitmap backgroundBitmap;
    private TextArtSticker dragged;
    private float lastX, lastY;

    public StickerViewAddText(Context context) {
        super(context);
    }

    public StickerViewAddText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    public void addSticker(TextArtSticker sticker) {
        stickers.add(sticker);
        invalidate();
    }

    /**
     * Places the last added sticker with its box's top-left corner at xy.
     */
    public void placeSticker(Activity activity, int[] xy) {
        if (stickers.isEmpty()) {
            return;
        }
        TextArtSticker sticker = stickers.get(stickers.size() - 1);
        sticker.centerX = xy[0] + sticker.getWidth() / 2;
        sticker.centerY = xy[1] + sticker.getHeight() / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The snapshot is stretched over the whole view, as it was taken from a view of this size.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (TextArtSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // The topmost sticker under the finger is dragged.
                for (int i = stickers.size() - 1; i >= 0 && dragged == null; i--) {
                    if (stickers.get(i).containsPoint(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.centerX += event.getX() - lastX;
                    dragged.centerY += event.getY() - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
