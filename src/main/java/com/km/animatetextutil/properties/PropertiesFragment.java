/*
 * Fragment holding the text styling tools: a bottom navigation bar switches between font, colour,
 * shadow, opacity, size and gif effect panels, and every user choice goes to the hosting activity
 * through TextToolListener. All wiring happens in setupViews, which runs from onViewCreated. It
 * builds the font list from bundled resources plus font files found in the external cache, sets up
 * the colour slider, and loads the gif effects, downloading their archive when it is not unpacked
 * yet. Panel switches share currentPanel with a slide-out animation whose end listener slides the
 * newly chosen panel in. The shadow seekbars share the blur and offset fields, so each change
 * resends all shadow values.
 */
package com.km.animatetextutil.properties;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.animatetextutil.config.AnimationNames;
import com.km.animatetextutil.listener.DownloadListener;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.util.EffectPicker;
import com.km.animatetextutil.util.FontLoader;
import com.km.animatetextutil.util.FontSelectionListener;
import com.km.textartlib.customviews.ColorPaletteSeekBar;
import com.km.textartlib.customviews.ColorPaletteUtils;
import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textoverphoto.R;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PropertiesFragment extends Fragment implements FontSelectionListener, View.OnClickListener {

    /**
     * Never reassigned in this class, so every setShadow call sends black as the shadow colour.
     */
    private int textColor = Color.BLACK;
    /**
     * The host activity, cast in setupViews. It stays null until onViewCreated, and the seekbar
     * and menu callbacks rely on it.
     */
    private TextToolListener listener;
    private SeekBar opacitySeekBar;

    private SeekBar sizeSeekBar;
    private View fontsPanel;
    private View shadowPanel;
    private SeekBar blurSeekBar;
    private SeekBar xOffsetSeekBar;
    private SeekBar yOffsetSeekBar;
    /**
     * The panel the next slide-out acts on. showPanelForMenuItem starts that animation and then
     * points this field at the new panel, which the slide-out end listener slides in.
     */
    private View currentPanel;
    private View colorsPanel;
    private HorizontalScrollView animationPanel;
    private String[] fontNames;
    private String[] fontPaths;
    /**
     * Font path whose position in the combined font list is passed on as the selected item.
     */
    private String selectedFontPath = "";
    private BottomNavigationView bottomBar;
    private LinearLayout textToolsLayout;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    /**
     * Latest values from the three shadow seekbars, all starting at 0. They are kept here so a
     * change on one seekbar is sent together with the other two.
     */
    private int xOffset;
    private int yOffset;
    private int blur;

    private List<String> fontNameList;
    private List<String> fontPathList;
    /**
     * Parallel lists filled by collectCustomFonts: the name at each index belongs to the path at
     * the same index.
     */
    private ArrayList<String> customFontNames = new ArrayList<String>();
    private ArrayList<String> customFontPaths = new ArrayList<String>();
    private File gifDirectory;
    private ProgressBar gifProgress;
    private LinearLayout gifEffectLayout;


    /**
     * The framework recreates fragments through this no-argument constructor, so a font path given
     * to the other constructor is not carried over to a recreated instance.
     */
    public PropertiesFragment() {
    }


    public PropertiesFragment(String stringPath) {
        this.selectedFontPath = stringPath;
    }

    // Shows the gif effects, downloading them first when they are not unpacked yet
    private void loadGifEffects() {
        // The URL only serves to locate its unzip folder; the effect folder is then taken as
        // gifs/gifs under that folder's parent.
        gifDirectory = TemplateDownloadTask.getUnzipDir(getActivity(), "https://cdn.example/textover/allgifs.zip");
        gifDirectory = new File(gifDirectory.getParentFile() + File.separator + "gifs" + File.separator + "gifs");
        // File.list() returns null for a missing folder, so effects are added straight away only
        // when the folder exists and holds at least one entry.
        if (gifDirectory != null && gifDirectory.list() != null && gifDirectory.list().length > 0) {
            gifProgress.setVisibility(View.GONE);
            EffectPicker.addEffectItems(getActivity(), gifEffectLayout, this, AnimationNames.names);
        } else {
            TemplateStyles stylesInfo = new TemplateStyles();
            // The progress bar is handed to the download task inside the styles object.
            stylesInfo.setProgressBar(gifProgress);
            stylesInfo.setTemplateType(TemplateStyles.TemplateType.SVG);
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Runs on the thread pool executor so the download does not wait behind other
                // AsyncTasks on the default serial executor.
                new TemplateDownloadTask(stylesInfo, getActivity(), ServerSettings.resolve(getActivity(), "https://cdn.example/textover/allgifs.zip"), new DownloadListener() {
                    @Override
                    public void onDownloadComplete(TemplateStyles styles) {

                        gifProgress.setVisibility(View.GONE);
                        // Any failure while adding the items is swallowed, leaving the effect list
                        // empty with the progress bar already hidden.
                        try {
                            EffectPicker.addEffectItems(getActivity(), gifEffectLayout, PropertiesFragment.this, AnimationNames.names);
                        } catch (Throwable th) {
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // When offline there is only a toast and nothing retries, so the effects appear
                // only after the view is set up again.
                Toast.makeText(getActivity(), "Please check network conection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void setupViews(View v) {

        // Order matters below: gifProgress and gifEffectLayout must be found before loadGifEffects
        // uses them, and the custom font lists must be cleared and refilled before they are
        // merged.
        this.slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        this.slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        getResources().getIntArray(R.array.colors_list);

        //get fonts panel
        fontsPanel = v.findViewById(R.id.view_fonts);
        shadowPanel = v.findViewById(R.id.view_shadow);
        colorsPanel = v.findViewById(R.id.view_colors);
        animationPanel = (HorizontalScrollView) v.findViewById(R.id.horizontal_view_animation);

        // The fonts panel is the first panel a slide-out acts on.
        currentPanel = fontsPanel;

        textToolsLayout = (LinearLayout) v.findViewById(R.id.layout_text_tools);

        fontNames = getResources().getStringArray(R.array.font_names);
        fontPaths = getResources().getStringArray(R.array.font_path);
        // Cleared first so a recreated view does not list the same custom fonts twice.
        customFontNames.clear();
        customFontPaths.clear();
        prepareFontDirectory();
        fontNameList = new ArrayList<String>();
        fontPathList = new ArrayList<String>();
        // Bundled names and paths are paired by index, so font_path needs at least as many entries
        // as font_names. Custom fonts are appended after them.
        for (int i = 0; i < fontNames.length; i++) {
            fontNameList.add(fontNames[i]);
            fontPathList.add(fontPaths[i]);
        }

        fontNameList.addAll(customFontNames);
        fontPathList.addAll(customFontPaths);
        // indexOf yields -1 when the path is not in the list, and that value is passed through as
        // the selection.
        int selectedFONTindex = fontPathList.indexOf(selectedFontPath);
        EffectPicker.addFontItems(getActivity(), fontsPanel.findViewById(R.id.layout_items), PropertiesFragment.this, fontNameList, fontPathList, selectedFONTindex);
        setupColorSlider(v);
        gifProgress = (ProgressBar) v.findViewById(R.id.progress_gif);
        gifEffectLayout = (LinearLayout) v.findViewById(R.id.layout_gif_effect);
        loadGifEffects();
        // The hosting activity must implement TextToolListener, or this cast throws
        // ClassCastException.
        listener = (TextToolListener) getActivity();
        bottomBar = (BottomNavigationView) v.findViewById(R.id.bottom_bar);
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                showPanelForMenuItem(item);
                BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomBar.getChildAt(0);
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });

        opacitySeekBar = (SeekBar) v.findViewById(R.id.seekbar_opacity);
        sizeSeekBar = (SeekBar) v.findViewById(R.id.seekbar_size);

        blurSeekBar = (SeekBar) v.findViewById(R.id.seekbar_blur);
        // Blur and both offsets are capped at 25, so the shadow values range from 0 to 25.
        blurSeekBar.setMax(25);
        xOffsetSeekBar = (SeekBar) v.findViewById(R.id.seekbar_xoffset);
        xOffsetSeekBar.setMax(25);
        yOffsetSeekBar = (SeekBar) v.findViewById(R.id.seekbar_yoffset);
        yOffsetSeekBar.setMax(25);

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                PropertiesFragment.this.listener.setOpacity(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                PropertiesFragment.this.listener.setSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blur = i;
                // All three stored values are sent, so moving this bar keeps the offsets set
                // earlier.
                PropertiesFragment.this.listener.setShadow(blur, xOffset, yOffset, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        xOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                xOffset = i;
                PropertiesFragment.this.listener.setShadow(blur, xOffset, yOffset, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        yOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                yOffset = i;
                PropertiesFragment.this.listener.setShadow(blur, xOffset, yOffset, textColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Chains the transitions: when the old panel finishes sliding out, whatever currentPanel
        // now points to slides in and is made visible.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentPanel != null) {
                    currentPanel.startAnimation(slideInAnimation);
                    currentPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    private void setupColorSlider(View v) {
        // Each colour picked on the slider rebuilds the swatch row from that colour's shades.
        ColorPaletteSeekBar colorPaletteSeekBar = v.findViewById(R.id.colorSlider);
        colorPaletteSeekBar.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int barPosition, int alphaPosition, int color) {
                setupColors(color);
            }
        });

    }

    private void setupColors(int baseColor) {
        int[] palleteColors = ColorPaletteUtils.getShades(baseColor);
        // Choosing a swatch applies its colour as the text colour; the string item callback is
        // ignored.
        ColorSwatchBuilder.addSwatches(getActivity(), colorsPanel.findViewById(R.id.layout_items), new ColorSwatchListener() {
            @Override
            public void onColorSelected(int color) {
                PropertiesFragment.this.listener.setColor(color);
            }

            @Override
            public void onItemSelected(String str) {
            }
        }, palleteColors);

    }

    private void prepareFontDirectory() {
        // The folder TextAnimationTemplates sits in the app's external cache directory; getName()
        // of the bare name returns that same name.
        File directoryKey = new File(getActivity().getExternalCacheDir().getPath() + File.separatorChar, new File("TextAnimationTemplates").getName());
        // Only the parent is created here; the font folder itself is scanned only when it already
        // exists.
        if (!directoryKey.getParentFile().exists()) {
            directoryKey.getParentFile().mkdirs();
        }
        if (directoryKey.exists()) {
            collectCustomFonts(directoryKey);
        }
    }

    public ArrayList<String> collectCustomFonts(File dir) {
        // listFiles() returns null for something that is not a readable directory, and the next
        // check skips that case.
        File[] listOfEntries = dir.listFiles();
        if (listOfEntries != null && listOfEntries.length > 0) {
            for (int i = 0; i < listOfEntries.length; i++) {
                if (listOfEntries[i].isDirectory()) {
                    // Recurses depth-first, so fonts in nested folders are collected too.
                    collectCustomFonts(listOfEntries[i]);
                } else if (listOfEntries[i].getName().endsWith(".ttf") || listOfEntries[i].getName().endsWith(".otf")) {
                    // The display name is the text before the first dot: My.Font.ttf becomes My.
                    String[] splitName = listOfEntries[i].getName().split("\\.");
                    customFontNames.add(splitName[0]);
                    customFontPaths.add(listOfEntries[i].getAbsolutePath());
                }
            }
        }
        // Returns the shared accumulated path list, not only the paths found in this directory.
        return customFontPaths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_text_properties_animation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wiring happens here, once the layout is inflated, so every findViewById in setupViews
        // finds its view.
        setupViews(view);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * For each panel item, if the target is not shown, the current panel slides out and
     * currentPanel switches to the target, which becomes visible when that animation ends. Other
     * tool views are hidden right away. isShown() is also false when an ancestor is hidden, so a
     * panel inside a hidden parent counts as not shown.
     */
    private void showPanelForMenuItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Background hides every tool view, leaves currentPanel unchanged and lets the host
            // show its background tools.
            case R.id.action_Background:
                opacitySeekBar.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                listener.showBackground();
                return;
            case R.id.action_animation:
                textToolsLayout.setVisibility(View.VISIBLE);
                if (!animationPanel.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = animationPanel;
                }

                opacitySeekBar.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                return;
            case R.id.action_color:
                textToolsLayout.setVisibility(View.VISIBLE);
                if (!colorsPanel.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = colorsPanel;
                }

                sizeSeekBar.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                return;
            case R.id.action_edit:
                listener.editText();
                return;
            case R.id.action_font:
                textToolsLayout.setVisibility(View.VISIBLE);
                if (!fontsPanel.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = fontsPanel;
                }

                opacitySeekBar.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                return;
            case R.id.action_more_end:
                // The menu is cleared before inflating so its items are replaced rather than
                // appended; the two "more" items page between the start and end menus.
                bottomBar.getMenu().clear();
                bottomBar.inflateMenu(R.menu.menu_text_properties_end);
                return;
            case R.id.action_more_start:
                bottomBar.getMenu().clear();
                bottomBar.inflateMenu(R.menu.menu_text_properties_start);
                return;
            case R.id.action_opacity:
                // Unlike the other panels, visibility here is checked before textToolsLayout is
                // made visible.
                if (!opacitySeekBar.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = opacitySeekBar;
                }

                textToolsLayout.setVisibility(View.VISIBLE);
                fontsPanel.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                return;
            case R.id.action_shadow:
                textToolsLayout.setVisibility(View.VISIBLE);
                if (!shadowPanel.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = shadowPanel;
                }

                opacitySeekBar.setVisibility(View.GONE);
                sizeSeekBar.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                return;
            case R.id.action_size:
                textToolsLayout.setVisibility(View.VISIBLE);
                if (!sizeSeekBar.isShown()) {
                    currentPanel.startAnimation(slideOutAnimation);
                    currentPanel = sizeSeekBar;
                }

                opacitySeekBar.setVisibility(View.GONE);
                fontsPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                colorsPanel.setVisibility(View.GONE);
                animationPanel.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public void applyFont(String fontPath) {
        // Called by the font items built in setupViews; the path is turned into a Typeface before
        // it reaches the host.
        listener.setFont(FontLoader.loadTypeface(getActivity(), fontPath));
    }

    @Override
    public void applyGifEffect(String effectName) {
        // Called by the effect items built from AnimationNames.names, and passes the chosen name
        // on unchanged.
        listener.setGifEffect(effectName);
    }

    /**
     * Contract the host activity implements. setShadow receives the integer seekbar values from 0
     * to 25 and the fixed text colour.
     */
    public interface TextToolListener {
        void editText();

        void setColor(int color);

        void setSize(int size);

        void setFont(Typeface typeface);

        void setOpacity(int opacity);

        void showBackground();

        void setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor);

        void setGifEffect(String effect);
    }

}
