/*
 * Turns a word into a picture collage. Each letter becomes a TextSticker built from the chosen
 * photo and a per-letter color, placed in a square grid over a blurred copy of that photo, and
 * StickerView draws and edits the result. onCreate runs setupEditor, waits for StickerView's first
 * layout, and then calls createLetterStickers, which computes the grid on the UI thread, builds
 * the tiles on a background thread and hands each one back to the UI thread. StickerView then
 * calls the listener methods here: selecting a tile opens the filter panel, pressing an SVG
 * sticker opens its color swatches, and the AdjustFragment callbacks change padding, angle and
 * scale. The fields selectedObject and selectedSticker carry the current target between these
 * callbacks, and the sticker picker is gated by BillingHelper, whose purchase flow returns through
 * onActivityResult and the billing listeners.
 */
package com.km.alphabetpip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.alphabetpip.config.AppConfig;
import com.km.alphabetpip.filter.Filters;
import com.km.alphabetpip.filter.HomeFeatureLayout;
import com.km.alphabetpip.filter.FilterPreview;
import com.km.alphabetpip.fragment.AdjustFragment;
import com.km.alphabetpip.view.BitmapSticker;
import com.km.alphabetpip.view.StickerView;
import com.km.alphabetpip.view.TextSticker;
import com.km.alphabetpip.view.TouchGestureHandler;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.drawonphotolib.BrushPickerOverlay;
import com.km.drawonphotolib.brush.BaseBrush;
import com.km.drawonphotolib.brush.MarkerBrush;
import com.km.drawonphotolib.brushstyles.BrushSelectionListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gpuimage.GPUImage;
import com.km.gpuimage.GPUImageBlurFilter;
import com.km.gpuimage.GPUImageView;
import com.km.inapppurchase.BillingHelper;
import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.svgstickers.SvgArtSelectionScreen;
import com.km.svgstickers.render.SvgStickerObject;
import com.km.svgstickers.render.StickerItem;
import com.km.svgstickers.render.PathInfo;
import com.km.svgstickers.render.PathLoader;
import com.km.textartlib.AddTextActivityNew;
import com.km.textartlib.customviews.ColorPaletteSeekBar;
import com.km.textartlib.customviews.ColorPaletteUtils;
import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.BitmapUtils;
import com.km.textoverphoto.utility.DrawableUtils;
import com.km.textoverphoto.utility.TextArtSticker;
import com.nostra13.universalimageloader.core.ImageLoader;

import ads.client.core.AdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for StickerView gestures, button clicks, filter-row clicks, brush choices,
 * AdjustFragment sliders, text edits, raw touches on StickerView and the billing client. Most
 * callbacks change StickerView and then call invalidate or postInvalidate so that the change is
 * drawn.
 */
