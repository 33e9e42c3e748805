/*
 * Builds the text-property panel of a text editor: a scrollable row of option buttons, each
 * toggling one of nine mutually exclusive panels for font, colour, shadow, opacity, line spacing,
 * shader, style, curve and size. Every control applies its value to two TextArtView previews, on
 * both the view and its Paint, and then forwards the same value to the hosting activity through
 * TextPropertiesListener. onViewCreated reads the isEditMode argument, wires all controls in
 * initViews, and then simulates a click on the edit-text option; in edit mode the previews are
 * loaded from the Paint given to setSavedPaint. The shadow colour is shared by the blur and offset
 * seek bars and the shadow-style presets. Font names are gathered on a background AsyncTask that
 * onDestroy cancels.
 */
package com.km.textartlib.editor;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.km.alphabetpip.view.FontLoader;
import com.km.textartlib.customviews.ColorPaletteSeekBar;
import com.km.textartlib.customviews.ColorPaletteUtils;
import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textartlib.customviews.OnStyleSelectedListener;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.R;
import app.common.gallery.adapter.ShaderImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Serves as the ColorSwatchListener for both the font row and the text-colour swatches, and as the
 * click listener for all ten option layouts, so onItemSelected, onColorSelected and onClick are
 * entered from those rows as well as from the direct onClick call in onViewCreated.
 */
public class TextPropertiesFragment extends Fragment implements ColorSwatchListener, View.OnClickListener {

