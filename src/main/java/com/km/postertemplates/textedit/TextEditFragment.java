/*
 * Hosts the text editor panel of the poster screen: a live preview text view plus toolbar-selected
 * panels for text content, font, colour or image fill, opacity with curve and skew, and shadow.
 * Each control writes into the fragment's fields, redraws the preview and notifies the inner
 * TextStyleListener. The fields go to the host EditCollageScreen only through applyToScreen, and
 * come back through restoreState followed by refreshViews. onViewCreated reads the arguments and
 * calls setupListeners, which seeds defaults, wires each panel and loads font categories on a
 * background task when none are held. The binding is set in onCreateView, so every other method
 * needs the view to exist.
 */
package com.km.postertemplates.textedit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.km.alphabetpip.view.FontLoader;
import com.km.postertemplates.ColorPickerHelper;
import com.km.postertemplates.EditCollageScreen;
import com.km.postertemplates.adapters.ColorPickerAdapter;
import com.km.postertemplates.adapters.DrawableAdapter;
import com.km.postertemplates.adapters.FontAdapter;
import com.km.postertemplates.adapters.ShadowColorAdapter;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.TextPropertiesPosterBinding;

import com.km.postertemplates.AppUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

public class TextEditFragment extends Fragment implements ColorSwatchListener {
    private TextPropertiesPosterBinding binding;
    /**
     * Held so onDestroyView can cancel the font load before onPostExecute reaches a view that is
     * gone.
     */
    private AsyncTask<Void, Void, Void> loadTask;
    private String fontPath;
    /**
     * Solid fill, used only while shaderResId is -1; a shader fill takes its place in
     * applyTextToView.
     */
    private int textColor = Color.WHITE;
    private int shadowColor = Color.BLACK;
    private String text;
    private float shadowBlur;
    private float shadowDx;
    private float shadowDy;
    /**
     * Alpha of the preview text on a 0 to 255 scale, matching the opacity slider range; 255 is the
     * reset value.
     */
    private int textOpacity = 255;
    /**
     * Whole degrees within the curve slider's -360 to 360 range; 0 is the reset value.
     */
    private int curvingAngle;
    /**
     * Read from the isEditMode argument in onViewCreated before setupListeners runs, because
     * initDefaults and setupTextControls branch on it.
     */
    private boolean editMode;
    /**
     * Kept within -1 to 1 by the skew sliders; curveX and curveY always go together to setCurve.
     */
    private float curveX;
    private float curveY;
    /**
     * Resource id of the drawable used as a bitmap shader fill, or -1 for the solid textColor
     * fill; applyColor sets it back to -1 and applyTextToView checks it.
     */
    private int shaderResId = -1;
    /**
     * Assigned at the end of setupListeners; the setup calls before it only register callbacks,
     * which read it when they fire later.
     */
    private TextStyleListener listener;
    /**
     * Category name mapped to a name-sorted map of font display name to font path; filled by
     * loadFontsAsync when it is empty at setup.
     */
    HashMap<String, TreeMap<String, String>> fontMap;
    /**
     * Callbacks raised after each property change in the editor. The only implementation here,
     * made in setupListeners, acts on colour changes and leaves the other callbacks empty.
     */
    public interface TextStyleListener {
        void onTypefaceChanged(Typeface typeface);
        void onShaderChanged(Shader shader);
        void onTextChanged(String text);
        void onColorChanged(int color);
        void onAngleChanged(int angle);
        void onShadowChanged(float blur, float dx, float dy, int color);
        void onShadowColorChanged(int color);
        void onTextStyleApplied(int position, int shadowColor);
        void onOpacityChangedListener(int opacity);
        void onCurveChanged(float curveX, float curveY);
    }

    /**
     * Sends every editable property to the host in one call and does nothing when the activity is
     * not an EditCollageScreen. The two flags are passed on as given by the previous, next and
     * apply buttons.
     */
    private void applyToScreen(boolean withHide, boolean resetProperty) {
        if (getActivity() instanceof EditCollageScreen) {
            ((EditCollageScreen) getActivity()).updateTextFromEditor(text, textColor, shaderResId, fontPath, textOpacity, curveX, curveY, curvingAngle, shadowBlur, shadowDx, shadowDy, shadowColor, withHide, resetProperty);
        }
    }