public class AlphabetPIPActivity extends AppCompatActivity implements StickerView.StickerListener, View.OnClickListener, HomeFeatureLayout.OnItemLockedListener, BrushSelectionListener, AdjustFragment.OnAdjustChangeListener, TextStateHolder.OnTextStateListener, View.OnTouchListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Kept INVISIBLE. It exists to run a GPU blur over the photo, and the blurred bitmap becomes
     * StickerView's texture in createLetterStickers.
     */
    private GPUImageView gpuImageView;
    /**
     * Created once in setupEditor and reused. onClick and onBackPressed read isAdded and isVisible
     * on it, so it must exist before any click or back press.
     */
    private AdjustFragment optionsFragment;
    /**
     * Both are created in showFilterPanel. filterRenderer works at full screen size for the real
     * effect, and thumbFilterRenderer works at 100x100 for the preview row.
     */
    private FilterPreview filterRenderer, thumbFilterRenderer;
    /**
     * Set from Filters.filterTypes by onItemClicked just before applyEffectAsync reads it.
     */
    private Filters.FilterType selectedFilter;
    /**
     * The letter tile that filters, padding changes and request 200 act on. While it is null,
     * onPaddingChanged changes the padding of the whole view instead.
     */
    private TextSticker selectedObject;
    /**
     * The SVG sticker that the swatch listener recolors. addSticker, setItemPressed and
     * onItemMoved set it.
     */
    private StickerItem selectedSticker;
    /**
     * The selected tile's photo, decoded at half the screen size in onSelectionChanged. It is the
     * source for both the filter thumbnails and the full filter pass.
     */
    private Bitmap baseBitmap;
    private LinearLayout bottomBar;
    private View filterView, colorsView;
    private String imagePath, editedImagePath, word;
    private HomeFeatureLayout featureLayout;
    /**
     * Taken from the default display in setupEditor. It sizes filterRenderer and the decode bounds
     * of baseBitmap.
     */
    private Point screenSize;
    private ImageView addTextButton;
    View freeHandTopBar;

    /**
     * The display size in pixels, set in createLetterStickers' onPreExecute. The background decode
     * uses it as its size bound.
     */
    private Point gridSize;
    /**
     * Maps each lowercase letter to its color. A tile's color is looked up here by its letter.
     */
    private HashMap<String, Integer> letterColors;
    /**
     * Grid cells in row-major order. Index i belongs to character i of the word, so spaces and
     * non-letters leave their cells empty.
     */
    private ArrayList<RectF> cellRects;
    /**
     * savingDialog is created once in setupEditor and its message is replaced by applyEffectAsync.
     * loadingDialog is created anew for every grid build.
     */
    private ProgressDialog savingDialog, loadingDialog;

    private LinearLayout addTextOption, stickerOption, freeHandOption, adjustOption;
    private AppCompatImageView addTextIcon, freeHandIcon, borderIcon;
    private TextView addTextLabel, freeHandLabel, borderLabel;
    private StickerView stickerView;

    /**
     * Built in setupBilling. onActivityResult later uses it to launch a purchase or to restore
     * one.
     */
    private BillingClient billingClient;
    /**
     * Set when a successful purchase update carries at least one purchase.
     * onAcknowledgePurchaseResponse treats it as success even when the acknowledgement itself
     * failed.
     */
    private boolean purchased;
    /**
     * The response code of the latest purchase update. It is sent to ServerReportTask with the
     * acknowledgement's code.
     */
    private int purchaseResponseCode;

    // Allow vector drawables to be inflated from resources.
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Runs only when an item becomes highlighted. A TextArtSticker that is not selected and a
     * StickerItem that is hidden are ignored, so the delete menu appears only for an item that
     * currently shows its handles.
     */
    @Override
    public void setItemHighlighted(Object obj, boolean value) {
        if (value) {

            if (obj instanceof TextArtSticker && !((TextArtSticker) obj).isSelected())
                return;
            if (obj instanceof StickerItem && !((StickerItem) obj).getVisible())
                return;
            // The list has a single entry, so which is always 0 and case 0 is the only branch.
            String[] options = new String[]{getString(R.string.delete_sticker_dialog_title)};
            // An object that is null reaches here because neither instanceof test matched it, and
            // then no dialog is shown.
            if (obj != null) {
                final Object object = obj;
                AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetPIPActivity.this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                stickerView.removeStickerText(object);
                                stickerView.invalidate();
                                // The colors panel is closed on delete because its swatches
                                // recolor selectedSticker.
                                if (colorsView.isShown()) {
                                    colorsView.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                });
                builder.create().show();
            }

        }
    }

    /**
     * Re-adds the sticker held by an edited text snapshot to StickerView. A null snapshot changes
     * nothing.
     */
    private void applyColorItem(TextStateSnapshot itemTextState) {
        if (itemTextState != null) {
            stickerView.addStickerText(itemTextState.getSticker());
            stickerView.invalidate();
        }
    }

    /**
     * Only hides the filter panel. The View parameter matches the signature needed for an onClick
     * attribute in the layout.
     */
    public void onClickEffectDone(View v) {
        filterView.setVisibility(View.GONE);
    }

    /**
     * Only resets the option highlights. It does not open the sticker picker.
     */
    public void onClickSticker(View v) {
        clearOptionSelection();
    }

    /**
     * Runs the selected filter off the UI thread while the progress dialog blocks input. The
     * dialog is shown and dismissed on the UI thread in onPreExecute and onPostExecute.
     */
    private void applyEffectAsync() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                savingDialog.setMessage(getString(R.string.applying_effect));
                savingDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // With no baseBitmap nothing is filtered, but onPostExecute still dismisses the
                // dialog and redraws.
                if (baseBitmap != null) {
                    // filterRenderer is created in showFilterPanel, which runs when a tile is
                    // selected and so always before a filter row can be clicked. The filtered
                    // bitmap replaces the tile's image, and the tile's stored image path stays the
                    // same.
                    filterRenderer.setImage(baseBitmap);
                    if (selectedObject != null)
                        selectedObject.setBitmap(filterRenderer.getFilteredBitmap(selectedFilter, String.valueOf(0)));
                }
                return null;

            }

            // Redraws after the dialog is dismissed so that the replaced tile bitmap appears.
            @Override
            protected void onPostExecute(Void aVoid) {
                savingDialog.dismiss();
                stickerView.invalidate();
            }
        };
        task.execute();
    }

    /**
     * Binds the option icons and labels. On API 21 and newer it applies selector color lists, so
     * the setSelected calls in onClick and clearOptionSelection change their colors. On older
     * versions they keep their default colors.
     */
    private void initOptionViews() {
        addTextIcon = (AppCompatImageView) findViewById(R.id.imageViewAddText);
        AppCompatImageView stickerIcon = (AppCompatImageView) findViewById(R.id.imageViewSticker);
        freeHandIcon = (AppCompatImageView) findViewById(R.id.imageViewDrawFreehand);
        borderIcon = (AppCompatImageView) findViewById(R.id.imageViewborder);
        addTextLabel = (TextView) findViewById(R.id.textViewAddText);
        TextView stickerLabel = (TextView) findViewById(R.id.textViewSticker);
        freeHandLabel = (TextView) findViewById(R.id.textViewFreeHand);
        borderLabel = (TextView) findViewById(R.id.textViewBorder);

        addTextOption = (LinearLayout) findViewById(R.id.ll_add_text);
        stickerOption = (LinearLayout) findViewById(R.id.ll_sticker);
        freeHandOption = (LinearLayout) findViewById(R.id.ll_freehand);
        adjustOption = (LinearLayout) findViewById(R.id.ll_adjust);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            addTextIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            freeHandIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            borderIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            addTextLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            freeHandLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            borderLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
        }
    }

    /**
     * Decodes a drawable resource as RGB_565, which uses 2 bytes per pixel instead of 4 and has no
     * alpha channel. When scaled is false, inScaled skips density scaling and returns the image at
     * its stored pixel size. Any exception gives null.
     */
    private Bitmap decodeResourceBitmap(int resourceID, boolean scaled) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inDither = true;
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inScaled = scaled;
            bmp = BitmapFactory.decodeResource(getResources(), resourceID, option);
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * Display.getSize fills the point on platforms that have it. The NoSuchMethodError fallback
     * reads the older getWidth and getHeight methods.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * StickerView's composed texture, used both for saving and as the cached image handed to
     * AddTextActivityNew.
     */
    private Bitmap captureCanvas() {
        return stickerView.getTextureBitmap();
    }

    /**
     * Loads an SVG sticker by name from the unzipped sticker folder, scales every path so the SVG
     * fits centered in a square one third of the view width, and hands the paths to addSticker on
     * the UI thread.
     */
    private void loadSvgSticker(String path) {
        List<SvgStickerObject> segments;
        int resourceId = getResources().getIdentifier(path, "raw", this.getPackageName());
        String stickerPath = TemplateDownloadTask.getUnzipDir(this, "https://cdn.assets.example/textover/svgs.zip").getPath();
        // The name gets a ".svg" suffix and sits directly under the unzip directory.
        String finalPath = stickerPath + "/" + path + ".svg";
        PathInfo pathInfo = PathLoader.loadFromFile(this, finalPath);
        // A sticker whose SVG file is missing adds nothing.
        if (pathInfo == null) return;
        segments = pathInfo.getSegments();

        RectF src = new RectF(0, 0, pathInfo.getWidth(), pathInfo.getHeight());
        // Integer division: a view 1000 px wide gives a 333x333 target square.
        RectF dst = new RectF(0, 0, stickerView.getWidth() / 3, stickerView.getWidth() / 3);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. A 600x300 SVG in a 300x300 square scales by min(300/600,
        // 300/300) = 0.5 to 300x150 and is shifted down by (300 - 150) / 2 = 75.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        for (SvgStickerObject segment : segments) {
            // The paths are changed in place, so the segments leave this method already in view
            // coordinates.
            segment.getPath().transform(matrix);
        }


        // LoadImagesTask calls this off the UI thread, so the view is changed on the UI thread.
        runOnUiThread(() -> addSticker(segments, (int) dst.width(), (int) dst.height()));
    }

    /**
     * Pixel size from the display metrics. Only createLetterStickers uses it, as the decode bound.
     */
    private Point getScreenSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * On API 12 and newer the bar slides right by its own width. It stays VISIBLE, so isShown
     * checks in onClick and onBackPressed still count it as shown while it is off screen. Older
     * versions hide it with GONE.
     */
    private void hideTopBar() {
        if (Build.VERSION.SDK_INT >= 12) {
            freeHandTopBar.animate()
                    .translationX(freeHandTopBar.getWidth())
                    .setInterpolator(new AccelerateInterpolator(2.0f));
        } else {
            freeHandTopBar.setVisibility(View.GONE);
        }
    }

    private void setupLongClick() {
        stickerView.setOnLongClickListener(this);
    }

    /**
     * Every color change on the slider rebuilds the swatch row with shades of that color. Picking
     * a swatch sets both the fill and the outline of selectedSticker.
     */
    private void setupColorSlider() {
        ColorPaletteSeekBar seekBar = (ColorPaletteSeekBar) findViewById(R.id.colorSlider);
        seekBar.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int fromUser, int parts, int color) {
                int[] cl = ColorPaletteUtils.getShades(color);
                ColorSwatchBuilder.addSwatches(AlphabetPIPActivity.this, (LinearLayout) colorsView.findViewById(R.id.layout_items), new ColorSwatchListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // setItemPressed sets selectedSticker before it makes colorsView visible,
                        // so this runs only once a sticker is chosen.
                        selectedSticker.setFillColor(color);
                        selectedSticker.setOutlineColor(color);
                        stickerView.postInvalidate();
                    }

                    @Override
                    public void onItemSelected(String stickerPath) {

                    }
                }, cl);
            }
        });
    }

    /**
     * Binds the shared views, creates the dialogs and the adjust fragment, and makes the temp and
     * save folders. onCreate calls it before anything reads stickerView or the other fields.
     */
    private void setupEditor() {
        colorsView = findViewById(R.id.view_colors);
        setupColorSlider();
        getSupportFragmentManager();
        optionsFragment = new AdjustFragment();

        stickerView = (StickerView) findViewById(R.id.filmstrip_view);
        // The draw color starts from the saved "color_1" preference and falls back to white.
        stickerView.setDrawColor(PreferenceManager.getDefaultSharedPreferences(this).getInt("color_1", Color.WHITE));

        // Touches on StickerView also reach onTouch, which slides the freehand bar away while
        // drawing.
        stickerView.setOnTouchListener(this);

        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);
        // The temp folder is created here because onBackPressed deletes it when the editor closes.
        File folderTemp = new File(AppConfig.getInstance(this).tempPath);
        if (!folderTemp.exists()) {
            folderTemp.mkdirs();
        }
        File folderSaveImages = new File(AppConfig.getInstance(this).savePath);
        if (!folderSaveImages.exists()) {
            folderSaveImages.mkdirs();
        }
        filterView = findViewById(R.id.view_filter);
        addTextButton = (ImageView) findViewById(R.id.imageView_addText);
        bottomBar = (LinearLayout) findViewById(R.id.layoutbottomBar);
        freeHandTopBar = findViewById(R.id.layouttopBarFreeHand);

        screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        // Registers this activity with the shared TextStateHolder so that text edits come back
        // through onTextStickerEdited.
        TextStateHolder.getInstance().setListener(this);
    }

    /**
     * Builds a StickerItem from the scaled SVG paths, gives it accent-tinted edit and delete
     * handles 48 dp across, centers it in the view and makes it the selected sticker.
     */
    private void addSticker(List<SvgStickerObject> segments, int maxWidth, int maxHeight) {
        StickerItem item = new StickerItem(maxWidth, maxHeight, segments, getResources());
        // For example, 48 dp at density 3.0 gives 144 px icon bitmaps.
        int iconSize = dpToPx(48, getResources());
        Drawable tintedDelete;
        Drawable tintedEdit;
        // API 21 and newer use their own button drawables, and older versions use the plain edit
        // and delete icons. Both sets are tinted the same way.
        if (Build.VERSION.SDK_INT >= 21) {
            tintedEdit = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_color_button);
            tintedDelete = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_delete_button);
        } else {
            tintedEdit = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_edit_);
            tintedDelete = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_delete_icon);
        }
        // MULTIPLY with the accent color tints the icon's colored pixels and leaves transparent
        // pixels transparent.
        tintedEdit.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        tintedDelete.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        Bitmap edit = DrawableUtils.drawableToBitmap(tintedEdit, iconSize, iconSize);
        Bitmap delete = DrawableUtils.drawableToBitmap(tintedDelete, iconSize, iconSize);
        item.setRightIcon(delete);
        item.setLeftIcon(edit);
        item.setVisible(true);

        item.setEmbossColor(ContextCompat.getColor(getBaseContext(), R.color.white));
        item.setEmbossWidth(2);
        item.setCornerRadius(0f);
        stickerView.addStickerText(item);
        int[] origin = new int[2];
        // The origin is the box's top-left corner. A 900x1200 view with a 300x300 box gives (300,
        // 450), which centers the box.
        origin[0] = (stickerView.getWidth() / 2) - (maxWidth / 2);
        origin[1] = (stickerView.getHeight() / 2) - (maxHeight / 2);
        stickerView.adjustLastText(this, true, origin);
        selectedSticker = item;
        // Runs last, so the primary fill and outline color and the zero corner radius override the
        // defaults set above.
        applyStickerStyle();
    }

    /**
     * Opens the filter row for the selected tile. Both renderers are rebuilt on every call, so the
     * previews always come from the current baseBitmap.
     */
    private void showFilterPanel() {
        freeHandTopBar.setVisibility(View.GONE);
        filterView.setVisibility(View.VISIBLE);
        featureLayout = (HomeFeatureLayout) findViewById(R.id.scrlView);
        featureLayout.setOnItemLockedListener(this);
        filterRenderer = new FilterPreview(this, 0, screenSize.x, screenSize.y);
        thumbFilterRenderer = new FilterPreview(this, 0, 100, 100);
        setupFilters();
    }

    /**
     * Despite its name, it removes the fragment with the given animations. Every caller uses it to
     * close the adjust panel.
     */
    private void pushFragment(Fragment fragment, int inAnim, int outAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(inAnim, outAnim);
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Puts the fragment in the container. With addToStack false, as in its only call, the back
     * button does not pop it, and onBackPressed closes it through isVisible instead.
     */
    private void showFragmentInContainer(int containerId, Fragment fragment, Boolean addToStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.commit();
    }

    /**
     * Clears the highlight on all four options. Callers then select the one just tapped.
     */
    private void clearOptionSelection() {
        addTextOption.setSelected(false);
        stickerOption.setSelected(false);
        freeHandOption.setSelected(false);
        adjustOption.setSelected(false);
    }

    /**
     * Saves only when StickerView holds at least one image. Freehand mode is turned off and
     * everything is deselected first, so no handles or frames appear in the captured bitmap.
     */
    private void saveImage() {
        freeHandTopBar.setVisibility(View.GONE);
        if (stickerView.getImages().size() > 0) {
            stickerView.setFreeHandDrawMode(false);
            // isLocked is raised only for the duration of deselectAll and is lowered again right
            // after it.
            stickerView.isLocked = true;
            stickerView.deselectAll();
            stickerView.isLocked = false;
            try {
                Bitmap bitmap = captureCanvas();
                // A FileNotFoundException from the saver is reported as a disk space problem.
                saveAndShare(bitmap);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, getString(R.string.disk_space), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * BitmapSaver writes the bitmap asynchronously. Once it reports back, the view is marked
     * saved, so a back press no longer asks for confirmation, and ShareActivity opens with the uri
     * and the path whenever they are non-null.
     */
    private void saveAndShare(Bitmap bmp) throws FileNotFoundException {
        new BitmapSaver(this, bmp, new BitmapSaver.SaveCallback() {
            @Override
            public void onImageSaved(Uri uri, String path) {
                stickerView.setSaved(true);
                Intent shareScreen = new Intent(AlphabetPIPActivity.this, ShareActivity.class);
                if (uri != null) {
                    shareScreen.setData(uri);
                }
                if (path != null)
                    shareScreen.putExtra("savedImagePath", path);
                startActivity(shareScreen);
            }
        }).execute();
    }

    private void showTopBar() {
        if (Build.VERSION.SDK_INT >= 12) {
            freeHandTopBar.animate()
                    .translationX(0)
                    .setInterpolator(new DecelerateInterpolator(2.0f));
        } else {
            freeHandTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the file at full size without sampling. An unreadable file yields null and adds
     * nothing. The point passed to adjustLastText is the view's center.
     */
    private void addPhotoFromFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            BitmapSticker blankSticker = new BitmapSticker(bitmap, getResources());
            stickerView.addStickerText(blankSticker);
            int[] origin = new int[2];
            origin[0] = stickerView.getWidth() / 2;
            origin[1] = stickerView.getHeight() / 2;
            stickerView.adjustLastText(this, true, origin);
            stickerView.invalidate();
        }
    }

    /**
     * Resets the selected sticker to the primary color with a 1 px outline and square corners. It
     * does nothing while no sticker is selected.
     */
    private void applyStickerStyle() {
        if (selectedSticker != null) {
            selectedSticker.setFillColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setOutlineWidth(1);
            selectedSticker.setOutlineColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setCornerRadius(0f);
        }
    }

    /**
     * Rebuilds the whole collage for letters. Existing stickers are cleared, a square grid is cut
     * over the view, one tile is made per letter in the background, and the blurred photo becomes
     * the texture.
     */
    private void createLetterStickers(String letters) {
        AsyncTask<Void, Void, Bitmap> addLetter = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, where the view sizes below can be read. The
                // dialog cannot be cancelled, which blocks input until the build ends.
                loadingDialog = new ProgressDialog(AlphabetPIPActivity.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.str_plswait));
                loadingDialog.show();


                gridSize = getScreenSize();
                cellRects = new ArrayList<>();

                int gridItemCount = letters.length();

                // Square grid with at least one cell per character.
                int cols = (int) Math.ceil(Math.sqrt((double) gridItemCount));
                int rows = cols;


                int width = stickerView.getWidth();
                int height = stickerView.getHeight();

                // Integer division: a 1080x1500 view with 3 columns gives cells of 360x500.
                int cellWidth = width / cols;
                int cellHeight = height / rows;
                int nextX = 0;
                int nextY = 0;

                // Cells fill row by row. Width / cellWidth is at least cols, and the rows continue
                // while nextY is less than height, so there are at least cols x rows cells and
                // cellRects.get(i) stays in range for each character.
                while (nextY < height) {
                    // A cell is added only while it fits entirely, so pixels left over by the
                    // division stay uncovered at the right edge.
                    while (nextX + cellWidth <= width) {
                        RectF cellRect = new RectF(nextX, nextY, nextX + cellWidth, nextY + cellHeight);
                        cellRects.add(cellRect);
                        nextX += cellWidth;
                    }
                    nextX = 0;
                    nextY += cellHeight;
                }
                // Clears every sticker before the new tiles are added, so a second word replaces
                // the first one.
                stickerView.resetStickers();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs in the background. The photo is decoded once, no larger than the screen,
                // and that one bitmap is shared by every tile.
                letterColors = AppConfig.getLetterMap();
                Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AlphabetPIPActivity.this, gridSize.x, gridSize.y, false, null, imagePath);
                for (int i = 0; i < letters.length(); i++) {
                    // Lowercasing matches the keys of letterColors, even though the dialog passes
                    // an uppercased word.
                    String letter = String.valueOf(letters.charAt(i)).toLowerCase();
                    // A space is skipped, but i still advances, so its grid cell stays empty.
                    if (letter.equalsIgnoreCase(" ")) {
                        continue;
                    }

                    // Digits and punctuation also keep their cell empty. Only letters become
                    // tiles.
                    if (Character.isLetter(letter.charAt(0))) {
                        TextSticker textSticker = new TextSticker(AlphabetPIPActivity.this, bitmap, getResources());
                        textSticker.init(cellRects.get(i), letterColors.get(letter));
                        // The tile's text holds the photo path. onSelectionChanged later decodes
                        // baseBitmap from it.
                        textSticker.setText(imagePath);
                        textSticker.setSelected(true);
                        // The view's list is changed on the UI thread, in the letters' order.
                        runOnUiThread(() -> {
                            stickerView.addSticker(textSticker);
                            stickerView.adjustLastSticker(AlphabetPIPActivity.this, textSticker.getCenterX(), textSticker.getCenterY(), textSticker.getFrame());
                            textSticker.updateCenter();
                        });
                    }

                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the UI thread after all tiles are queued. The hidden GPUImageView blurs
                // the same sampled photo with radius 5, center-cropped, and the result becomes
                // StickerView's texture.
                gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                gpuImageView.setImage(bitmap);
                gpuImageView.setVisibility(View.INVISIBLE);
                gpuImageView.setFilter(new GPUImageBlurFilter(5f));
                stickerView.setTexture(gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                stickerView.invalidate();
                loadingDialog.dismiss();


            }
        };

        addLetter.execute();
    }

    /**
     * Feeds the full-size renderer with baseBitmap, builds the thumbnail renderer from a 100x100
     * center crop, and passes the filter names to featureLayout, which builds the preview row.
     */
    private void setupFilters() {
        filterRenderer.setImage(baseBitmap);
        thumbFilterRenderer.reset();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < Filters.filterNames.length; i++) {
            // The names are copied in order, so row position i matches Filters.filterTypes[i],
            // which onItemClicked uses.
            list.add(Filters.filterNames[i]);
        }
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(baseBitmap, 100, 100);
        thumbFilterRenderer.setImage(bitmap);
        // The transparent resource image is passed as the row's normal image.
        Bitmap normal = decodeResourceBitmap(R.drawable.ic_transparent, false);
        featureLayout.initFilters(getApplicationContext(), thumbFilterRenderer, bitmap, normal, list, screenSize, Filters.filterTypes);
    }

    /**
     * Deletes children before their directory, because File.delete cannot remove a directory that
     * is not empty. If listFiles returns null, only the file itself is tried. A failed delete is
     * not reported.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory() && file.listFiles() != null)
            for (File child : file.listFiles())
                deleteRecursively(child);

        file.delete();
    }

    /**
     * Converts dp to pixels and cuts off the fraction: 48 dp at density 2.75 gives 132.
     */
    public int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Receives the results of purchase flows started in onActivityResult. A null result is logged
     * and ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("km", "onPurchasesUpdated: null BillingResult");
            return;
        }

        purchaseResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        switch (purchaseResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A successful update without a purchase list still goes to processPurchases, with
                // null.
                if (purchases == null) {
                    BillingHelper.processPurchases(billingClient, null, this);
                } else {
                    // purchased is set only when the list holds at least one purchase.
                    if (purchases.size() > 0) {
                        purchased = true;
                    }
                    BillingHelper.processPurchases(billingClient, purchases, this);
                }
                break;
            // The remaining codes are only logged. Codes that are not listed do nothing.
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("km", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("km", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i("km", "onPurchasesUpdated: The user does not own this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("km", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.i("km", "onPurchasesUpdated: The feature is not supported");
        }
    }

    /**
     * Marks the work unsaved. The inset of the selected tile changes, or the padding of every
     * block when no tile is selected.
     */
    @Override
    public void onPaddingChanged(int padding) {
        stickerView.setSaved(false);
        if (selectedObject != null) {
            selectedObject.setInset(padding);
        } else {
            stickerView.setBlockPadding(padding);
        }
        stickerView.invalidate();
    }

    /**
     * Selecting a letter tile decodes its photo at half the screen size, on the UI thread, and
     * opens the filter panel. Any other object gets a choose-an-option dialog whose first entry
     * deletes it.
     */
    @Override
    public void onSelectionChanged(Object object, TouchGestureHandler.TouchPointerState toes) {
        if (object instanceof TextSticker) {
            selectedObject = (TextSticker) object;
            baseBitmap = BitmapUtils.decodeSampledBitmap(this.getBaseContext(), screenSize.x / 2, screenSize.y / 2, false, null, selectedObject.getText());
            showFilterPanel();
        } else {
            if (object != null) {
                final Object obj = object;
                AlertDialog.Builder builder = new AlertDialog.Builder(AlphabetPIPActivity.this);
                builder.setTitle(R.string.msg_chooseoption);
                builder.setItems(R.array.Options1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 0 of the options array does anything. Other entries close the
                        // dialog without a change.
                        switch (which) {
                            case 0:
                                stickerView.removeStickerText(obj);
                                stickerView.invalidate();
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Every item is deselected first. The object passed in then becomes selectedObject if it is a
     * tile and has its frame shown again. Otherwise resize mode ends and the filter panel closes.
     */
    @Override
    public void onItemDeselected(Object object, TouchGestureHandler.TouchPointerState toes) {
        stickerView.deselectAll();
        if (object instanceof TextSticker) {
            selectedObject = (TextSticker) object;
        } else {
            selectedObject = null;
        }
        if (selectedObject != null) {
            ((TextSticker) object).setShowFrame(true);
        } else {
            stickerView.setResizeMode(false);
            filterView.setVisibility(View.GONE);

        }
        stickerView.invalidate();
    }

    /**
     * The payload names this screen, so onAcknowledgePurchaseResponse can ignore acknowledgements
     * started elsewhere. Pending purchases are enabled, and purchase updates come to
     * onPurchasesUpdated. Both connection callbacks are empty.
     */
    public void setupBilling() {
        BillingHelper.developerPayload = AlphabetPIPActivity.class.getSimpleName();
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.enablePendingPurchases();
        billingBuilder.setListener(this);
        billingClient = billingBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Acts only when the payload still names this screen. Success, meaning an OK acknowledgement
     * or an earlier non-empty purchase update, reports the result, stores the unlock, restarts
     * MainActivity and finishes this screen. Otherwise only the failure is reported.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (!BillingHelper.developerPayload.equals(AlphabetPIPActivity.class.getSimpleName()))
            return;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || purchased) {
            new BillingHelper.ServerReportTask(this, purchaseResponseCode, responseCode, true).execute();
            BillingHelper.setPurchased(this, true);
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {
            new BillingHelper.ServerReportTask(this, purchaseResponseCode, responseCode, false).execute();
        }

    }

    /**
     * Pressing a visible SVG sticker makes it the swatch target, toggles the colors panel and
     * closes the filter panel. Other objects are ignored.
     */
    @Override
    public void setItemPressed(Object sticker, boolean dbTap) {
        if (sticker instanceof StickerItem && ((StickerItem) sticker).getVisible()) {
            selectedSticker = (StickerItem) sticker;
            if (colorsView.isShown()) {
                colorsView.setVisibility(View.GONE);
            } else {
                colorsView.setVisibility(View.VISIBLE);
            }
            filterView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for a new word. Yes uppercases the text and rebuilds the grid, and empty text only
     * shows a toast.
     */
    public void showAddTextDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);

        final EditText input = dialog
                .findViewById(R.id.txtAddAlphabet);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String text = input.getText().toString();
                word = text.toUpperCase();
                dialog.dismiss();
                // Text made only of spaces is not empty, so it rebuilds a grid in which every cell
                // is empty.
                if (!word.isEmpty())
                    createLetterStickers(word);
                else
                    Toast.makeText(AlphabetPIPActivity.this, getString(R.string.msg_writesomething), Toast.LENGTH_SHORT).show();

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Marks the work unsaved and passes the slider value to StickerView as the path angle.
     */
    @Override
    public void onAngleChanged(int progress) {
        stickerView.setSaved(false);
        stickerView.setPathAngle(progress);
    }

    /**
     * Both callbacks make colorContainer unclickable again. A picked color is also saved, so the
     * next picker and the next startup brush begin from it.
     */
    private BrushPickerOverlay.OnColorPickedListener listener = new BrushPickerOverlay.OnColorPickedListener() {
        @Override
        public void onColorPicked(BrushPickerOverlay drawOverlay, int color) {

            ColorPreferences.saveColor(AlphabetPIPActivity.this, color);
            colorContainer.setClickable(false);


        }

        @Override
        public void onDismissed(BrushPickerOverlay drawOverlay) {

            colorContainer.setClickable(false);


        }
    };

    /**
     * Closes the brush picker if it is open. Otherwise it builds a new picker from the saved color
     * and the latest brushSettings, adds its view to the color container and makes the container
     * clickable. toggleDrawing assigns colorContainer before the listener can fire.
     */
    public void toggleDrawing() {

        if (drawOverlay != null && drawOverlay.isShowing()) {
            colorContainer.removeView(colorPickerView);
            drawOverlay.dismiss();
        } else {
            drawOverlay = new BrushPickerOverlay(this, ColorPreferences.getColor(this), true, listener, this, brushSettings);
            colorPickerView = drawOverlay.getView();
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.addView(colorPickerView);
            drawOverlay.show();
            colorContainer.setClickable(true);
        }
    }

    /**
     * Called through TextStateHolder after a text edit and adds the edited sticker.
     */
    @Override
    public void onTextStickerEdited(TextStateSnapshot itemTextState) {
        applyColorItem(itemTextState);
    }

    /**
     * Only the touched sticker keeps its handles. It is selected or shown, and every other
     * TextArtSticker is deselected and every other StickerItem hidden. A touched StickerItem that
     * was hidden becomes selectedSticker.
     */
    @Override
    public void onItemMoved(Object sticker, TouchGestureHandler.TouchPointerState toes) {
        if (sticker != null) {
            for (int i = 0; i < stickerView.getStickersAndText().size(); i++) {
                // Compared by identity, so an equal but distinct object is not treated as the
                // touched one.
                if (sticker == stickerView.getStickersAndText().get(i)) {
                    if (sticker instanceof TextArtSticker && !((TextArtSticker) sticker).isSelected()) {
                        ((TextArtSticker) sticker).setSelected(true);
                        stickerView.invalidate();
                    }
                    if (sticker instanceof StickerItem && !((StickerItem) sticker).getVisible()) {
                        selectedSticker = (StickerItem) sticker;
                        ((StickerItem) sticker).setVisible(true);
                        stickerView.invalidate();
                    }
                } else {
                    if (stickerView.getStickersAndText().get(i) instanceof TextArtSticker) {
                        ((TextArtSticker) stickerView.getStickersAndText().get(i)).setSelected(false);
                        stickerView.invalidate();
                    } else if (stickerView.getStickersAndText().get(i) instanceof StickerItem) {
                        ((StickerItem) stickerView.getStickersAndText().get(i)).setVisible(false);
                        stickerView.invalidate();
                    }
                }
            }
        } else {
            for (int i = 0; i < stickerView.getStickersAndText().size(); i++) {
                if (stickerView.getStickersAndText().get(i) instanceof TextArtSticker) {
                    ((TextArtSticker) stickerView.getStickersAndText().get(i)).setSelected(false);
                    stickerView.invalidate();
                } else if (stickerView.getStickersAndText().get(i) instanceof StickerItem) {
                    ((StickerItem) stickerView.getStickersAndText().get(i)).setVisible(false);
                    stickerView.invalidate();
                }
            }
        }

    }

    /**
     * Handles results from the purchase screen, the sticker picker and the photo and edit returns.
     * When resultCode is not OK, only this activity's own result is set to cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 104:
                    if (data != null) {
                        // The extra key is read exactly as spelled. A missing value falls back to
                        // a fixed subscription product id, and "restore_click" checks existing
                        // purchases instead of buying.
                        String packageName = data.getStringExtra("purcaseType");
                        packageName = packageName == null ? "textoverphoto.subscription.weekly01" : packageName;
                        if (packageName.equals("restore_click")) {
                            BillingHelper.checkAlreadyPurchased(billingClient, this, this);
                        } else {
                            BillingHelper.launchPurchaseFlow(
                                    billingClient,
                                    this,
                                    packageName,
                                    this
                            );
                        }
                    }
                    break;
                case 214:
                    if (data != null) {
                        String resultPath = data.getStringExtra("textimgurl");
                        if (resultPath != null) {
                            addPhotoFromFile(resultPath);
                        }
                    }
                    break;
                case 215:
                    // The sticker screen returns a list of paths, or a single "url" when there is
                    // no list. Either way they load on the thread pool.
                    ArrayList<String> imagesPath = data.getStringArrayListExtra("StickerpathList");
                    if (imagesPath != null) {

                        new LoadImagesTask(imagesPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(data.getStringExtra("url"));
                        new LoadImagesTask(images).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
                case 200:
                    // Decodes the edited image within 300x300 bounds. The selected tile takes it
                    // only while it is still among StickerView's images, and its stored path is
                    // updated with it.
                    Bitmap result = BitmapUtils.decodeSampledBitmap(this, 300, 300, false, null, editedImagePath);
                    for (Object obj : stickerView.getImages()) {
                        if (obj.equals(selectedObject)) {
                            selectedObject.setBitmap(result);
                            selectedObject.setText(editedImagePath);
                        }
                    }
                    break;
            }
        } else
            setResult(RESULT_CANCELED);
    }

    /**
     * Closes one layer per press, in this order: the brush picker, the freehand bar, the colors
     * panel and the adjust fragment. Only after that does it leave, asking first when the work is
     * unsaved.
     */
    @Override
    public void onBackPressed() {
        if (drawOverlay != null)
            if (drawOverlay.isShowing()) {
                colorContainer.removeView(colorPickerView);
                colorContainer.setClickable(false);
                drawOverlay.dismiss();
                return;
            }
        // A bar slid off screen by hideTopBar is still VISIBLE, so it counts as shown here.
        if (freeHandTopBar.isShown()) {
            stickerView.setFreeHandDrawMode(false);
            freeHandTopBar.setVisibility(View.GONE);
        } else if (colorsView.isShown()) {
            colorsView.setVisibility(View.GONE);
        } else if (optionsFragment.isVisible()) {
            pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (!stickerView.isSaved()) {
            ExitConfirmDialog.show(this, new ExitConfirmDialog.ExitConfirmListener() {
                @Override
                public void onSave() {
                    saveImage();
                }

                @Override
                public void onDiscard() {
                    // Leaving may first show an interstitial ad, and it deletes the temp folder
                    // before finishing through the parent's back handling.
                    if (AdManager.shouldShowAds(getApplication()))
                        AdManager.showInterstitial(AlphabetPIPActivity.this);
                    deleteRecursively(new File(AppConfig.getInstance(getBaseContext()).tempPath));
                    AlphabetPIPActivity.super.onBackPressed();
                }
            });
        } else {
            if (AdManager.shouldShowAds(getApplication()))
                AdManager.showInterstitial(this);
            deleteRecursively(new File(AppConfig.getInstance(this).tempPath));
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        // Each option first closes the panels that conflict with it, so no more than one of the
        // filter row, the swatches and the adjust fragment stays open.
        switch (view.getId()) {
            case R.id.imageViewDrawFreehand:
                clearOptionSelection();
                freeHandOption.setSelected(true);
                filterView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                }
                addTextButton.setVisibility(View.GONE);
                // The freehand button toggles its bar, and only opening the bar also opens the
                // brush picker. Freehand mode is turned on in both cases.
                if (freeHandTopBar.isShown()) {
                    freeHandTopBar.setVisibility(View.GONE);
                    freeHandTopBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.grid_collage_top_to_bottom_anim));

                } else {
                    toggleDrawing();
                    freeHandTopBar.setVisibility(View.VISIBLE);
                    freeHandTopBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.grid_collage_bottom_to_up_anim));
                }
                stickerView.setFreeHandDrawMode(true);
                break;
            case R.id.imageViewAddText:
            case R.id.textViewAddText:
                clearOptionSelection();
                filterView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                }
                freeHandTopBar.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                // The current canvas goes to AddTextActivityNew through a static field. The
                // activity starts without a request code, so onActivityResult is not called for
                // it.
                AddTextActivityNew.cachedBitmap = captureCanvas();
                Intent addTextIntent = new Intent(this, AddTextActivityNew.class);
                startActivity(addTextIntent);
                break;
            case R.id.imageView_addText:
                filterView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                }

                showAddTextDialog();
                break;
            case R.id.imageViewSticker:
                clearOptionSelection();
                filterView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                }
                stickerView.setFreeHandDrawMode(false);
                freeHandTopBar.setVisibility(View.GONE);
                // Locked users get the purchase screen, request 104, instead of the sticker
                // picker, request 215.
                if (BillingHelper.isUnlocked(getBaseContext())) {
                    Intent intent = new Intent(this, SvgArtSelectionScreen.class);
                    intent.putExtra("back_button", com.km.textoverphoto.R.drawable.ic_back);
                    intent.putExtra("done_button", com.km.textoverphoto.R.drawable.selector_done_sticker);
                    intent.putExtra("top_bar", com.km.textoverphoto.R.drawable.bg_top_bar);
                    startActivityForResult(intent, 215);
                } else {
                    Intent iap = new Intent(this, InAppPurchaseOptionScreen.class);
                    startActivityForResult(iap, 104);
                }
                break;
            // Turns freehand drawing on and opens or closes the brush picker.
            case R.id.imageViewBrushSize:
                stickerView.setFreeHandDrawMode(true);
                toggleDrawing();
                break;
            case R.id.imageViewborder:
                clearOptionSelection();
                adjustOption.setSelected(true);
                addTextButton.setVisibility(View.VISIBLE);
                colorsView.setVisibility(View.GONE);
                // The adjust button toggles its fragment: it is removed when already added and
                // shown otherwise.
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    freeHandTopBar.setVisibility(View.GONE);
                    stickerView.setFreeHandDrawMode(false);
                    showFragmentInContainer(R.id.layout_fragment, optionsFragment, false);
                }
                break;
            case R.id.imageViewDoneClick:
                filterView.setVisibility(View.GONE);
                if (optionsFragment.isAdded()) {
                    pushFragment(optionsFragment, android.R.anim.fade_in, android.R.anim.fade_out);
                }
                stickerView.setFreeHandDrawMode(false);
                // The bottom bar is shown again only when leaving an open freehand bar.
                if (freeHandTopBar.isShown()) {
                    bottomBar.setVisibility(View.VISIBLE);
                    freeHandTopBar.setVisibility(View.GONE);
                }
                addTextButton.setVisibility(View.VISIBLE);
                break;
            case R.id.imageViewRedoClick:
                // Undo and redo act on the freehand strokes, so drawing mode is switched on first.
                stickerView.setFreeHandDrawMode(true);
                stickerView.redo();
                break;
            case R.id.imageViewUndoClick:
                stickerView.setFreeHandDrawMode(true);
                stickerView.undo();
                break;
            default:
                break;
        }
    }

    /**
     * The letter grid needs StickerView's measured size, so it is built from the first global
     * layout pass instead of here. setupEditor runs first because every later step reads the views
     * it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_pip);

        Toolbar toolbar = (Toolbar) findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        setupEditor();
        imagePath = getIntent().getStringExtra("path");
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that later layout passes do not rebuild the grid and wipe the
                // user's edits.
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = stickerView.getMeasuredWidth();
                int height = stickerView.getMeasuredHeight();
                stickerView.setFrameClipRect(new RectF(0, 0, width, height));
                word = getIntent().getStringExtra("word");
                // Falls back to "Love" when the intent carries no word or an empty one.
                if (TextUtils.isEmpty(word)) word = "Love";
                createLetterStickers(word);
                // The starting brush is a 15 px marker in the saved color, and its alpha is taken
                // from that color.
                MarkerBrush brush = new MarkerBrush();
                brush.setColor(ColorPreferences.getColor(AlphabetPIPActivity.this));
                brush.setStrokeWidth(15f);
                brush.setMaxStrokeWidth(15f);
                brush.setStyle(BrushStyles.DEFAULT_STYLE);
                brush.setAlpha(Color.alpha(ColorPreferences.getColor(AlphabetPIPActivity.this)));
                stickerView.setDrawingObject(brush);
                stickerView.invalidate();
            }
        });

        // The default block padding of 10 and scale of 0.95 apply until the adjust sliders change
        // them.
        stickerView.setBlockPadding(10);
        stickerView.setScaleFactor(0.95f);
        setupLongClick();
        initOptionViews();
        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        setupBilling();
        // An interstitial ad may show on entry, depending on AdManager.
        if (AdManager.shouldShowAds(getApplication())) {
            AdManager.showInterstitial(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_people_text_collage, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Save and the home arrow map to saveImage and onBackPressed. It returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            saveImage();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    /**
     * While drawing freehand, the top bar slides away when a finger goes down and comes back when
     * it lifts. Returning false lets StickerView still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (stickerView.isFreeHandDrawMode()) {
                    hideTopBar();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stickerView.isFreeHandDrawMode()) {
                    showTopBar();
                }
                break;
        }
        return false;
    }

    /**
     * The row position indexes Filters.filterTypes, in the same order that setupFilters used for
     * the names.
     */
    @Override
    public void onItemClicked(int position) {
        selectedFilter = Filters.filterTypes[position];
        applyEffectAsync();
    }

    /**
     * Marks the work unsaved and passes the new scale to StickerView.
     */
    @Override
    public void onScaleChanged(float scaleFactorChange) {
        stickerView.setSaved(false);
        stickerView.setScaleFactor(scaleFactorChange);
        stickerView.invalidate();
    }

    /**
     * obj must be a BaseBrush. Its color, size, alpha, density and blur are copied into a new
     * BrushSettings, which the next toggleDrawing hands to the picker. A null brush changes
     * nothing.
     */
    @Override
    public void onBrushSelected(Object obj) {
        if (obj != null) {
            stickerView.setDrawingObject(obj);
            currentBrush = (BaseBrush) obj;
            int startingColor = currentBrush.getColor();
            int startingPixelSize = currentBrush.getSize();
            int startingAlphaSize = (int) currentBrush.getAlpha();
            int startingStrokeDensity = currentBrush.getDensity();
            int startingStrokeBlur = currentBrush.getBlur();
            brushSettings = new BrushSettings();
            brushSettings.setColor(startingColor);
            brushSettings.setSize(startingPixelSize);
            brushSettings.setAlpha(startingAlphaSize);
            brushSettings.setDensity(startingStrokeDensity);
            brushSettings.setBlur(startingStrokeBlur);
        }
    }

    /**
     * These stay null until toggleDrawing or onBrushSelected first runs, which is why
     * onBackPressed checks drawOverlay for null.
     */
    private View colorPickerView;
    private RelativeLayout colorContainer;
    private BrushPickerOverlay drawOverlay;
    private BaseBrush currentBrush;
    private BrushSettings brushSettings;

    /**
     * Loads the picked stickers one at a time on a background thread. Paths containing "http" load
     * as bitmaps through ImageLoader and reach the UI thread through publishProgress, and other
     * paths are SVG names for loadSvgSticker.
     */
    private class LoadImagesTask extends AsyncTask<Void, Bitmap, Void> {
        private ProgressDialog progressDialog;
        private ArrayList<String> imagePaths;


        public LoadImagesTask(ArrayList<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AlphabetPIPActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < imagePaths.size(); i++) {
                // ImageLoader's synchronous load blocks this background thread until the bitmap is
                // ready.
                if (imagePaths.get(i).contains("http"))
                    publishProgress(ImageLoader.getInstance().loadImageSync(imagePaths.get(i)));
                else {
                    // loadSvgSticker queues its own UI-thread step, so SVG stickers do not pass
                    // through onProgressUpdate.
                    loadSvgSticker(imagePaths.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses the dialog and redraws once every path has been processed.
            if (progressDialog != null)
                progressDialog.dismiss();
            stickerView.invalidate();
            super.onPostExecute(aVoid);
        }

        /**
         * Runs on the UI thread for each downloaded bitmap. A failed download gives null and is
         * skipped, and each bitmap that loads becomes a BitmapSticker anchored at the view's
         * center.
         */
        @Override
        protected void onProgressUpdate(Bitmap... values) {
            if (values[0] != null) {
                BitmapSticker blankSticker = new BitmapSticker(values[0], getResources());
                stickerView.addStickerText(blankSticker);
                int[] origin = new int[2];
                origin[0] = stickerView.getWidth() / 2;
                origin[1] = stickerView.getHeight() / 2;
                stickerView.adjustLastText(AlphabetPIPActivity.this, true, origin);
            }
            super.onProgressUpdate(values);
        }
    }

}
