/*
 * Draws an SVG, loaded either from a resource id or from a named file, as filled paths centered in
 * the view with one shared white Paint. A load reads the SVG through PathLoader and keeps its
 * intrinsic size unless a target size is given. It then passes both sizes to PathArranger.arrange,
 * whose result is the path list onDraw paints. The last source loaded is remembered so setSvgSize
 * can reload it at a new size.
 */
package com.km.svgstickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.km.svgstickers.render.PathArranger;
import com.km.svgstickers.render.PathInfo;
import com.km.svgstickers.render.PathLoader;
import com.km.svgstickers.render.SvgStickerObject;

import java.util.List;

public class SvgCustomImageView extends AppCompatImageView {

    private int color = Color.WHITE;

    private int strokeWidth = 5;
    private List<SvgStickerObject> pathList;
    private Paint paint;
    /**
     * Together with width, the size the paths were arranged for; onDraw centers a box of this
     * size, and both stay 0 until a load.
     */
    private float height;
    private float width;
    private Context context;

    private PathInfo svgData;
    /**
     * Only one of lastSvgResId and lastSvgName drives a reload: a non-null name wins, otherwise
     * the resource id is used.
     */
    private int lastSvgResId;
    private String lastSvgName;

    public SvgCustomImageView(Context context) {
        this(context, null);
        setBackgroundColor(Color.BLACK);
        this.context = context;
        initPaint();
    }

    public SvgCustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaint();
    }

    public SvgCustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();

    }
    /**
     * A width or height of 0 means use the SVG's own size for that side; e.g. an SVG 200 by 100
     * with width 0 and height 50 is arranged into 200 by 50.
     */
    private List<SvgStickerObject> loadSvgResource(int svgResId, float width, float height) {
        PathArranger pathArranger =  new PathArranger(context);
        svgData = PathLoader.loadFromResource(context, svgResId);
        lastSvgResId = svgResId;
        // Clearing the name makes setSvgSize reload this resource rather than an earlier file.
        lastSvgName = null;
        if (width == 0) {

            this.width = svgData.getWidth();
        } else this.width = width;
        if (height == 0) {
            this.height = svgData.getHeight();
        } else this.height = height;

        List<SvgStickerObject> pathObjects = svgData.getSegments();
        return pathArranger.arrange(this.width, this.height, pathObjects, svgData.getWidth(), svgData.getHeight());
    }

    private List<SvgStickerObject> loadSvgByName(String svgName, float width, float height) {
        PathArranger pathArranger =  new PathArranger(context);
        svgData = PathLoader.loadFromFile(context, svgName+".svg");
        // Recorded before the null check, so a failed load still becomes the source setSvgSize
        // retries.
        lastSvgName = svgName;
        // A missing file leaves the view empty.
        if (svgData == null) return null;
        if (width == 0) {

            this.width = svgData.getWidth();
        } else this.width = width;
        if (height == 0) {
            this.height = svgData.getHeight();
        } else this.height = height;

        List<SvgStickerObject> pathObjects = svgData.getSegments();
        return pathArranger.arrange(this.width, this.height, pathObjects, svgData.getWidth(), svgData.getHeight());
    }


    void initPaint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Needs an earlier setSvgResId or setSvgResName call, which names the SVG reloaded here.
     */
    public void setSvgSize(float width, float height) {
        this.width = width;
        this.height = height;
        PathArranger pathArranger =  new PathArranger(context);
        // Reloads from disk or resources on each call instead of reusing svgData.
        svgData = lastSvgName != null ? PathLoader.loadFromFile(context, lastSvgName + ".svg") : PathLoader.loadFromResource(context, lastSvgResId);
        // On a failed reload the old path list stays, but width and height already hold the new
        // size.
        if (svgData == null) return;
        pathList = pathArranger.arrange(this.width, this.height, svgData.getSegments(), svgData.getWidth(), svgData.getHeight());
        invalidate();
    }

    /**
     * Returns the list field itself, the one onDraw paints.
     */
    public List<SvgStickerObject> getSVGPathList() {
        return pathList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 2 is integer division: a 301-pixel view with width 100 gives 150 - 50 =
        // 100.
        float centerX = getWidth() / 2 - width / 2;
        float centerY = getHeight() / 2 - height / 2;
        canvas.translate(centerX, centerY);

        if (pathList != null) {
            canvas.save();
            for (int i = 0; i < pathList.size(); i++) {
                pathList.get(i).getPath().setFillType(Path.FillType.WINDING);
                canvas.drawPath(pathList.get(i).getPath(), paint);
            }
            canvas.restore();
        }
    }

    public void setSvgResId(int svgResId) {
        this.pathList = loadSvgResource(svgResId, 0, 0);
        invalidate();
    }
    public void setSvgResName(String svgResName){
        this.pathList = loadSvgByName(svgResName, 0, 0);
        invalidate();
    }
}
