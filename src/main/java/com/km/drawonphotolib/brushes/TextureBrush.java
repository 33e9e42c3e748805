/*
 * Fills the stroke with a repeating checker: a tile of two coloured squares on transparent, built
 * on first use and rebuilt only when the paint's colour changes.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Paints the path with a checked texture in the colour; the checks scale with the view size.
 */
public class TextureBrush extends BaseBrush {
    private final int tileSize;
    private Bitmap tile;
    private int tileColor;

    public TextureBrush(int width, int height) {
        super(BrushStyles.TEXTURE);
        // Each check is an eightieth of the view's shorter side, at least 3 px; a 1080 px wide
        // view gives 13 px squares in a 26 px tile.
        tileSize = Math.max(3, Math.min(width, height) / 80);
    }

    @Override
    protected void configure(Paint paint) {
        if (tile == null || tileColor != paint.getColor()) {
            tileColor = paint.getColor();
            tile = Bitmap.createBitmap(tileSize * 2, tileSize * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tile);
            Paint fill = new Paint();
            fill.setColor(tileColor);
            canvas.drawRect(0, 0, tileSize, tileSize, fill);
            canvas.drawRect(tileSize, tileSize, tileSize * 2, tileSize * 2, fill);
        }
        // Each call wraps the cached tile in a new shader that repeats it in both directions.
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
}
