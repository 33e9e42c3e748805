/*
 * Holds the picker's working choices (colour, style, size, alpha, softness, spacing and density)
 * in fields seeded from BrushSettings. The built view's click and slider listeners overwrite them,
 * and createBrush reads them all back when Done is pressed. The view is built once and cached, so
 * show, getView and createView all return the same tree. dismiss detaches it from its parent, and
 * a later show only makes it visible again without re-adding it. Spacing and density have no
 * slider, so they pass from the settings to the brush unchanged.
 */
package com.km.drawonphotolib;

import static com.km.drawonphotolib.brushstyles.BrushStyles.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.drawonphotolib.brushes.*;
import com.km.drawonphotolib.brushstyles.DrawingObjectListener;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * The brush picker: colour swatches, a row of brush styles, sliders for size, opacity and
 * softness, and Cancel / Done. It is a panel that the screen adds to one of its layouts
 * (createView or getView) and then shows. Done hands a brush of the chosen style and settings to
 * the screen and the chosen colour to the colour listener; both buttons close the panel.
 * BrushPickerOverlay, BrushPickerPanel and ColorPicker are this picker under the names and
 * listeners of the other drawing screens, each offering the styles its canvas draws.
 */
public class DrawingToolsDialog {

    /**
     * Used only through the public constructor. Each callback runs after the panel has already
     * been removed from its layout.
     */
    public interface OnColorPickedListener {
        void onColorPicked(DrawingToolsDialog dialog, int color);

        void onCancel(DrawingToolsDialog dialog);
    }