    private void setupListeners() {

        binding.toolbarTextEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               confirmDiscard();
            }
        });
        // The apply button sends the properties with both flags false.
        binding.options.btnApplyTextStyle.setOnClickListener(this::onCloseClick);
        // Starts hidden because no toolbar button is checked yet; onToggleChecked shows it once
        // its button is checked.
        binding.toolTransformation.getRoot().setVisibility(View.GONE);
        binding.options.toggleGroupDefaultToolbar.addOnButtonCheckedListener((group, checkedId, isChecked) -> onToggleChecked(group, checkedId, isChecked));
        // Must run before the panel setups, since they seed their text field, sliders and adapters
        // from the fields it resets.
        initDefaults();
        setupTextControls();
        setupColorTabs();
        setupStyleSliders();
        setupShadowControls();
        // Fonts already in fontMap are shown at once; otherwise the tabs are built when the
        // background load finishes.
        if (AppUtils.isMapNotEmpty(fontMap)) {
            setupFontTabs();
        } else {
            loadFontsAsync();
        }
        listener = new TextStyleListener() {
            @Override
            public void onTypefaceChanged(Typeface typeface) {
                
            }

            @Override
            public void onShaderChanged(Shader shader) {

            }

            @Override
            public void onTextChanged(String text) {

            }

            @Override
            public void onColorChanged(int color) {
                // A colour isLightColor reports as dark gets the light semi-transparent backdrop,
                // any other colour the dark one.
                if (isLightColor(color)) {
                    binding.constraintLayout.setBackgroundColor(getResources().getColor(R.color.semiwhitetransparent70));
                } else {
                    binding.constraintLayout.setBackgroundColor(getResources().getColor(R.color.semitransparent70));
                }
            }

            @Override
            public void onAngleChanged(int angle) {

            }

            @Override
            public void onShadowChanged(float blur, float dx, float dy, int color) {

            }

            @Override
            public void onShadowColorChanged(int color) {

            }

            @Override
            public void onTextStyleApplied(int position, int shadowColor) {

            }

            @Override
            public void onOpacityChangedListener(int opacity) {

            }

            @Override
            public void onCurveChanged(float curveX, float curveY) {

            }
        };

    }
    

 

    private void loadFontsAsync() {
        loadTask = new AsyncTask<Void, Void, Void>() {
            private HashMap<String, TreeMap<String, String>> loadedMap;

            @Override
            protected Void doInBackground(Void... voids) {
                // Names and paths are paired by index; the loop runs over names, so the path array
                // needs at least as many entries, and a repeated name keeps its last path.
                final String[] names = getResources().getStringArray(R.array.font_names);
                final String[] paths = getResources().getStringArray(R.array.font_path);
                HashMap<String, String> systemFonts = FontLoader.getSystemFonts();
                Set<String> systemFontsNames = systemFonts.keySet();
                // The map is built on this background thread. Only onPostExecute, on the main
                // thread, stores it in the field once the load is done.
                loadedMap = new HashMap<>();
                // A TreeMap keeps the custom fonts sorted by name.
                TreeMap<String, String> customFonts = new TreeMap<>();
                for (int i = 0; i < names.length; i++) {
                    customFonts.put(names[i], paths[i]);
                }
                loadedMap.put("Custom", customFonts);
                // The System category is added only when system fonts are found; entries whose
                // path is null or empty are skipped, so the category can still end up empty.
                if (AppUtils.isMapNotEmpty(systemFonts)) {
                    TreeMap<String, String> systemFontMap = new TreeMap<>();
                    for (String systemFontName : systemFontsNames) {
                        String path = systemFonts.get(systemFontName);
                        if (!TextUtils.isEmpty(path)) {
                            systemFontMap.put(systemFontName, path);
                        }
                    }
                    loadedMap.put("System", systemFontMap);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the load; after cancel(true) it is not called, so
                // the field and tabs stay untouched.
                fontMap = loadedMap;
                setupFontTabs();
            }
        }.execute();
    }

    private void setupFontTabs() {
        final TabLayout tabs = binding.toolFonts.toolTabLayout;
        // One tab per category in HashMap iteration order, added unselected so no adapter is built
        // until the selectTab call below.
        for (String fontCategory : fontMap.keySet()) {
            TabLayout.Tab tab = tabs.newTab();
            tab.setText(fontCategory);
            tabs.addTab(tab, false);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a fresh horizontal list and adapter for that category,
                // passing the current fontPath.
                binding.toolFonts.recycler.setLayoutManager(
                        new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                );
                // The tab text is the category key the tab was created from.
                FontAdapter adapter = new FontAdapter(requireContext(), fontMap.get(tab.getText()), fontPath);
                adapter.setOnFontSelectedListener((name, path) -> applyFont(name, path));
                binding.toolFonts.recycler.setAdapter(adapter);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Stores the path for applyToScreen and applyTextToView, then gives the loaded
            // typeface to the listener and the preview.
            private void applyFont(String name, String path) {
                fontPath = path;
                Typeface typeface = FontLoader.loadTypeface(getActivity(), path);
                listener.onTypefaceChanged(typeface);
                binding.previewTextArtView.setTypeface(typeface);
            }
        });
        // Selecting the first tab fires onTabSelected, which fills the font list; skipped when
        // fontMap has no categories.
        if (AppUtils.isNotEmpty(fontMap.keySet())) {
            tabs.selectTab(tabs.getTabAt(0));
        }
    }

    private void setupShadowControls() {
        // Shadow preset styles in display order; the adapter reports the chosen position and style
        // id to applyTextStyle.
        final int[] styles = new int[]{R.style.soft_shadow,
                R.style.soft_shadow_below,
                R.style.glowing_text1,
                R.style.glowing_text2,
                R.style.spooky_text1,
                R.style.spooky_text2,
                R.style.outer_shadow};
        binding.toolShadow.sliderBlur.setValue(shadowBlur);
        // Background tint lists are available from API 21, so older versions paint the button
        // background with the colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.toolShadow.btnColorPalleteShadow.setBackgroundTintList(ColorStateList.valueOf(shadowColor));
        } else {
            binding.toolShadow.btnColorPalleteShadow.setBackgroundColor(shadowColor);
        }
        binding.toolShadow.btnColorPalleteShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked colour becomes the shadow colour for the button, preview and preset
                // list, while blur and offsets stay as they are.
                ColorPickerHelper.showColorPicker(requireActivity(), shadowColor, new ColorPickerHelper.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        shadowColor = color;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            binding.toolShadow.btnColorPalleteShadow.setBackgroundTintList(ColorStateList.valueOf(shadowColor));
                        } else {
                            binding.toolShadow.btnColorPalleteShadow.setBackgroundColor(shadowColor);
                        }
                        listener.onShadowColorChanged(shadowColor);
                        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
                        // Presets take the new colour only when the ShadowColorAdapter set below
                        // is attached.
                        if (binding.toolShadow.recyclerShadowPresets.getAdapter() instanceof ShadowColorAdapter) {
                            ((ShadowColorAdapter) binding.toolShadow.recyclerShadowPresets.getAdapter()).setShadowColor(shadowColor);
                        }
                    }
                });
            }
        });
        binding.toolShadow.btnBlurReset.setOnClickListener(this::resetShadowBlur);
        binding.toolShadow.sliderBlur.setValue(shadowBlur);
        // Each slider is seeded before its change listener is added, so the seed value does not
        // fire it.
        binding.toolShadow.sliderBlur.addOnChangeListener(TextEditFragment.this::onBlurSlider);
        binding.toolShadow.sliderDistance.setValue(shadowDx);
        binding.toolShadow.sliderDistance.addOnChangeListener(TextEditFragment.this::onDxSlider);
        binding.toolShadow.btnDistanceReset.setOnClickListener(this::resetShadowDx);
        binding.toolShadow.sliderHeight.setValue(shadowDy);
        binding.toolShadow.sliderHeight.addOnChangeListener(TextEditFragment.this::onDySlider);
        binding.toolShadow.btnHeightReset.setOnClickListener(this::resetShadowDy);
        binding.toolShadow.recyclerShadowPresets.setLayoutManager(
                new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        );
        final ShadowColorAdapter adapter = new ShadowColorAdapter(requireContext(), styles, shadowColor);
        adapter.setOnColorSelectedListener((position, styleResId) -> applyTextStyle(position, styleResId));
        binding.toolShadow.recyclerShadowPresets.setAdapter(adapter);

    }

    private void setupTextControls() {
        // Previous and next text navigation is shown only in edit mode.
        binding.toolTextContent.groupTextNavigation.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Filled before the watcher is added, so the initial text does not raise onTextChanged.
        binding.toolTextContent.inputTextContent.getEditText().setText(text);
        binding.toolTextContent.btnPrevText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous passes resetProperty true and next passes false; both pass withHide
                // true.
                applyToScreen(true, true);
            }
        });
        binding.toolTextContent.btnNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyToScreen(true, false);
            }
        });
        binding.toolTextContent.inputTextContent.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke updates the field, the listener and the preview, in that order.
                text = s.toString();
                listener.onTextChanged(text);
                binding.previewTextArtView.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.toolTextContent.btnTextDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the text button hides its panel through onToggleChecked, and the
                // keyboard is then closed.
                binding.options.toggleGroupDefaultToolbar.uncheck(R.id.btn_change_text);
                // The keyboard is hidden using the window token of the text field it was opened
                // for.
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.toolTextContent.inputTextContent.getEditText().getWindowToken(), 0);
            }
        });
    }

    private void setupStyleSliders() {
        // Ranges are set before values so each seeded value falls within them: opacity 0 to 255,
        // curve -360 to 360, skew -1 to 1.
        binding.toolTransformation.sliderOpacity.setValueFrom(0f);
        binding.toolTransformation.sliderOpacity.setValueTo(255f);
        binding.toolTransformation.sliderOpacity.setValue(textOpacity);
        binding.toolTransformation.btnOpacityReset.setOnClickListener(this::resetOpacity);
        binding.toolTransformation.sliderOpacity.addOnChangeListener(TextEditFragment.this::onOpacitySlider);
        binding.toolTransformation.sliderCurve.setValueFrom(-360f);
        binding.toolTransformation.sliderCurve.setValueTo(360f);
        binding.toolTransformation.sliderCurve.setValue(curvingAngle);
        binding.toolTransformation.btnCurveReset.setOnClickListener(this::resetCurvingAngle);
        binding.toolTransformation.sliderCurve.addOnChangeListener(TextEditFragment.this::onAngleSlider);
        binding.toolTransformation.sliderSkewX.setValueFrom(-1f);
        binding.toolTransformation.sliderSkewX.setValueTo(1f);
        binding.toolTransformation.sliderSkewX.setValue(curveX);
        binding.toolTransformation.btnSkewXReset.setOnClickListener(this::resetCurveX);
        binding.toolTransformation.sliderSkewX.addOnChangeListener(TextEditFragment.this::onCurveXSlider);
        binding.toolTransformation.sliderSkewY.setValueFrom(-1f);
        binding.toolTransformation.sliderSkewY.setValueTo(1f);
        binding.toolTransformation.sliderSkewY.setValue(curveY);
        binding.toolTransformation.btnSkewYReset.setOnClickListener(this::resetCurveY);
        binding.toolTransformation.sliderSkewY.addOnChangeListener(TextEditFragment.this::onCurveYSlider);
    }


    /**
     * Four fill tabs; each tag holds the array resource listing that tab's items, read back in
     * updateColorList.
     */
    private void setupColorTabs() {
        final TabLayout tabs = binding.toolColors.toolTabLayout;
        TabLayout.Tab tab0 = tabs.newTab();
        tab0.setText(R.string.tab_color);
        tab0.setTag(R.array.material_colors);
        tabs.addTab(tab0, false);
        TabLayout.Tab tab1 = tabs.newTab();
        tab1.setText(R.string.tab_candy);
        tab1.setTag(R.array.image_ids_candy);
        tabs.addTab(tab1, false);
        TabLayout.Tab tab2 = tabs.newTab();
        tab2.setText(R.string.tab_hotmetal);
        tab2.setTag(R.array.image_ids_hot_metal);
        tabs.addTab(tab2, false);
        TabLayout.Tab tab3 = tabs.newTab();
        tab3.setText(R.string.tab_text);
        tab3.setTag(R.array.image_ids_text);
        tabs.addTab(tab3, false);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateColorList(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            private void updateColorList(TabLayout.Tab tab) {
                binding.toolColors.recycler.setLayoutManager(
                        new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                );
                // The plain colour tab is recognised by its label; every other tab lists drawables
                // used as shader fills.
                if (getString(R.string.tab_color).equals(tab.getText().toString())) {
                    final ColorPickerAdapter adapter = new ColorPickerAdapter(requireActivity(),
                            requireContext().getResources().obtainTypedArray((Integer) tab.getTag()), textColor);
                    adapter.setOnColorSelectedListener((resourceId, color) ->
                            applyColor(resourceId, color));
                    binding.toolColors.recycler.setAdapter(adapter);
                } else {
                    final DrawableAdapter adapter = new DrawableAdapter(requireContext(),
                            requireContext().getResources().obtainTypedArray((Integer) tab.getTag()), shaderResId);
                    adapter.setOnDrawableSelectedListener((resourceId, drawable) -> applyDrawable(resourceId, drawable));
                    binding.toolColors.recycler.setAdapter(adapter);
                }
            }

            // Expects a BitmapDrawable. MIRROR tiling repeats the bitmap, flipped, in both
            // directions across text larger than it; the shader replaces the solid colour in the
            // preview until applyColor clears it.
            private void applyDrawable(int resourceId, Drawable drawable) {
                shaderResId = resourceId;
                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                final BitmapShader shader = new BitmapShader(bitmap,
                        BitmapShader.TileMode.MIRROR,
                        BitmapShader.TileMode.MIRROR);
                listener.onShaderChanged(shader);
                binding.previewTextArtView.getPaint().setShader(shader);
                binding.previewTextArtView.invalidate();
            }

            // Clears any shader and sets shaderResId to -1, so applyTextToView and the host fall
            // back to the solid colour. The first parameter receives the adapter's resource id and
            // is not read.
            private void applyColor(int position, int color) {
                textColor = color;
                shaderResId = -1;
                listener.onColorChanged(color);
                binding.previewTextArtView.getPaint().setShader(null);
                binding.previewTextArtView.getPaint().setColor(textColor);
                binding.previewTextArtView.setTextColor(textColor);
                binding.previewTextArtView.invalidate();
            }
        });
        // Selecting the first tab fills the list with solid colours at start.
        tabs.selectTab(tabs.getTabAt(0));
    }

    private void onCloseClick(View v) {
        applyToScreen(false, false);
    }

    /**
     * Each toolbar button maps to one of five panels. The group reports both checks and unchecks,
     * so the same call shows or hides the panel; other ids are ignored.
     */
    private void onToggleChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (checkedId) {
            case R.id.btn_change_text:
                binding.toolTextContent.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_font:
                binding.toolFonts.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_shader:
                binding.toolColors.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_text_style:
                binding.toolTransformation.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_shadow:
                binding.toolShadow.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Resets update the preview and listener directly, because the slider's handler ignores
     * changes not made by the user.
     */
    private void resetShadowBlur(View v) {
        shadowBlur = 0;
        binding.toolShadow.sliderBlur.setValue(shadowBlur);
        listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
    }

    private void onShadowBlurChanged(Slider slider, float progress, boolean fromUser) {
        if (fromUser) {
            // Truncated to a whole number, so a slider value of 3.7 gives a blur of 3.
            shadowBlur = (int) progress;
            listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
    }

    private void resetShadowDx(View v) {
        shadowDx = 0;
        binding.toolShadow.sliderDistance.setValue(shadowDx);
        listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
    }

    private void onShadowDxChanged(Slider slider, float progress, boolean fromUser) {
        if (fromUser) {
            // The cast rounds toward zero, so -2.5 becomes -2.
            shadowDx = (int) progress;
            listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
    }

    private void resetShadowDy(View v) {
        shadowDy = 0;
        binding.toolShadow.sliderHeight.setValue(shadowDy);
        listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
    }

    private void onShadowDyChanged(Slider slider, float progress, boolean fromUser) {
        if (fromUser) {
            shadowDy = (int) progress;
            listener.onShadowChanged(shadowBlur, shadowDx, shadowDy, shadowColor);
            binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * Reads three floats at fixed indices of the TextAppearance styleable into blur, dx and dy,
     * each defaulting to 0 when the style lacks it. The shadow colour is kept and is passed to the
     * listener with the preset position.
     */
    private void applyTextStyle(int position, int styleResId) {
        final TypedArray t = requireContext().obtainStyledAttributes(styleResId, R.styleable.TextAppearance);
        shadowBlur = t.getFloat(9, 0f);
        binding.toolShadow.sliderBlur.setValue(shadowBlur);
        shadowDx = t.getFloat(7, 0f);
        binding.toolShadow.sliderDistance.setValue(shadowDx);
        shadowDy = t.getFloat(8, 0f);
        // Recycled once all three values are read; the typed array may not be read after this.
        t.recycle();
        binding.toolShadow.sliderHeight.setValue(shadowDy);
        listener.onTextStyleApplied(position, shadowColor);
        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
    }

    /**
     * Unlike the shadow handlers this runs for programmatic changes too, so resetOpacity and
     * refreshViews redraw the preview through it.
     */
    private void onOpacityChanged(Slider slider, float value, boolean fromUser) {
        // Truncated to the whole 0 to 255 alpha the preview takes.
        textOpacity = (int) value;
        binding.previewTextArtView.setTextOpacity(textOpacity);
        binding.previewTextArtView.invalidate();
        listener.onOpacityChangedListener(textOpacity);
    }

    private void resetCurvingAngle(View v) {
        curvingAngle = 0;
        binding.toolTransformation.sliderCurve.setValue(curvingAngle);
        binding.previewTextArtView.setCurvingAngle(curvingAngle);
        binding.previewTextArtView.invalidate();
    }

    private void onCurvingAngleChanged(Slider slider, float value, boolean fromUser) {
        // Truncated to whole degrees, so 45.9 becomes 45.
        curvingAngle = (int) value;
        listener.onAngleChanged(curvingAngle);
        binding.previewTextArtView.setCurvingAngle(curvingAngle);
        binding.previewTextArtView.invalidate();
    }

    private void resetCurveX(View v) {
        curveX = 0;
        binding.toolTransformation.sliderSkewX.setValue(curveX);
        binding.previewTextArtView.setCurve(curveX, curveY);
        binding.previewTextArtView.invalidate();
    }

    private void onCurveXChanged(Slider slider, float value, boolean fromUser) {
        // Both skew values go to the preview together, so changing X keeps the current Y.
        curveX = value;
        listener.onCurveChanged(curveX, curveY);
        binding.previewTextArtView.setCurve(curveX, curveY);
        binding.previewTextArtView.invalidate();
    }

    private void resetCurveY(View v) {
        curveY = 0;
        binding.toolTransformation.sliderSkewY.setValue(curveY);
        binding.previewTextArtView.setCurve(curveX, curveY);
        binding.previewTextArtView.invalidate();
    }

    private void onCurveYChanged(Slider slider, float value, boolean fromUser) {
        curveY = value;
        listener.onCurveChanged(curveX, curveY);
        binding.previewTextArtView.setCurve(curveX, curveY);
        binding.previewTextArtView.invalidate();
    }

    /**
     * Only the slider is set here; its change listener, onOpacityChanged, updates the preview and
     * listener because that handler does not filter on fromUser.
     */
    private void resetOpacity(View v) {
        textOpacity = 255;
        binding.toolTransformation.sliderOpacity.setValue(textOpacity);
    }

    /**
     * Cancel only dismisses the dialog. Discard asks the host to close the editor without calling
     * applyToScreen, so the edits are not sent.
     */
    private void confirmDiscard() {
        new MaterialAlertDialogBuilder(requireContext(), R.style.ThemeOverlay_MetalDetector_MaterialAlertDialog)
                .setTitle(R.string.title_discard_text_edit)
                .setMessage(R.string.msg_discard_text_edit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof EditCollageScreen) {
                            ((EditCollageScreen) getActivity()).closeTextEditor();
                        }
                    }
                }).show();
    }

    /**
     * Redraws the preview from the fields alone. When shaderResId is not -1 it must name a
     * drawable that is a BitmapDrawable.
     */
    private void applyTextToView() {
        binding.previewTextArtView.setText(text);
        binding.previewTextArtView.setTextOpacity(textOpacity);
        binding.previewTextArtView.setCurvingAngle(curvingAngle);
        if (shaderResId != -1) {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(requireContext(), shaderResId);
            final BitmapShader shader = new BitmapShader(drawable.getBitmap(),
                    BitmapShader.TileMode.MIRROR,
                    BitmapShader.TileMode.MIRROR);
            binding.previewTextArtView.getPaint().setShader(shader);
        } else {
            binding.previewTextArtView.getPaint().setShader(null);
            binding.previewTextArtView.getPaint().setColor(textColor);
            binding.previewTextArtView.setTextColor(textColor);
        }
        binding.previewTextArtView.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        binding.previewTextArtView.setCurve(curveX, curveY);
        // A typeface is loaded only for a non-blank path; otherwise the preview keeps its current
        // one.
        if (AppUtils.isNotBlank(fontPath)) {
            binding.previewTextArtView.setTypeface(FontLoader.loadTypeface(requireContext(), fontPath));
        }
        binding.previewTextArtView.invalidate();
    }

    /**
     * Resets the fields to new-text defaults, then in edit mode asks the host to sync its state,
     * and otherwise sets fontPath to the first entry of the font path array. The preview is
     * redrawn last from whatever the fields then hold.
     */
    private void initDefaults() {
        curvingAngle = 0;
        textOpacity = 255;
        text = getString(R.string.text_dummy);
        shadowColor = Color.BLACK;
        textColor = Color.WHITE;
        shaderResId = -1;
        if (editMode) {
            if (getActivity() instanceof EditCollageScreen) {
                ((EditCollageScreen) getActivity()).syncEditorState();
            }
        } else {
            fontPath = getResources().getStringArray(R.array.font_path)[0];
        }
        applyTextToView();
    }

    /**
     * Back first closes an open panel by unchecking its button, which hides it through
     * onToggleChecked; only with no panel open does it ask to discard.
     */
    public void handleBack() {
        final int id = binding.options.toggleGroupDefaultToolbar.getCheckedButtonId();
        if (id != View.NO_ID) {
            binding.options.toggleGroupDefaultToolbar.uncheck(id);
        } else {
            confirmDiscard();
        }
    }

    /**
     * Only stores the values and sets the backdrop for the text colour; the preview and controls
     * change when refreshViews runs. It reads the binding, so the view must exist. The parameter
     * order differs from applyToScreen's, so callers must match each position.
     */
    public void restoreState(String text, int textColor, int shader, String fontPath, float shadowBlur, float shadowDx, float shadowDy, int shadowColor, int curvingAngle, float curveX, float curveY, int textOpacity) {
        this.text = text;
        this.shadowBlur = shadowBlur;
        this.shadowDx = shadowDx;
        this.fontPath = fontPath;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        this.curvingAngle = curvingAngle;
        this.curveX = curveX;
        this.curveY = curveY;
        this.textOpacity = textOpacity;
        this.textColor = textColor;
        this.shaderResId = shader;
        if (isLightColor(textColor)) {
            binding.constraintLayout.setBackgroundColor(getResources().getColor(R.color.semiwhitetransparent70));
        } else {
            binding.constraintLayout.setBackgroundColor(getResources().getColor(R.color.semitransparent70));
        }
    }

    // True when the colour is dark enough to need the light backdrop.
    public boolean isLightColor(int color) {
        // The weights add up to 1, so darkness runs from 0 for white to 1 for black. Pure red
        // gives 1 - 0.299 = 0.701 and returns true; grey at 128 gives about 0.498 and returns
        // false.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every other method reaches the views through this binding.
        binding = TextPropertiesPosterBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the load means onPostExecute does not run after the view is destroyed.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(String typefacePath) {
        Typeface typeface = FontLoader.loadTypeface(getActivity(), typefacePath);
        listener.onTypefaceChanged(typeface);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // editMode is read first because setupListeners branches on it.
        if (null != getArguments()) {
            this.editMode = getArguments().getBoolean("isEditMode");
        }
        setupListeners();
        // A missing option or one equal to -1 opens the text content panel; any other value is
        // checked as a toolbar button id, whose panel onToggleChecked then shows.
        if (getArguments() != null && getArguments().getInt("option", -1) != -1) {
            binding.options.toggleGroupDefaultToolbar.check(getArguments().getInt("option", -1));
        } else {
            binding.options.toggleGroupDefaultToolbar.check(R.id.btn_change_text);
        }
    }

    @Override
    public void onColorSelected(int i) {
        // Stores the colour and notifies the listener, which switches the backdrop; the preview's
        // paint is not changed here.
        this.textColor = i;
        this.listener.onColorChanged(i);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void refreshViews() {
        // Pushes all fields into the preview and every control. Setting the text field fires its
        // watcher, so the listener and preview receive the text again.
        applyTextToView();
        this.binding.toolTextContent.inputTextContent.getEditText().setText(this.text);
        RecyclerView.Adapter adapter = this.binding.toolFonts.recycler.getAdapter();
        if (adapter instanceof FontAdapter) {
            FontAdapter fontAdapter = (FontAdapter) adapter;
            fontAdapter.selectFont(this.fontPath);
        }
        // A DrawableAdapter is marked only when a shader is in use; a ColorPickerAdapter is marked
        // with the solid colour.
        RecyclerView.Adapter adapter2 = this.binding.toolColors.recycler.getAdapter();
        if (adapter2 instanceof DrawableAdapter) {
            DrawableAdapter drawableAdapter =(DrawableAdapter) adapter2;
            int i = this.shaderResId;
            if (i != -1) {
                drawableAdapter.setSelectedDrawable(i);
            }
        } else if (adapter2 instanceof ColorPickerAdapter) {
            ColorPickerAdapter colorPickerAdapter = (ColorPickerAdapter) adapter2;
            colorPickerAdapter.setSelectedColor(this.textColor);
        }
        this.binding.toolShadow.sliderBlur.setValue(this.shadowBlur);
        this.binding.toolShadow.sliderDistance.setValue(this.shadowDx);
        this.binding.toolShadow.sliderHeight.setValue(this.shadowDy);
        if (Build.VERSION.SDK_INT >= 21) {
            this.binding.toolShadow.btnColorPalleteShadow.setBackgroundTintList(ColorStateList.valueOf(this.shadowColor));
        } else {
            this.binding.toolShadow.btnColorPalleteShadow.setBackgroundColor(this.shadowColor);
        }
        // Reapplied only for a nonzero blur; applyTextToView above has already set the layer from
        // the same fields.
        float f = this.shadowBlur;
        if (f != 0.0f) {
            this.binding.previewTextArtView.setShadowLayer(f, this.shadowDx, this.shadowDy, this.shadowColor);
        }
        // Values must lie in the ranges set in setupStyleSliders. These calls reach the opacity,
        // curve and skew handlers, which do not filter on fromUser, so the listener hears of each
        // value that changed.
        this.binding.toolTransformation.sliderOpacity.setValue((float) this.textOpacity);
        this.binding.toolTransformation.sliderCurve.setValue((float) this.curvingAngle);
        this.binding.toolTransformation.sliderSkewX.setValue(this.curveX);
        this.binding.toolTransformation.sliderSkewY.setValue(this.curveY);
    }

    /**
     * Public adapters with the slider listener signature, used as method references in the setup
     * methods and forwarding to the private handlers.
     */
    public void onBlurSlider(Slider slider, float value, boolean fromUser) {
        this.onShadowBlurChanged(slider, value, fromUser);
    }

    public void onDxSlider(Slider slider, float value, boolean fromUser) {
        this.onShadowDxChanged(slider, value, fromUser);
    }

    public void onDySlider(Slider slider, float value, boolean fromUser) {
        this.onShadowDyChanged(slider, value, fromUser);
    }

    public void onOpacitySlider(Slider slider, float value, boolean fromUser) {
        this.onOpacityChanged(slider, value, fromUser);
    }

    public void onAngleSlider(Slider slider, float value, boolean fromUser) {
        this.onCurvingAngleChanged(slider, value, fromUser);
    }

    public void onCurveXSlider(Slider slider, float value, boolean fromUser) {
        this.onCurveXChanged(slider, value, fromUser);
    }

    public void onCurveYSlider(Slider slider, float value, boolean fromUser) {
        this.onCurveYChanged(slider, value, fromUser);
    }

}