    /**
     * Nine option panels; each option click in onClick leaves at most its own panel visible, and
     * hideActivePanel closes the first one it finds shown.
     */
    private View colorView, fontsView, shadowView, shaderView, styleView, lineSpacingView, opacityView, sizeView, curveView;
    /**
     * Option buttons whose selected state marks the active option; resetOptionSelection clears all
     * ten before any option is switched on.
     */
    private View lineSpacingOptionLayout, fontOptionLayout, colorOptionLayout, shadowOptionLayout,
            shaderOptionLayout, opacityOptionLayout, sizeOptionLayout, curveOptionLayout, styleOptionLayout,
            editTextLayout;
    private AppCompatImageView shaderIcon, opacityIcon, styleIcon, curveIcon, sizeIcon;
    private AppCompatImageView spacingIcon, fontIcon, keyboardIcon, colorIcon, shadowIcon;
    private TextView spacingLabel, fontLabel, keyboardLabel, colorLabel, shadowLabel,
            shaderLabel, opacityLabel, styleLabel, curveLabel, sizeLabel;
    private Paint savedPaint;
    /**
     * letterSpacing holds progress / 10, so it ranges 0.0 to 1.5 with the default maxLetterSpacing.
     */
    private float blurRadius, letterSpacing = 0f;
    /**
     * Shadow values that applyStateToViews loads into the blur and offset seek bars and both
     * previews in edit mode.
     */
    private float offsetX, offsetY;
    /**
     * Shared by the blur and offset seek bars and the style presets, so a colour picked from the
     * text-style swatches also colours the shadow that those seek bars set next.
     */
    private int shadowColor = Color.BLACK;
    /**
     * Copied into the shader or style preview each time that panel opens; setPreviewText only
     * stores it.
     */
    private String previewText;
    /**
     * Two previews kept in step: every control applies its change to both, each on the view and on
     * its Paint.
     */
    private TextArtView stylePreview, shaderPreview;
    private TextPropertiesListener listener;
    /**
     * Set as the spacing seek bar's max on API 21 and up.
     */
    private int maxLetterSpacing = 15;
    private SeekBar opacitySeekBar, blurSeekBar, shadowXOffsetSeekBar, shadowYOffsetSeekBar;
    /**
     * Current shadow blur and offsets, each written by its own seek bar in the range 0 to 25 and
     * passed together with the others on every shadow update; opacity feeds the opacity seek bar
     * only in edit mode.
     */
    private int opacity, shadowBlur, shadowDx, shadowDy;
    private ShaderImageAdapter shaderAdapter;
    /**
     * Resource ids of the images in the shader tab now shown; onTabSelected replaces the list, and
     * the grid's click handler reads this field, so a tap maps to the tab currently on screen.
     */
    private ArrayList<Integer> shaderImageIds;
    /**
     * One TypedArray per shader tab in tab order: index 0 candy, 1 hot metal, 2 text, matching the
     * tab positions added in initShaderTabs.
     */
    private ArrayList<TypedArray> shaderTypedArrays = new ArrayList<>();
    /**
     * Curve angle in degrees, from -360 to 360 as derived by the curve seek bar, whose midpoint
     * gives 0.
     */
    private int curvingAngle = 0;
    /**
     * Parallel arrays: textStyleNames[i] labels textStyleIds[i] in the style list, so both must
     * keep the same length and order.
     */
    private int[] textStyleIds;
    private String[] textStyleNames;
    /**
     * Last preset passed to applyShadowStyle; a new shadow colour re-applies this preset, so with
     * no style picked yet case 0 is used.
     */
    private int selectedShadowStyle = 0;
    /**
     * Read from the isEditMode argument; when true initViews loads the previews and seek bars from
     * savedPaint and the saved shadow fields instead of the white default.
     */
    private boolean editMode;
    /**
     * Kept so onDestroy can cancel the font scan.
     */
    private AsyncTask<Void, Void, Void> fontLoadTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated with attachToRoot false; the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_properties, container, false);
    }

    /**
     * Only stores the text; it reaches the previews when the shader or style panel is next opened
     * from onClick.
     */
    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    /**
     * The paint of the text being edited; edit mode shows its colour, typeface, alpha and shader.
     */
    public void setSavedPaint(Paint savedPaint) {
        this.savedPaint = savedPaint;
    }

    @Override
    public void onDestroy() {
        // Cancel font loading if it is still running
        if (fontLoadTask != null && !fontLoadTask.isCancelled()) {
            // cancel(true) may interrupt the background thread, and a cancelled AsyncTask runs
            // onCancelled instead of onPostExecute, so the font row is not filled after the
            // fragment is destroyed.
            fontLoadTask.cancel(true);
        }
        super.onDestroy();

    }

    // Returns true if any panel was successfully hidden
    public boolean hideActivePanel() {
        // Clears every option highlight first, even when nothing is open and false is returned.
        resetOptionSelection();
        // Checks the panels in a fixed order and hides only the first shown one; isShown also
        // requires every ancestor to be visible, so a panel inside a hidden parent counts as
        // closed.
        if (lineSpacingView.isShown()) {
            lineSpacingView.setVisibility(View.GONE);
        } else if (shaderView.isShown()) {
            shaderView.setVisibility(View.GONE);
        } else if (styleView.isShown()) {
            styleView.setVisibility(View.GONE);
        } else if (curveView.isShown()) {
            curveView.setVisibility(View.GONE);
        } else if (fontsView.isShown()) {
            fontsView.setVisibility(View.GONE);
        } else if (colorView.isShown()) {
            colorView.setVisibility(View.GONE);
        } else if (shadowView.isShown()) {
            shadowView.setVisibility(View.GONE);
        } else if (opacityView.isShown()) {
            opacityView.setVisibility(View.GONE);
        } else if (sizeView.isShown()) {
            sizeView.setVisibility(View.GONE);
        } else {
            // If no panel was open, return false
            return false;
        }
        // If a panel was closed, return true
        return true;
    }

    @Override
    public void onItemSelected(String path) {
        // ColorSwatchListener callback with a font path; loadFonts passes this fragment to the
        // font row built from those paths, and the loaded typeface goes on both the view and the
        // Paint of each preview before the host is told.
        Typeface typeface = FontLoader.loadTypeface(getActivity(), path);
        shaderPreview.setTypeface(typeface);
        stylePreview.setTypeface(typeface);
        shaderPreview.getPaint().setTypeface(typeface);
        stylePreview.getPaint().setTypeface(typeface);
        shaderPreview.invalidate();
        stylePreview.invalidate();
        // The host receives the Typeface object, not the path.
        listener.onFontChanged(typeface);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are optional; without them editMode stays false and the previews start in the
        // white default style.
        if (getArguments() != null) {
            editMode = getArguments().getBoolean("isEditMode");
        }
        // initViews assigns listener, so the simulated click below must come after it.
        initViews(view);
        // Runs the edit-text case once on creation: all option highlights are cleared and the host
        // gets onEditTextClicked before the user touches anything.
        onClick(editTextLayout);
    }

    /**
     * Looks up and wires every control; the order matters because listener is assigned partway
     * through and, in edit mode, the shadow seek bars get their values before their change
     * listeners are attached.
     */
    private void initViews(View view) {

        // find views
        initImageViews(view);

        // Each preview layout holds a TextArtView with the same id txtPreview, so each lookup is
        // scoped to its own container first.
        stylePreview = (TextArtView) (view.findViewById(R.id.view_text_preview_text_style))
                .findViewById(R.id.txtPreview);
        shaderPreview = (TextArtView) (view.findViewById(R.id.view_text_preview_shader))
                .findViewById(R.id.txtPreview);
        // Attaching a click listener makes the previews clickable, so taps on them are consumed
        // here and do nothing.
        stylePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        shaderPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing
            }
        });
        getResources().getIntArray(R.array.colors_sticker);
        fontsView = view.findViewById(R.id.view_fonts);
        shadowView = view.findViewById(R.id.view_shadow);
        colorView = view.findViewById(R.id.view_colors);

        lineSpacingOptionLayout = view.findViewById(R.id.ll_line_spacing);
        lineSpacingOptionLayout.setOnClickListener(this);
        lineSpacingView = view.findViewById(R.id.view_line_spacing);
        shaderOptionLayout = view.findViewById(R.id.ll_shader_option);
        shaderOptionLayout.setOnClickListener(this);
        shaderView = view.findViewById(R.id.view_shader);
        styleOptionLayout = view.findViewById(R.id.ll_style_option);
        styleOptionLayout.setOnClickListener(this);
        styleView = view.findViewById(R.id.view_style);
        curveView = view.findViewById(R.id.view_curve);
        opacityView = view.findViewById(R.id.view_text_opacity);
        curveOptionLayout = view.findViewById(R.id.ll_curve);
        curveOptionLayout.setOnClickListener(this);

        sizeOptionLayout = view.findViewById(R.id.ll_size_option);
        sizeOptionLayout.setOnClickListener(this);
        sizeView = view.findViewById(R.id.view_text_font_size);

        fontOptionLayout = view.findViewById(R.id.ll_font);
        editTextLayout = view.findViewById(R.id.ll_edit_text);
        colorOptionLayout = view.findViewById(R.id.ll_text_color);
        shadowOptionLayout = view.findViewById(R.id.ll_shadow);
        opacityOptionLayout = view.findViewById(R.id.ll_opacity);
        fontOptionLayout.setOnClickListener(this);
        editTextLayout.setOnClickListener(this);
        colorOptionLayout.setOnClickListener(this);
        shadowOptionLayout.setOnClickListener(this);
        opacityOptionLayout.setOnClickListener(this);
        // Arrow buttons at the two ends of the option row; each click or scroll end below shows
        // one arrow and hides the other.
        final LinearLayout leftOption = view.findViewById(R.id.ll_left_option);
        final LinearLayout rightOption = view.findViewById(R.id.ll_right_option);
        final HorizontalScrollView scrollView = view.findViewById(R.id.horizontal_scroll_view);
        // View.setOnScrollChangeListener exists from API 23, so on older devices the arrows change
        // only when clicked.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: a 400 px wide scroll view over a child ending at 1000 px reaches
                    // its end at scrollX 600, since 400 + 600 >= 1000; the left arrow then shows
                    // and the right one hides.
                    if (scrollView.getChildCount() > 0) {
                        View child = scrollView.getChildAt(0);
                        if (scrollView.getWidth() + scrollX >= child.getRight()) {
                            leftOption.setVisibility(View.VISIBLE);
                            rightOption.setVisibility(View.GONE);
                        }
                    }
                    // Checked after the end test, so when the content fits in the view and both
                    // tests hold at scrollX 0, the right arrow wins.
                    if (scrollX == 0) {
                        leftOption.setVisibility(View.GONE);
                        rightOption.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        leftOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullScroll jumps to the edge; the arrows are set directly here as well, since
                // below API 23 no scroll listener updates them.
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                leftOption.setVisibility(View.GONE);
                rightOption.setVisibility(View.VISIBLE);
            }
        });
        rightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                leftOption.setVisibility(View.VISIBLE);
                rightOption.setVisibility(View.GONE);
            }
        });

        // The same id is looked up as the shader GridView in initShaderList; here it only gets a
        // transparent background.
        View colorsLayout = view.findViewById(R.id.gridview_color);
        colorsLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // These run before listener is assigned; the curve and font-size seek bars set their
        // starting progress before attaching their change listeners, so that setup sends nothing
        // to the host.
        initSpacingSeekBar(view);
        initShaderTabs(view);
        initTextStyleList(view);
        initFontSizeSeekBar(view);
        initCurveSeekBar(view);

        // The colour swatch row is rebuilt from the slider's change callback; this call only
        // attaches that handler.
        initColorSlider(view);
        // Starts the background font scan; the font row fills in later from onPostExecute.
        loadFonts();
        // The object returned by getActivity() must implement TextPropertiesListener, or this cast throws.
        // Every seek bar and swatch callback uses listener, so none may fire before this line.
        listener = (TextPropertiesListener) getActivity();
        opacitySeekBar = view.findViewById(R.id.seekbar_opacity);
        blurSeekBar = view.findViewById(R.id.seekbar_blur);
        // All three shadow seek bars run 0 to 25, so blur and each offset stay in that range and
        // the offsets are never negative.
        blurSeekBar.setMax(25);

        shadowXOffsetSeekBar = view.findViewById(R.id.seekbar_xoffset);
        shadowXOffsetSeekBar.setMax(25);

        shadowYOffsetSeekBar = view.findViewById(R.id.seekbar_yoffset);
        shadowYOffsetSeekBar.setMax(25);

        // Both branches run before the change listeners below are attached, so the setProgress
        // calls in applyStateToViews reach no listener and send nothing to the host.
        if (editMode) {
            applyStateToViews();
        } else {
            stylePreview.setTextColor(getResources().getColor(R.color.colorWhite));
            stylePreview.getPaint().setColor(getResources().getColor(R.color.colorWhite));
            // Default typeface for new text, loaded from a bundled font path.
            Typeface defaultTypeface = FontLoader.loadTypeface(getActivity(), "fonts/AlexBrush-Regular.ttf");
            stylePreview.setTypeface(defaultTypeface);
            stylePreview.getPaint().setTypeface(defaultTypeface);
            shaderPreview.setTypeface(defaultTypeface);
            shaderPreview.setTextColor(getResources().getColor(R.color.colorWhite));
            shaderPreview.getPaint().setTypeface(defaultTypeface);
            shaderPreview.getPaint().setColor(getResources().getColor(R.color.colorWhite));
            shaderPreview.invalidate();
            stylePreview.invalidate();
        }

        // Sends the raw progress to the host and uses it as alpha for both previews;
        // Paint.setAlpha takes 0 to 255, so the bar's range decides how opaque the text can get.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onOpacityChanged(progress);
                stylePreview.setTextOpacity(progress);
                shaderPreview.setTextOpacity(progress);
                stylePreview.getPaint().setAlpha(progress);
                shaderPreview.getPaint().setAlpha(progress);
                shaderPreview.invalidate();
                stylePreview.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each shadow seek bar changes only its own component, then re-applies the full blur, dx,
        // dy and shadowColor set to both previews and the host, so the three bars combine; from a
        // fresh start, blur 10 and then x offset 5 give a shadow layer of (10, 5, 0).
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowBlur = progress;
                stylePreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                stylePreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.invalidate();
                stylePreview.invalidate();
                // The host's hardness parameter receives the blur value.
                listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowXOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is never negative, so this offset only moves the shadow right.
                shadowDx = progress;
                stylePreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                stylePreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.invalidate();
                stylePreview.invalidate();
                listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowYOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Likewise dy only moves the shadow down.
                shadowDy = progress;
                stylePreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                stylePreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.getPaint().setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                shaderPreview.invalidate();
                stylePreview.invalidate();
                listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The done button closes only the colour panel; other panels and the option highlights
        // stay as they are.
        view.findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorView.isShown()) {
                    colorView.setVisibility(View.GONE);
                }
            }
        });
        // Runs once every option layout has been looked up, since resetOptionSelection calls
        // setSelected on each of the ten fields.
        resetOptionSelection();
    }

    /**
     * Looks up the option icons and labels and, from API 21, gives them colour state lists so
     * their colours follow the view state; below API 21 the layout's own colours stay.
     */
    private void initImageViews(View view) {
        keyboardIcon = view.findViewById(R.id.image_keyboard);
        sizeIcon = view.findViewById(R.id.image_size);
        fontIcon = view.findViewById(R.id.image_font);
        colorIcon = view.findViewById(R.id.image_color);
        shadowIcon = view.findViewById(R.id.image_shadow);
        opacityIcon = view.findViewById(R.id.image_opacity);
        spacingIcon = view.findViewById(R.id.image_spacing);
        styleIcon = view.findViewById(R.id.image_style);
        shaderIcon = view.findViewById(R.id.image_shader);
        curveIcon = view.findViewById(R.id.image_curve);
        AppCompatImageView arrowRight = view.findViewById(R.id.image_arrow_right);
        AppCompatImageView arrowLeft = view.findViewById(R.id.image_arrow_left);
        keyboardLabel = view.findViewById(R.id.txt_keyboard);
        sizeLabel = view.findViewById(R.id.txt_size);
        fontLabel = view.findViewById(R.id.txt_font);
        colorLabel = view.findViewById(R.id.txt_color);
        shadowLabel = view.findViewById(R.id.txt_shadow);
        opacityLabel = view.findViewById(R.id.txt_opacity);
        spacingLabel = view.findViewById(R.id.txt_spacing);
        styleLabel = view.findViewById(R.id.txt_style);
        shaderLabel = view.findViewById(R.id.txt_shader);
        curveLabel = view.findViewById(R.id.txt_curve);

        // ImageView.setImageTintList exists from API 21, which is why the whole block is guarded.
        if (Build.VERSION.SDK_INT >= 21){
            keyboardIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            sizeIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            fontIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            colorIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            shadowIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            opacityIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            spacingIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            styleIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            shaderIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));
            curveIcon.setImageTintList(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_icon));

            keyboardLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            sizeLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            fontLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            colorLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            shadowLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            opacityLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            spacingLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            styleLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            shaderLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
            curveLabel.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_text_over_photo_option_text));
        }
    }

    /**
     * Builds two parallel lists of names and paths on a background thread, bundled fonts first and
     * downloaded ones after, so index i of fontNames always labels index i of fonts.
     */
    private void loadFonts() {

        fontLoadTask = new AsyncTask<Void, Void, Void>() {
            ArrayList<String> fontNames = new ArrayList<>();
            ArrayList<String> fonts = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                // font_path must have at least as many entries as font_names, because the loop
                // below indexes both by the length of the names array.
                String[] stringArray = getResources().getStringArray(R.array.font_names);
                String[] stringArray2 = getResources().getStringArray(R.array.font_path);
                // Downloaded fonts map name to path; HashMap keeps no order, so they are appended
                // after the bundled fonts in no fixed order.
                HashMap<String, String> downloadedFonts = FontLoader.getDownloadedFonts();
                Set<String> downloadedFontNames = downloadedFonts.keySet();

                for (int i = 0; i < stringArray.length; i++) {
                    fontNames.add(stringArray[i]);
                    fonts.add(stringArray2[i]);
                }
                for (String fontName : downloadedFontNames) {
                    String path = downloadedFonts.get(fontName);
                    // Entries with a null or empty path are skipped, which keeps both lists the
                    // same length.
                    if (!TextUtils.isEmpty(path)) {
                        fontNames.add(fontName);
                        fonts.add(path);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the UI thread, so the font row can be built here, with
                // this fragment passed as its listener.
                super.onPostExecute(aVoid);
                ColorSwatchBuilder.addFontItems(getContext(),
                        (LinearLayout) fontsView.findViewById(R.id.layout_items), TextPropertiesFragment.this, fontNames, fonts);
            }
        };
        fontLoadTask.execute();
    }

    /**
     * Only brightness is used: each slider change rebuilds the colour swatch row from the shades
     * for that brightness, registering this fragment as the swatches' ColorSwatchListener so a
     * picked swatch arrives at onColorSelected.
     */
    private void initColorSlider(View view) {
        ColorPaletteSeekBar slider = view.findViewById(R.id.colorSlider);
        slider.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int type, int color, int brightness) {
                int[] colors = ColorPaletteUtils.getShades(brightness);
                ColorSwatchBuilder.addSwatches(getActivity(),
                        (LinearLayout) colorView.findViewById(R.id.layout_items), TextPropertiesFragment.this, colors);
            }
        });

    }

    /**
     * Max 720 with progress 360 centres the bar; the progress is set before the listener is
     * attached, so no angle is sent during setup.
     */
    private void initCurveSeekBar(View view) {
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_curve);
        seekBar.setMax(720);
        seekBar.setProgress(360);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 720 onto -360 to 360 degrees: progress 450 gives 90, and the
                // midpoint 360 gives 0.
                curvingAngle = (progress * 1) - 360;
                shaderPreview.setCurvingAngle(curvingAngle);
                stylePreview.setCurvingAngle(curvingAngle);
                listener.onCurvingAngleChanged(curvingAngle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The starting progress of 50 is set before the listener is attached, so nothing reaches the
     * host during setup; later changes send the raw progress as the size.
     */
    private void initFontSizeSeekBar(View view) {
        SeekBar fontSizeSeekbar = view.findViewById(R.id.seekbar_font_size);
        fontSizeSeekbar.setProgress(50);
        fontSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onFontSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void initSpacingSeekBar(View view) {
        final SeekBar spacingSeekBar = view.findViewById(R.id.seekbar_spacing);
        // Below API 21, the spacing title and bar are hidden and letter spacing never changes from
        // here.
        if (Build.VERSION.SDK_INT >= 21) {
            spacingSeekBar.setMax(maxLetterSpacing);
            spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Example: progress 5 gives a spacing of 0.5.
                    letterSpacing = progress / 10f;
                    listener.onLetterSpacingChanged(letterSpacing);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // On each new touch the bar is resynced to the stored spacing, 0.5 back to
                    // progress 5, so the drag starts from the value last sent to the host.
                    spacingSeekBar.setProgress((int) (letterSpacing * 10));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            view.findViewById(R.id.textView_spacing_title).setVisibility(View.GONE);
            view.findViewById(R.id.seekbar_spacing).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the three image arrays, shows the first tab's images in the grid, and turns a tapped
     * image into a text shader.
     */
    private void initShaderList(View view) {
        GridView gridView = view.findViewById(R.id.gridview_color);

        // The order of these adds defines the tab-position mapping that onTabSelected relies on.
        shaderTypedArrays.add(getResources().obtainTypedArray(R.array.image_ids_candy));
        shaderTypedArrays.add(getResources().obtainTypedArray(R.array.image_ids_hot_metal));
        shaderTypedArrays.add(getResources().obtainTypedArray(R.array.image_ids_text));

        shaderImageIds = new ArrayList<>();

        // A missing or non-resource entry falls back to R.drawable.candy1, the default passed to
        // getResourceId.
        for (int i = 0; i < shaderTypedArrays.get(0).length(); i++) {
            shaderImageIds.add(shaderTypedArrays.get(0).getResourceId(i, R.drawable.candy1));
        }

        shaderAdapter = new ShaderImageAdapter(getActivity(), shaderImageIds);
        gridView.setAdapter(shaderAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the current tab's ids; each tap decodes a new bitmap from
                // resources.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), shaderImageIds.get(i));
                // MIRROR on both axes repeats the image, flipped at its edges, wherever the text
                // is larger than the bitmap.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                shaderPreview.getPaint().setShader(shader);
                shaderPreview.invalidate();
                stylePreview.getPaint().setShader(shader);
                stylePreview.invalidate();
                // The same Shader instance goes to both preview paints and to the host.
                listener.onShaderChanged(shader);

            }
        });

    }

    private void initTextStyleList(View view) {
        textStyleIds = new int[]{
                R.style.soft_shadow, R.style.soft_shadow_below, R.style.glowing_text1, R.style.glowing_text2,
                R.style.spooky_text1, R.style.spooky_text2, R.style.outer_shadow};

        textStyleNames = new String[]{
                "Soft Shadow", "Soft Shadow Below", "Glowing Text 1", "Glowing Text 2", "Spooky Text 1",
                "Spooky Text 2", "Outer Shadow"
        };

        View fontStyleView = view.findViewById(R.id.view_text_style_list);
        final View colorsFontStyleView = view.findViewById(R.id.view_colors_text_style);

        // A picked style item sets its preset on the previews first and then tells the host.
        ColorSwatchBuilder.addStyleItems(getActivity(),
                (LinearLayout) fontStyleView.findViewById(R.id.layout_items), new OnStyleSelectedListener() {
                    @Override
                    public void onStyleSelected(int styleId) {
                        applyShadowStyle(styleId);
                        listener.onTextStyleSelected(styleId);
                    }
                }, textStyleIds, textStyleNames);

        // A second palette, separate from the text-colour one, whose swatches colour the shadow
        // instead of the text.
        ColorPaletteSeekBar slider = view.findViewById(R.id.colorSliderTextStyle);
        slider.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int type, int color, int brightness) {
                int[] colors = ColorPaletteUtils.getShades(brightness);
                // Listener for the shadow-colour swatches; a new one is created on each slider
                // change and handed to the rebuilt row.
                ColorSwatchListener textStyleColorListener = new ColorSwatchListener() {
                    @Override
                    public void onColorSelected(int color) {
                        shadowColor = color;
                        // Re-applies the last preset so only its colour changes: after preset 3, a
                        // new colour redraws a radius-15 shadow with zero offset in that colour.
                        applyShadowStyle(selectedShadowStyle);
                        listener.onShadowColorChanged(shadowColor);

                    }

                    @Override
                    public void onItemSelected(String path) {
                    }
                };
                ColorSwatchBuilder.addSwatches(getActivity(),
                        (LinearLayout) colorsFontStyleView.findViewById(R.id.layout_items), textStyleColorListener, colors);
            }
        });
    }

    /**
     * Three tabs added in the same order as shaderTypedArrays; GRAVITY_FILL spreads them across
     * the full width.
     */
    private void initShaderTabs(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout_shader);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(R.string.tab_candy);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(R.string.tab_hotmetal);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(R.string.tab_text);
        tabLayout.addTab(tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Builds shaderAdapter before the tab listener below is attached, since that listener
        // calls it.
        initShaderList(view);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh list replaces the old one, so both the adapter and the grid's click
                // handler see the new tab's ids; selecting position 1 loads the hot metal array.
                shaderImageIds = new ArrayList<>();
                for (int i = 0; i < shaderTypedArrays.get(tab.getPosition()).length(); i++) {
                    shaderImageIds.add(shaderTypedArrays.get(tab.getPosition()).getResourceId(i, R.drawable.candy1));
                }
                shaderAdapter.setImageIds(shaderImageIds);
                shaderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared handler for all option layouts. Each panel case clears the highlights, toggles its
     * own panel and hides the other eight, so at most one panel stays open; the order of hide and
     * toggle steps differs between cases but not the result, since each toggle tests only its own
     * panel.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_line_spacing:
                resetOptionSelection();
                sizeView.setVisibility(View.GONE);
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                // A second tap on the active option closes its panel and leaves no option
                // highlighted.
                if (lineSpacingView.isShown()) {
                    lineSpacingView.setVisibility(View.GONE);
                } else {
                    lineSpacingOptionLayout.setSelected(true);
                    lineSpacingView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_font:
                resetOptionSelection();
                if (fontsView.isShown()) {
                    fontsView.setVisibility(View.GONE);
                } else {
                    fontOptionLayout.setSelected(true);
                    fontsView.setVisibility(View.VISIBLE);
                }
                opacityView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                lineSpacingView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                break;
            // Opens no panel and leaves the panels as they are; the host handles the text editing.
            case R.id.ll_edit_text:
                resetOptionSelection();
                listener.onEditTextClicked();
                break;
            case R.id.ll_text_color:
                resetOptionSelection();
                if (colorView.isShown()) {
                    colorView.setVisibility(View.GONE);
                } else {
                    colorOptionLayout.setSelected(true);
                    colorView.setVisibility(View.VISIBLE);
                }
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                lineSpacingView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                break;
            case R.id.ll_shadow:
                resetOptionSelection();
                if (shadowView.isShown()) {
                    shadowView.setVisibility(View.GONE);
                } else {
                    shadowOptionLayout.setSelected(true);
                    shadowView.setVisibility(View.VISIBLE);
                }
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                lineSpacingView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);

                break;
            case R.id.ll_opacity:
                resetOptionSelection();
                if (opacityView.isShown()) {
                    opacityView.setVisibility(View.GONE);
                } else {
                    opacityOptionLayout.setSelected(true);
                    opacityView.setVisibility(View.VISIBLE);
                }
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                lineSpacingView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                break;
            case R.id.ll_shader_option:
                resetOptionSelection();
                lineSpacingView.setVisibility(View.GONE);
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                if (shaderView.isShown()) {
                    shaderView.setVisibility(View.GONE);
                } else {
                    shaderOptionLayout.setSelected(true);
                    // The latest preview text is copied in each time the panel opens.
                    shaderPreview.setText(previewText);
                    shaderView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_style_option:
                resetOptionSelection();
                lineSpacingView.setVisibility(View.GONE);
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                if (styleView.isShown()) {
                    styleView.setVisibility(View.GONE);
                } else {
                    styleOptionLayout.setSelected(true);
                    stylePreview.setText(previewText);
                    styleView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_curve:
                resetOptionSelection();
                if (curveView.isShown()) {
                    curveView.setVisibility(View.GONE);
                } else {
                    curveOptionLayout.setSelected(true);
                    curveView.setVisibility(View.VISIBLE);
                }
                opacityView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                lineSpacingView.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                break;
            case R.id.ll_size_option:
                resetOptionSelection();
                lineSpacingView.setVisibility(View.GONE);
                opacityView.setVisibility(View.GONE);
                fontsView.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);
                styleView.setVisibility(View.GONE);
                shaderView.setVisibility(View.GONE);
                if (sizeView.isShown()) {
                    sizeView.setVisibility(View.GONE);
                } else {
                    sizeOptionLayout.setSelected(true);
                    sizeView.setVisibility(View.VISIBLE);
                }
                break;
            // Clicks from views with no case here are ignored.
            default:
                return;
        }
    }

    /**
     * Clears the highlight on all ten option layouts; the callers in onClick then select at most
     * one.
     */
    private void resetOptionSelection() {
        fontOptionLayout.setSelected(false);
        editTextLayout.setSelected(false);
        colorOptionLayout.setSelected(false);
        shadowOptionLayout.setSelected(false);
        opacityOptionLayout.setSelected(false);
        shaderOptionLayout.setSelected(false);
        styleOptionLayout.setSelected(false);
        curveOptionLayout.setSelected(false);
        sizeOptionLayout.setSelected(false);
        lineSpacingOptionLayout.setSelected(false);
    }

    /**
     * ColorSwatchListener callback registered with the text-colour swatches; the shader is cleared
     * on both paints first, because a Paint with a shader draws the shader instead of its colour,
     * so picking a colour drops any shader chosen before.
     */
    @Override
    public void onColorSelected(int color) {
        shaderPreview.getPaint().setShader(null);
        shaderPreview.getPaint().setColor(color);
        shaderPreview.setTextColor(color);
        stylePreview.getPaint().setShader(null);
        stylePreview.setTextColor(color);
        stylePreview.getPaint().setColor(color);
        stylePreview.invalidate();
        shaderPreview.invalidate();
        listener.onTextColorChanged(color);
    }

    /**
     * Stored first so that a later shadow-colour change can re-apply the same preset.
     */
    private void applyShadowStyle(int index) {
        selectedShadowStyle = index;
        // Each case sets one radius, dx and dy on both previews, on the Paint and on the view,
        // using the shared shadowColor; shadowBlur, shadowDx and shadowDy are left untouched, so
        // the next move of a shadow seek bar replaces the preset with that bar's values.
        switch (index) {
            // Small blur of 1.5 with the shadow 3 px right and 3 px down.
            case 0:
                stylePreview.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                stylePreview.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                shaderPreview.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                break;
            // The negative dy moves the shadow 3 px up instead of down.
            case 1:
                stylePreview.getPaint().setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                stylePreview.setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                shaderPreview.setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                break;
            // Zero offsets centre the shadow behind the text, so a larger radius gives a wider
            // glow: 10 here, 15 in case 3 and 20 in case 6.
            case 2:
                stylePreview.getPaint().setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                stylePreview.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                break;
            case 3:
                stylePreview.getPaint().setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                stylePreview.setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                break;
            // Blur 4 with a 1 px offset right and down; case 5 uses blur 7 pushed 5 px right and 9
            // px down.
            case 4:
                stylePreview.getPaint().setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                stylePreview.setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                shaderPreview.setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                break;
            case 5:
                stylePreview.getPaint().setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                stylePreview.setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                shaderPreview.setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                break;
            case 6:
                stylePreview.getPaint().setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                stylePreview.setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                shaderPreview.setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                break;
            // Any index outside 0 to 6 gets the same shadow as case 0.
            default:
                stylePreview.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                shaderPreview.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                stylePreview.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                shaderPreview.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                break;
        }
        // One redraw after whichever case ran.
        stylePreview.invalidate();
        shaderPreview.invalidate();
    }

    /**
     * Edit-mode loader: the seek bars get the saved opacity and shadow values, then both previews
     * copy colour, typeface, alpha and shader from savedPaint, so setSavedPaint must be called
     * before the view is created.
     */
    private void applyStateToViews() {
        opacitySeekBar.setProgress(opacity);
        // The float shadow values are truncated for the bars: blurRadius 3.8 sets progress 3,
        // while the previews below still use 3.8.
        blurSeekBar.setProgress((int) blurRadius);
        shadowXOffsetSeekBar.setProgress((int) offsetX);
        shadowYOffsetSeekBar.setProgress((int) offsetY);
        stylePreview.getPaint().setColor(savedPaint.getColor());
        stylePreview.setTextColor(savedPaint.getColor());
        stylePreview.setTypeface(savedPaint.getTypeface());
        stylePreview.getPaint().setTypeface(savedPaint.getTypeface());
        stylePreview.setShadowLayer(blurRadius, offsetX, offsetY, shadowColor);
        stylePreview.setTextOpacity(savedPaint.getAlpha());
        stylePreview.getPaint().setAlpha(savedPaint.getAlpha());
        // A non-null saved shader makes the previews draw it instead of the saved colour.
        stylePreview.getPaint().setShader(savedPaint.getShader());
        shaderPreview.getPaint().setColor(savedPaint.getColor());
        shaderPreview.setTextColor(savedPaint.getColor());
        shaderPreview.setTypeface(savedPaint.getTypeface());
        shaderPreview.getPaint().setTypeface(savedPaint.getTypeface());
        shaderPreview.setShadowLayer(blurRadius, offsetX, offsetY, shadowColor);
        shaderPreview.setTextOpacity(savedPaint.getAlpha());
        shaderPreview.getPaint().setAlpha(savedPaint.getAlpha());
        shaderPreview.getPaint().setShader(savedPaint.getShader());
        // The curve angle comes from the field, not from savedPaint.
        shaderPreview.setCurvingAngle(curvingAngle);
        stylePreview.setCurvingAngle(curvingAngle);
        shaderPreview.invalidate();
        stylePreview.invalidate();
    }

    /**
     * Must be implemented by the object returned by getActivity(). Each callback is invoked on the UI thread
     * from the seek bar, swatch or click handlers.
     */
    public interface TextPropertiesListener {

        /**
         * Sent from onColorSelected after the previews drop any shader.
         */
        void onTextColorChanged(int color);

        /**
         * Raw progress of the opacity seek bar.
         */
        void onOpacityChanged(int opacity);

        /**
         * A BitmapShader over the tapped image, mirrored on both axes.
         */
        void onShaderChanged(Shader shader);

        /**
         * hardness carries the blur value; dx and dy are each 0 to 25 from the seek bars.
         */
        void onShadowChanged(float hardness, float dx, float dy, int color);

        /**
         * Sent only when a text-style colour swatch is picked.
         */
        void onShadowColorChanged(int color);

        /**
         * Spacing seek bar progress divided by 10, from 0.0 to 1.5.
         */
        void onLetterSpacingChanged(float spacing);

        /**
         * Also sent once when the view is created, from onViewCreated.
         */
        void onEditTextClicked();

        void onFontChanged(Typeface typeface);

        /**
         * Degrees from -360 to 360.
         */
        void onCurvingAngleChanged(int angle);

        /**
         * Raw progress of the font-size seek bar.
         */
        void onFontSizeChanged(int size);

        /**
         * The value from the picked style item, sent after the previews show its preset.
         */
        void onTextStyleSelected(int styleId);


    }


}