    /** The styles the people-text canvas draws. */
    private static final int[] STYLES = {MARKER, PENCIL, SKETCH, NEON, ERASER, TEXTURE, MOSAIC,
            SPRAY, SOLID, SMOOTH, ROUND, FLAT, LINE, DOT, SOFT, FEATHER, HIGHLIGHT, BLUR};
    /**
     * The chips are added in this order, and markSwatches matches chip i to entry i. A starting
     * colour not in the list leaves no chip marked.
     */
    private static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
            0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA};

    private final Context context;
    private final boolean showOpacity;
    private final int[] styles;
    private OnColorPickedListener colorListener;
    private DrawingObjectListener objectListener;
    /**
     * ARGB colour. It starts as the constructor value and is replaced by a swatch click.
     */
    private int color;
    /**
     * A style constant, also used as an index into NAMES.
     */
    private int style;
    /**
     * Once the size slider moves, this is never below 1.
     */
    private int size;
    private int alpha;
    private int softness;
    private int spacing;
    private int density;
    /**
     * The cached panel tree. It stays null until createView first runs.
     */
    private View view;
    /**
     * Tracks only calls to show and dismiss, not whether the view is actually attached or visible.
     */
    private boolean showing;

    public DrawingToolsDialog(Context context, int color, boolean showOpacity,
                              OnColorPickedListener colorListener,
                              DrawingObjectListener objectListener, BrushSettings settings) {
        // Uses the people-text style list, then keeps the listeners that the default onPicked and
        // onCancelled call.
        this(context, color, showOpacity, settings, STYLES);
        this.colorListener = colorListener;
        this.objectListener = objectListener;
    }

    protected DrawingToolsDialog(Context context, int color, boolean showOpacity,
                                 BrushSettings settings, int[] styles) {
        this.context = context;
        this.color = color;
        this.showOpacity = showOpacity;
        this.styles = styles;
        // A null settings object means the picker starts from the defaults of a fresh
        // BrushSettings.
        if (settings == null) {
            settings = new BrushSettings();
        }
        style = settings.getBrushType();
        size = settings.getSize();
        alpha = settings.getAlpha();
        softness = settings.getSoftness();
        spacing = settings.getSpacing();
        density = settings.getDensity();
    }

    public View createView() {
        // A second call returns the same tree with its current selections, not a rebuilt one.
        if (view != null) {
            return view;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xEE263238);
        // A clickable root consumes taps on the panel's empty space rather than passing them to
        // views beneath it.
        root.setClickable(true);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);

        final LinearLayout swatchRow = row(root);
        for (final int swatch : SWATCHES) {
            View chip = new View(context);
            chip.setLayoutParams(new LinearLayout.LayoutParams(dp(32), dp(32)));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatch;
                    markSwatches(swatchRow);
                }
            });
            swatchRow.addView(chip);
        }
        markSwatches(swatchRow);

        final LinearLayout styleRow = row(root);
        for (final int s : styles) {
            TextView label = new TextView(context);
            // The style constant indexes NAMES directly, so every entry in styles must be a valid
            // index there.
            label.setText(NAMES[s]);
            label.setTextColor(Color.WHITE);
            label.setPadding(pad, pad, pad, pad);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    style = s;
                    markStyles(styleRow);
                }
            });
            styleRow.addView(label);
        }
        // Runs before markStyles so that one label is always highlighted and createBrush builds a
        // style this screen offers. For example, a saved CALLIGRAPHY in BrushPickerPanel becomes
        // MARKER.
        if (indexOf(style) < 0) {
            style = styles[0];
        }
        markStyles(styleRow);

        // Size ranges up to 100. The last argument selects which field the slider writes (0, 1 or
        // 2).
        slider(root, "Size", 100, size, 0);
        // Without this slider, alpha keeps the value taken from the settings.
        if (showOpacity) {
            slider(root, "Opacity", 255, alpha, 1);
        }
        slider(root, "Softness", 100, softness, 2);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button("Cancel", false));
        // Each button has weight 1 and zero width, so Cancel and Done share the row equally.
        buttons.addView(button("Done", true));
        root.addView(buttons);
        view = root;
        return view;
    }

    public View getView() {
        return createView();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // Builds the view if needed. After a dismiss the view is detached, so the caller must add
        // it to a layout again before this makes it appear.
        createView().setVisibility(View.VISIBLE);
        showing = true;
    }

    /** Closes the panel: it leaves the layout it was added to. */
    public void dismiss() {
        showing = false;
        // If the parent is not a ViewGroup, only the flag changes.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void close() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    /** Done: the brush goes to the brush listener, then the colour to the colour listener. */
    protected void onPicked(int color, Object brush) {
        if (objectListener != null) {
            objectListener.onDrawingObjectSelected(brush);
        }
        if (colorListener != null) {
            colorListener.onColorPicked(this, color);
        }
    }

    protected void onCancelled() {
        if (colorListener != null) {
            colorListener.onCancel(this);
        }
    }

    private BaseBrush createBrush() {
        BaseBrush brush = newBrush(context, style);
        brush.setColor(color);
        brush.setSize(size);
        brush.setAlpha(alpha);
        brush.setSoftness(softness);
        brush.setSpacing(spacing);
        brush.setDensity(density);
        return brush;
    }

    /**
     * Maps a style constant to a new brush. Any value without its own case, MARKER included,
     * yields a MarkerBrush. TEXTURE and MOSAIC receive the screen size in pixels, and BLUR
     * receives the context so it can read the screen density.
     */
    static BaseBrush newBrush(Context context, int style) {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        switch (style) {
            case PENCIL: return new PencilBrush();
            case SKETCH: return new SketchBrush();
            case NEON: return new NeonBrush();
            case ERASER: return new EraserBrush();
            case TEXTURE: return new TextureBrush(screen.widthPixels, screen.heightPixels);
            case MOSAIC: return new MosaicBrush(screen.widthPixels, screen.heightPixels);
            case SPRAY: return new SprayBrush();
            case SOLID: return new SolidBrush();
            case SMOOTH: return new SmoothBrush();
            case ROUND: return new RoundBrush();
            case FLAT: return new FlatBrush();
            case LINE: return new LineBrush();
            case DOT: return new DotBrush();
            case SOFT: return new SoftBrush();
            case FEATHER: return new FeatherBrush();
            case HIGHLIGHT: return new HighlightBrush();
            case BLUR: return new BlurBrush(context);
            case COLOR: return new ColorBrush();
            case STROKE: return new StrokeBrush();
            case PAINT: return new PaintBrush();
            case PLAIN: return new PlainBrush();
            case DENSITY: return new DensityBrush();
            case DENSITY_STROKE: return new DensityStrokeBrush();
            case PEN: return new PenBrush();
            case CRAYON: return new CrayonBrush();
            case WATER: return new WaterBrush();
            case CHALK: return new ChalkBrush();
            case SHADOW: return new ShadowBrush();
            case GLOW: return new GlowBrush();
            case FLOWER: return new FlowerBrush();
            case LEAF: return new LeafBrush();
            case GRASS: return new GrassBrush();
            case FUR: return new FurBrush();
            case CALLIGRAPHY: return new CalligraphyBrush();
            case OUTLINE: return new OutlineBrush();
            case FELT: return new FeltBrush();
            case GRADIENT: return new GradientBrush();
            default: return new MarkerBrush();
        }
    }

    /**
     * Returns the position of s in this picker's styles, or -1 if it is not offered.
     */
    private int indexOf(int s) {
        for (int i = 0; i < styles.length; i++) {
            if (styles[i] == s) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a fresh drawable for every chip on each call. The selected colour gets a 3dp
     * highlight border, and the rest get a 1px dark grey border.
     */
    private void markSwatches(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            GradientDrawable chip = new GradientDrawable();
            chip.setColor(SWATCHES[i]);
            chip.setStroke(SWATCHES[i] == color ? dp(3) : 1, SWATCHES[i] == color ? 0xFF00BCD4 : Color.DKGRAY);
            row.getChildAt(i).setBackground(chip);
        }
    }

    /**
     * Label i belongs to styles[i], so labels must stay in array order.
     */
    private void markStyles(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setBackgroundColor(styles[i] == style ? 0xFF00897B : Color.TRANSPARENT);
        }
    }

    /**
     * Wraps the row in a horizontal scroller so a long row can scroll. It returns the inner row,
     * which is the one to fill.
     */
    private LinearLayout row(LinearLayout root) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        root.addView(scroll);
        return row;
    }

    /** which: 0 size, 1 opacity, 2 softness. */
    private void slider(LinearLayout root, String title, int max, int value, final int which) {
        TextView label = new TextView(context);
        label.setText(title);
        label.setTextColor(Color.WHITE);
        root.addView(label);
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A size of 0 is stored as 1, so a brush is never zero-width. Opacity and softness
                // are stored as given.
                if (which == 0) {
                    size = Math.max(1, progress);
                } else if (which == 1) {
                    alpha = progress;
                } else {
                    softness = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(bar);
    }

    private TextView button(String text, final boolean done) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(done ? 0xFF00897B : 0xFF546E7A);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brush is built from the current fields before the panel closes. The panel is
                // then removed before either callback runs, so a listener sees it already closed.
                Object brush = done ? createBrush() : null;
                dismiss();
                if (done) {
                    onPicked(color, brush);
                } else {
                    onCancelled();
                }
            }
        });
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
