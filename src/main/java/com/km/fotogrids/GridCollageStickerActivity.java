/*
 * Builds a photo collage editor. After the first layout pass, a grid template matching the number
 * of picked images is scaled into a square frame, one image is placed per cell, and a randomly
 * chosen texture goes under them. Bottom-bar clicks in onClick open and close option panels (grid
 * choices, textures, border sliders, freehand drawing) or launch the text art editor, the sticker
 * picker or the purchase screen, whose answers return through onActivityResult keyed by request
 * code. StickerView callbacks keep selectedImage, selectedText and selectedSticker current, and
 * the sliders, filter panel and colour swatches act on those fields. Saving crops the view's
 * texture bitmap to the frame clip rect and passes it to BitmapSaver, then opens ShareActivity. A
 * billing client is connected at creation, and its purchase and acknowledgement callbacks can
 * unlock the app and restart MainActivity.
 */
package com.km.fotogrids;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.alphabetpip.ShareActivity;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.drawonphotolib.BrushPickerPanel;
import com.km.drawonphotolib.brush.BaseBrush;
import com.km.drawonphotolib.brush.MarkerBrush;
import com.km.drawonphotolib.brushstyles.BrushSelectionListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.alphabetpip.filter.FilterPreview;
import com.km.alphabetpip.filter.Filters;
import com.km.alphabetpip.filter.HomeFeatureLayout;
import com.km.fotogrids.layout.CollageBuilder;
import com.km.fotogrids.layout.GridThumbnailBuilder;
import com.km.fotogrids.layout.ItemClickListener;
import com.km.fotogrids.model.GridCatalog;
import com.km.fotogrids.model.GridTemplate;
import com.km.textoverphoto.features.view.ControlPoint;
import com.km.fotogrids.view.ImageSticker;
import com.km.alphabetpip.view.BitmapSticker;
import com.km.fotogrids.view.StickerView;
import com.km.fotogrids.view.TouchHandler.TouchInfo;
import com.km.inapppurchase.BillingHelper;
import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.svgstickers.SvgArtSelectionScreen;
import com.km.svgstickers.render.PathInfo;
import com.km.svgstickers.render.PathLoader;
import com.km.svgstickers.render.StickerItem;
import com.km.svgstickers.render.SvgStickerObject;
import com.km.textartlib.AddTextActivityNew;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.customviews.ColorPaletteSeekBar;
import com.km.textartlib.customviews.ColorPaletteUtils;
import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textartlib.customviews.TextArtObject;
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.mixer.image.BitmapLoader;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.DrawableUtils;
import com.km.textoverphoto.utility.TextArtSticker;

import ads.client.core.AdManager;
import settings.color.ColorPrefs;
import image.filters.FilterCatalog;
import lib.common.colorpicker.dialog.ColorPickerDialog;
import lib.common.storage.paths.StoragePaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for the sticker view's touch callbacks, for view clicks, filter item
 * clicks, brush picks, text-state edits and billing events. Every one of these callbacks reads or
 * writes fields of this single instance.
 */
public class GridCollageStickerActivity extends AppCompatActivity implements
        StickerView.StickerActionListener, View.OnClickListener, ItemClickListener
        , HomeFeatureLayout.OnItemLockedListener, BrushSelectionListener, TextStateHolder.OnTextStateListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Static, so it is shared by every instance of the activity; initViews points it at the cache
     * path and creates the directory if it is missing.
     */
    private static File cacheDir;

    static {
        // Lets AppCompat inflate vector drawables from resources. It runs once when the class
        // loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The collage canvas. It holds the grid images, text stickers, SVG stickers and freehand
     * strokes, and reports touches back through the StickerActionListener methods.
     */
    private StickerView stickerView;
    /**
     * Full-size filter generator, rebuilt at screen size in openFilterPanel. applyFilterAsync runs
     * the chosen filter on it.
     */
    private FilterPreview filterGenerator;
    /**
     * 100x100 generator used only to render the filter thumbnails in the strip.
     */
    private FilterPreview thumbFilterGenerator;
    /**
     * sourceBitmap is decoded afresh from the selected image's URI in onObjectReleased. Because
     * every filter starts from this decode, picking filters one after another does not stack them.
     * thumbBitmap is its 100x100 crop.
     */
    private Bitmap thumbBitmap, sourceBitmap;

    private View gridOptionView, filterView;
    private View textureOptionView;
    private LinearLayout containerTextures, bottomAdjustMenu, bottomBar;
    View freehandLayout;
    /**
     * Brush picker panel. toggleDrawMode replaces it with a new one whenever the current panel is
     * not showing.
     */
    private BrushPickerPanel drawView;
    private BaseBrush drawingObject;
    /**
     * Holds the last brush chosen in onBrushSelected. It is passed to every new BrushPickerPanel
     * so the panel opens with that brush.
     */
    private BrushSettings brushSettings;

    /**
     * Set by onItemClicked and read by applyFilterAsync's background step.
     */
    private Filters.FilterType selectedFilter;
    /**
     * One dialog shared by initViews, which sets the saving message, and applyFilterAsync, which
     * replaces that message with the applying-effects text.
     */
    private ProgressDialog progressDialog;

    private HomeFeatureLayout filterFeatureLayout;
    /**
     * Last response code seen in onPurchasesUpdated. onAcknowledgePurchaseResponse sends it to the
     * server report with the acknowledgement code.
     */
    private int billingResponseCode;
    /**
     * URI of the image being edited. showEditImageOptions sets it, and the 200 result case reads
     * it to replace that cell's bitmap.
     */
    private Uri editImageUri;
    /**
     * Target of the corner and padding sliders and of filters. While it is null, those sliders
     * change the whole grid through stickerView instead.
     */
    private ImageSticker selectedImage;
    private boolean inPlaceMode = true; // Default to in-place replacement

    /**
     * Must run after the two generators exist and sourceBitmap is set; openFilterPanel handles
     * both. The full generator gets the source bitmap. The thumbnail generator gets a 100x100
     * centre crop made by ThumbnailUtils.extractThumbnail. The feature layout then renders one
     * preview per entry of Filters.filterNames, paired by position with Filters.filterTypes.
     */
    private void loadFilterThumbnails() {
        filterGenerator.setBitmap(sourceBitmap);
        thumbFilterGenerator.reset();
        // The names are copied into an ArrayList because loadFilters takes a list, not the static
        // array.
        ArrayList<String> filterNames = new ArrayList<>();
        for (int i = 0; i < Filters.filterNames.length; i++) {
            filterNames.add(Filters.filterNames[i]);
        }
        thumbBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, 100, 100);
        thumbFilterGenerator.setBitmap(thumbBitmap);
        Bitmap barBitmap = decodeResourceBitmap(R.drawable.ic_transparent, false);
        filterFeatureLayout.loadFilters(getApplicationContext(), thumbFilterGenerator, thumbBitmap, barBitmap, filterNames, screenSize, Filters.filterTypes);
    }

    /**
     * Decodes a drawable resource as RGB_565 with dithering, which uses two bytes per pixel and
     * keeps no alpha. With scaled false the bitmap keeps the file's pixel size, with no density
     * scaling. Any exception is swallowed, so callers get null on failure.
     */
    private Bitmap decodeResourceBitmap(int resId, boolean scaled) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = scaled;
            bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    private TextView freehandLabel;

    private RelativeLayout colorRelativeLayout;
    private View colorPickerView;

    /**
     * Inflates one tile per entry of FilterCatalog.textureIds into containerTextures. Each tile
     * shows its texture as the background. A click decodes that texture at the default density and
     * makes it the sticker view's texture.
     */
    private void buildTextureCategories() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < FilterCatalog.textureIds.length; i++) {
            // Inflated with a null parent; the tile gets its layout params only when addView
            // attaches it to containerTextures below.
            RelativeLayout category = (RelativeLayout) inflater.inflate(R.layout.grid_collage_layout_category, null);
            // view ids are offset by 1000 to map back to the texture index
            category.setId(1000 + i);
            category.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("ResourceType")
                public void onClick(View view) {
                    // A category created at index 3 has id 1003, so this reads textureIds[3].
                    // The view id is the only link back to the index.
                    textureResId = FilterCatalog.textureIds[view.getId() - 1000];
                    // textureResId is kept as well as applied, because textArtIntent passes it to
                    // the text art editor as EXTRA_TEXTURE.
                    Bitmap txt = BitmapFactory.decodeResource(getResources(), textureResId);
                    stickerView.setTexture(txt);
                    stickerView.invalidate();
                }
            });
            ImageView imageView = (ImageView) category.findViewById(R.id.imageViewCategoryIcon);
            imageView.setBackgroundResource(FilterCatalog.textureIds[i]);
            containerTextures.addView(category);
        }
    }

    /**
     * TextStateHolder calls this because initViews registers the activity as its listener. The
     * edited snapshot's sticker is added as a new object.
     */
    @Override
    public void onTextStickerEdited(TextStateSnapshot snapshot) {
        applyStickerImage(snapshot);
    }

    /**
     * A null snapshot is ignored, so nothing is added and nothing is redrawn.
     */
    private void applyStickerImage(TextStateSnapshot txt) {
        if (txt != null) {
            stickerView.addObject(txt.getSticker());
            stickerView.invalidate();
        }
    }

    /**
     * Returns the view's texture bitmap cropped to the frame clip rect. With no clip rect, or one
     * of zero or negative width, it returns the whole bitmap. Example: a clip of (0, 420, 1080,
     * 1500) gives createBitmap(texture, 0, 420, 1080, 1080). The float edges are truncated by the
     * int casts, and Bitmap.createBitmap throws if the rect falls outside the bitmap.
     */
    private Bitmap getClippedTexture() {
        Bitmap texture = stickerView.getTextureBitmap();
        RectF clip = stickerView.getFrameClipRect();
        if (clip == null || clip.width() <= 0) {
            return texture;
        }
        int left = (int) clip.left;
        int top = (int) clip.top;
        int width = (int) clip.width();
        int height = (int) clip.height();
        return Bitmap.createBitmap(texture, left, top, width, height);
    }

    /**
     * Most recent sticker added from a downloaded bitmap by StickerLoadTask.onProgressUpdate.
     */
    private TextArtSticker lastTextSticker;

    /**
     * The activity's own ItemClickListener callback. It is separate from the anonymous listener
     * given to GridThumbnailBuilder in onClick. The drawable is decoded as a BitmapSticker shape
     * and placed at the centre of the view.
     */
    @Override
    public void onItemClick(int drawableId) {
        Bitmap drawable = BitmapFactory.decodeResource(getResources(), drawableId);
        BitmapSticker sticker = new BitmapSticker(drawable, getResources());
        stickerView.addShapeObject(sticker);
        // The view centre, e.g. (540, 960) for a 1080x1920 view; passed to placeLastShape as the
        // target location.
        final int[] location = {stickerView.getWidth() / 2, stickerView.getHeight() / 2};
        stickerView.placeLastShape(this, true, location);
        stickerView.invalidate();
    }

    /**
     * Hides every other panel and shows the filter strip. It then rebuilds both generators, at
     * screen size and at 100x100, on every call before loading thumbnails. The caller must set
     * sourceBitmap first, as onObjectReleased does.
     */
    private void openFilterPanel() {
        freehandLayout.setVisibility(View.GONE);
        textureOptionView.setVisibility(View.GONE);
        gridOptionView.setVisibility(View.GONE);
        bottomAdjustMenu.setVisibility(View.GONE);
        filterView.setVisibility(View.VISIBLE);
        bottomAdjustMenu.setVisibility(View.GONE);
        filterFeatureLayout = (HomeFeatureLayout) findViewById(R.id.scrlView);
        filterFeatureLayout.setOnItemLockedListener(this);
        filterGenerator = new FilterPreview(getApplicationContext(), 0, screenSize.x, screenSize.y);
        thumbFilterGenerator = new FilterPreview(getApplicationContext(), 0, 100, 100);
        loadFilterThumbnails();
    }

    /**
     * Filled from the launching intent's ClipData in onCreate. List order decides which grid cell
     * each image gets.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * The "index" intent extra. -1 means no specific template was asked for, so loadInitialGrid
     * uses the default grid for the image count.
     */
    private int startIndex = -1;

    /**
     * Image count captured at creation. GridCatalog.forImageCount uses it to choose which grid
     * thumbnails the change-grid panel offers.
     */
    private int totalImages;

    private SeekBar paddingSeekBar;
    private SeekBar zoomSeekBar;

    /**
     * Runs once, from the first global layout, with the view's measured size. The template
     * category is "category" plus the image count, e.g. "category3" for three images. The activity
     * finishes when there are no URIs or the template is missing or has no cells.
     */
    private void loadInitialGrid(float width, float height) {
        if (selectedUris != null && selectedUris.size() > 0) {
            GridTemplate grid;
            if (startIndex != -1) {
                grid = collageBuilder.loadGrid(this, "rectangle", "category" + selectedUris.size(), startIndex);
            } else {
                grid = collageBuilder.loadDefaultGrid(this, "rectangle", "category" + selectedUris.size());
            }
            if (grid != null && grid.cells.size() > 0) {
                // the collage is a square of the view's width, centered vertically
                collageBuilder.scaleGrid(grid, width, width, 0, (height - width) / 2);
                // The clip rect matches the scaled grid. Example: in a 1080x1920 view the top is
                // (1920 - 1080) / 2 = 420, giving (0, 420, 1080, 1500).
                stickerView.setFrameClipRect(new RectF(0, (height - width) / 2, width, (height - width) / 2 + width));
                addImagesWithPoints(selectedUris, grid.cells);
                textureResId = pickRandom(FilterCatalog.textureIds);
                Bitmap txt = BitmapFactory.decodeResource(getResources(), textureResId);
                stickerView.setTexture(txt);
                // setProgress fires the padding listener when the value changes. With no image
                // selected yet, that sets 10 as the grid-wide block padding.
                paddingSeekBar.setProgress(10);
                if (startIndex != -1) {
                    // A rounded start of 20 is applied only when a specific template index was
                    // requested; the default grid keeps the slider's current value.
                    cornerSeekBar.setProgress(20);
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Pairs images with cells by index and stops at the shorter list, so extra images or extra
     * cells are left out. Each bitmap is decoded within the screen size and given its cell's
     * control points. fitLastImage then centres it in the cell bounds.
     */
    private void addImagesWithPoints(List<Uri> uris, List<List<ControlPoint>> points) {
        for (int i = 0; i < uris.size() && i < points.size(); i++) {
            ImageSticker imageSticker = new ImageSticker(BitmapLoader.decodeUri(this,
                    uris.get(i), screenSize.x, screenSize.y), getResources());
            imageSticker.setControlPoints(getResources(), points.get(i), 1000, 1000);
            // The URI is read from selectedUris at the same index; the only caller passes that
            // same list as uris.
            imageSticker.setImageUri(selectedUris.get(i));
            stickerView.addObject(imageSticker);
            stickerView.fitLastImage(this, imageSticker.getCellBounds().centerX(), imageSticker.getCellBounds().centerY(), imageSticker.getCellBounds());
        }
        stickerView.invalidate();
    }

    /**
     * Returns a uniformly chosen element, using an index in [0, length). A new Random is made on
     * every call. An empty array makes nextInt throw IllegalArgumentException.
     */
    public static int pickRandom(int[] values) {
        Random rand = new Random();
        return values[rand.nextInt(values.length)];
    }

    private void setupLongClick() {
        stickerView.setOnLongClickListener(this);
    }

    private SeekBar cornerSeekBar;

    /**
     * Wires the three adjust sliders. Corner and padding changes go to selectedImage when one is
     * selected, otherwise to the whole grid. Zoom always goes to the view's scale factor.
     */
    private void setupSeekBars() {
        cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_corner_round);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedImage != null) {
                    selectedImage.setCornerRadius(progress);
                } else {
                    stickerView.setCornerAngle(progress);
                }
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_padding);
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedImage != null) {
                    selectedImage.setPadding(progress);
                } else {
                    stickerView.setBlockPadding(progress);
                }
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        zoomSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_zoom);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is centred on 50. For example, 0 gives 1 + (-50 / 100) = 0.5, 50 gives
                // 1.0 and 100 gives 1.5.
                float scale = 1 + ((progress - 50) / 100f);
                stickerView.setScaleFactor(scale);
                stickerView.invalidate();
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
     * Billing callback for purchase results. On OK the purchases, or null, go to
     * BillingHelper.processPurchases, and a non-empty list sets hasPurchases for the
     * acknowledgement step. Cancel and error codes are only logged, and codes not listed do
     * nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Returns early on a null result, before the response code is read.
        if (billingResult == null) {
            Log.wtf("km", "onPurchasesUpdated: null BillingResult");
            return;
        }
        billingResponseCode = billingResult.getResponseCode();
        String billingResultDebugMessage = billingResult.getDebugMessage();
        String message = "onPurchasesUpdated: responseCode:" + billingResponseCode + ",debugMessage" + billingResultDebugMessage;

        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (list == null) {
                    BillingHelper.processPurchases(billingClient, null, this);
                } else {
                    if (list.size() > 0) {
                        hasPurchases = true;
                    }
                    BillingHelper.processPurchases(billingClient, list, this);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("km", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("km", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.i("km", "onPurchasesUpdated: The feature is not supported");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("km", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i("km", "onPurchasesUpdated: The user does not own this item");
                break;
        }
    }

    /**
     * Ignores acknowledgements unless BillingHelper.developerPayload still names this class, as
     * setupBilling sets it. A failed acknowledgement with no purchases reports failure. Every
     * other case, including a failed acknowledgement after hasPurchases was set, reports success,
     * marks the app purchased and restarts MainActivity.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (!BillingHelper.developerPayload.equals(GridCollageStickerActivity.class.getSimpleName())) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String message = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + billingResult.getDebugMessage();
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && !hasPurchases) {
            new BillingHelper.ServerReportTask(this, billingResponseCode, responseCode, false).execute();
        } else {
            new BillingHelper.ServerReportTask(this, billingResponseCode, responseCode, true).execute();
            BillingHelper.setPurchased(this, true);
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity becomes its only
            // activity and this screen cannot be returned to.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * useSecondaryColor chooses between the "color_2" and "color_1" preference keys; both default
     * to white. On OK the picked colour is saved with commit, which writes synchronously. Only the
     * "color_1" branch also pushes the colour to the sticker view's freehand drawing.
     */
    public void showColorPicker() {
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        int pickedColor;
        if (useSecondaryColor) {
            pickedColor = (prefs.getInt("color_2", Color.WHITE));
        } else {
            pickedColor = (prefs.getInt("color_1", Color.WHITE));
        }

        final ColorPickerDialog colorDialog = new ColorPickerDialog(this,
                pickedColor);
        colorDialog
                .setTitle(getString(R.string.pick_a_color));
        colorDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if (useSecondaryColor) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("color_2", colorDialog.getColor());
                            editor.commit();

                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("color_1", colorDialog.getColor());
                            editor.commit();
                            // notify the drawView to reload the setting
                            stickerView.setDrawColor(colorDialog.getColor());

                        }

                    }
                });

        colorDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        colorDialog.show();
    }

    /**
     * Each call flips the panel. A showing panel is hidden and its view removed. Otherwise a fresh
     * panel, which is not yet showing, is built with the saved colour, this activity as brush
     * listener and the last brushSettings, then attached and shown.
     */
    public void toggleDrawMode() {
        // A panel that is showing is hidden; otherwise a new one is shown.
        if (drawView == null || !drawView.isShowing()) drawView = new BrushPickerPanel(this, ColorPrefs.getColor(this), true, new BrushPickerPanel.OnBrushPickerListener() {
            @Override
            public void onColorPicked(BrushPickerPanel panel, int color) {
                ColorPrefs.setColor(GridCollageStickerActivity.this, color);
                colorRelativeLayout.setClickable(false);
            }

            @Override
            public void onDismissed(BrushPickerPanel panel) {
                colorRelativeLayout.setClickable(false);
            }
        }, this, brushSettings);
        if (drawView.isShowing()) {
            // The panel's view is removed from the host before hide, so the host no longer holds
            // it.
            colorRelativeLayout.removeView(colorPickerView);
            drawView.hide();
        } else {
            colorPickerView = drawView.getView();
            // colorRelativeLayout is first assigned here. The other uses of it run only after a
            // panel has been shown this way.
            colorRelativeLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorRelativeLayout.addView(colorPickerView);
            drawView.show();
            colorRelativeLayout.setClickable(true);
        }
    }

    /**
     * Runs on StickerLoadTask's worker thread. path is a bare name, so the file read is that name
     * plus ".svg" inside the directory TemplateDownloadTask unpacks the sticker archive into. The
     * paths are scaled in place to fit a square a third of the view width, keeping the aspect
     * ratio. Example: width 1080 gives a 360x360 box, and a 100x50 SVG scales by 3.6 to 360x180,
     * centred vertically at offset 90.
     */
    private void addSvgSticker(String path) {
        String name = path;
        int resourceId = getResources().getIdentifier(name, "raw", getPackageName());
        String downloadLocationPath = TemplateDownloadTask.getUnzipDir(this, "https://cdn3.assets.example/textover/svgs.zip").getPath();
        String filePath = downloadLocationPath + "/" + name + ".svg";
        PathInfo pathInfo = PathLoader.loadFromFile(this, filePath);
        // A sticker whose SVG file is missing adds nothing.
        if (pathInfo == null) return;
        List<SvgStickerObject> segments = pathInfo.getSegments();
        RectF src = new RectF(0, 0, pathInfo.getWidth(), pathInfo.getHeight());
        // Integer division sets the box side: 1080 / 3 = 360, but 1000 / 3 = 333.
        RectF dst = new RectF(0, 0, stickerView.getWidth() / 3, stickerView.getWidth() / 3);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        for (SvgStickerObject seg : segments) {
            // Path.transform with a single argument rewrites each segment's path in place, so the
            // segments handed on already have sticker-sized coordinates.
            seg.getPath().transform(scaleMatrix);
        }
        // StickerLoadTask calls this off the UI thread, so the view is changed on the UI thread.
        runOnUiThread(() -> addStickerView(segments, (int) dst.width(), (int) dst.height()));
    }

    /**
     * Each palette change builds a set of shades for the picked colour and rebuilds the swatch row
     * inside colorsView. Tapping a swatch sets both fill and outline of selectedSticker. That
     * field is set by onObjectPressed before colorsView is shown.
     */
    private void setupColorSlider() {
        ColorPaletteSeekBar colorPalette = (ColorPaletteSeekBar) findViewById(R.id.colorSlider);
        colorPalette.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int startX, int endX, int color) {
                final int[] colorsTxt = ColorPaletteUtils.getShades(color);
                ColorSwatchBuilder.addSwatches(GridCollageStickerActivity.this, (LinearLayout) colorsView.findViewById(R.id.layout_items), new ColorSwatchListener() {
                    @Override
                    public void onColorSelected(int color) {
                        selectedSticker.setFillColor(color);
                        selectedSticker.setOutlineColor(color);
                        // postInvalidate is used instead of invalidate; it is also safe to call
                        // from a thread other than the UI thread.
                        stickerView.postInvalidate();
                    }

                    @Override
                    public void onItemSelected(String colorStr) {
                    }
                }, colorsTxt);
            }
        });
    }

    /**
     * Shows the progress dialog, runs the chosen filter on sourceBitmap off the UI thread, swaps
     * the result into selectedImage, then dismisses the dialog and redraws. If sourceBitmap is
     * null or no image is selected, nothing changes, but the dialog still opens and closes.
     */
    private void applyFilterAsync() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage(getString(R.string.applying_effects));
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The filter always starts from sourceBitmap, the fresh decode, not from the
                // image's current bitmap, so a second filter replaces the first instead of adding
                // to it.
                if (sourceBitmap != null) {
                    filterGenerator.setBitmap(sourceBitmap);
                    if (selectedImage != null && selectedImage instanceof ImageSticker) {
                        selectedImage.setBitmap(filterGenerator.applyFilter(selectedFilter, "0"));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                stickerView.invalidate();
            }
        };
        task.execute();
    }

    private AppCompatImageView changeGridIcon;

    private AppCompatImageView freehandIcon;

    private AppCompatImageView editIcon;

    private AppCompatImageView threeDIcon;

    private TextView editLabel;

    private TextView threeDLabel;

    /**
     * developerPayload is set before the client is built because onAcknowledgePurchaseResponse
     * uses it to decide whether an acknowledgement belongs to this screen. The client enables
     * pending purchases and sends purchase results to onPurchasesUpdated. The setup and disconnect
     * callbacks take no action here.
     */
    public void setupBilling() {
        BillingClientStateListener listener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        };
        BillingHelper.developerPayload = GridCollageStickerActivity.class.getSimpleName();
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();
        billingClient.startConnection(listener);
    }

    /**
     * Used by the 104 result case to launch a purchase flow or a restore check.
     */
    private BillingClient billingClient;

    /**
     * Dragging clears every selection, then selects the dragged object if it is an image cell. For
     * an image, the corner slider jumps to that cell's radius. For anything else, the slider shows
     * the grid-wide corner angle, resize mode is switched off and the filter strip is hidden.
     */
    @Override
    public void onObjectDragged(Object object, TouchInfo touchInfo) {
        stickerView.deselectAll();
        if (object instanceof ImageSticker) {
            selectedImage = (ImageSticker) object;
        } else {
            selectedImage = null;
        }
        if (selectedImage != null) {
            ((ImageSticker) object).setSelected(true);
            // setProgress fires the corner listener, which writes the truncated int radius back
            // into selectedImage; for example, 12.7 becomes 12.
            cornerSeekBar.setProgress((int) selectedImage.getCornerRadius());
        } else {
            cornerSeekBar.setProgress(stickerView.getCornerAngle());
            stickerView.setResizeMode(false);
            filterView.setVisibility(View.GONE);
        }
        stickerView.invalidate();
    }

    /**
     * Panel holding the colour palette slider and the swatch row for SVG stickers. onObjectPressed
     * toggles it.
     */
    private View colorsView;

    /**
     * Stores the selected cell's URI for the 200 result case. selectedImage must be non-null when
     * this runs.
     */
    public void showEditImageOptions(View view) {
        editImageUri = selectedImage.getImageUri();
    }

    /**
     * Gives a newly added SVG sticker its starting look: primary-colour fill and outline, a 1-unit
     * outline and square corners. Does nothing while selectedSticker is null.
     */
    private void applyStickerColors() {
        if (selectedSticker != null) {
            selectedSticker.setFillColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setOutlineWidth(1);
            selectedSticker.setOutlineColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setCornerRadius(0);
        }
    }

    /**
     * The SVG sticker the swatches colour. It is set when a sticker is added, pressed, or selected
     * while hidden.
     */
    private StickerItem selectedSticker;

    private LinearLayout changeGridLayout;

    private LinearLayout addTextLayout;

    private LinearLayout freehandButtonLayout;

    private LinearLayout editLayout;

    private LinearLayout stickerLayout;

    private LinearLayout borderLayout;

    private LinearLayout option3DLayout;

    private AppCompatImageView addTextIcon;

    private AppCompatImageView borderIcon;

    private TextView changeGridLabel;

    private TextView addTextLabel;

    private TextView borderLabel;

    /**
     * Set when onPurchasesUpdated receives a non-empty purchase list. It lets a failed
     * acknowledgement still take the success path.
     */
    private boolean hasPurchases;

    /**
     * Clears the selected state on all seven bottom-bar items. That state drives the tint and text
     * colour selectors applied in initViews, so afterwards no item looks active.
     */
    private void clearBottomSelection() {
        changeGridLayout.setSelected(false);
        addTextLayout.setSelected(false);
        freehandButtonLayout.setSelected(false);
        editLayout.setSelected(false);
        stickerLayout.setSelected(false);
        borderLayout.setSelected(false);
        option3DLayout.setSelected(false);
    }

    /**
     * Rebuilds the collage on template index for the current image count, sized like
     * loadInitialGrid. Each new cell sticker copies its bitmap, transform, URI, padding and corner
     * radius from the old sticker at the same position. Kept text art and SVG stickers are then
     * added back after the images. A new random texture is chosen. If no image stickers exist,
     * only a redraw happens; a missing template finishes the activity.
     */
    private void applyGridLayout(int index, float width, float height) {
        // Cleared first so the setProgress calls below change the grid-wide values through
        // stickerView, not a sticker that clearImages is about to drop.
        selectedImage = null;
        // Image stickers are rebuilt for the new grid. Text art objects and SVG stickers are kept
        // as they are and added back after the images.
        List<Object> images = stickerView.getImages();
        List<Object> imagesList = new ArrayList<>();
        List<Object> stickerList = new ArrayList<>();
        for (Object object : images) {
            if (object instanceof ImageSticker) {
                imagesList.add(object);
            } else if (object instanceof TextArtObject || object instanceof StickerItem) {
                stickerList.add(object);
            }
        }
        if (imagesList.size() > 0) {
            GridTemplate grid;
            grid = collageBuilder.loadGrid(this, "rectangle", "category" + imagesList.size(), index);
            if (grid != null && grid.cells.size() > 0) {
                collageBuilder.scaleGrid(grid, width, width, 0, (height - width) / 2);
                stickerView.clearImages();
                // Stops at the shorter of the old images and the new cells, so a template with
                // fewer cells leaves the extra images out.
                for (int i = 0; i < imagesList.size() && i < grid.cells.size(); i++) {
                    if (imagesList.get(i) instanceof ImageSticker) {
                        ImageSticker newImageSticker = new ImageSticker(((ImageSticker) imagesList.get(i)).getBitmap(), getResources());
                        newImageSticker.setTransformState(((ImageSticker) imagesList.get(i)).getTransformState());
                        newImageSticker.setControlPoints(getResources(), grid.cells.get(i), 1000, 1000);
                        newImageSticker.setImageUri(((ImageSticker) imagesList.get(i)).getImageUri());
                        newImageSticker.setPadding(((ImageSticker) imagesList.get(i)).getPadding());
                        newImageSticker.setCornerRadius(((ImageSticker) imagesList.get(i)).getCornerRadius());
                        stickerView.addObject(newImageSticker);
                        stickerView.fitLastImage(this, newImageSticker.getCellBounds().centerX(), newImageSticker.getCellBounds().centerY(), newImageSticker.getCellBounds());
                    }
                }
                for (int i = 0; i < stickerList.size(); i++) {
                    if (stickerList.get(i) instanceof TextArtObject || stickerList.get(i) instanceof StickerItem) {
                        stickerView.addObject(stickerList.get(i));
                    }
                }
                stickerView.setFrameClipRect(new RectF(0, (height - width) / 2, width, (height - width) / 2 + width));
                textureResId = pickRandom(FilterCatalog.textureIds);
                Bitmap txt = BitmapFactory.decodeResource(getResources(), textureResId);
                stickerView.setTexture(txt);
                int padding = stickerView.getBlockPadding();
                paddingSeekBar.setProgress(padding);
                int corner = stickerView.getCornerAngle();
                cornerSeekBar.setProgress(corner);
                // Applied directly as well, because setProgress does not fire the listener when
                // the slider already shows that value.
                stickerView.setCornerAngle(corner);
            } else {
                Log.e("test", "finish");
                finish();
            }
        }
        stickerView.invalidate();
    }

    /**
     * Done button of the filter strip: hides the strip and brings the adjust menu back.
     */
    public void onClickEffectDone(View v) {
        bottomAdjustMenu.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.GONE);
    }

    // This method recursively hides the view tree
    private void hideViewTree(View view) {
        // Children are hidden depth first before the group itself, so each tile inside
        // containerTextures ends up GONE, not only the container.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                hideViewTree(viewGroup.getChildAt(i));
            }
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // This method recursively shows the view tree
    private void showViewTree(View view) {
        // Needed after hideViewTree has set each tile GONE; making only the container visible
        // would leave its tiles hidden.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                showViewTree(viewGroup.getChildAt(i));
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each back press closes the first open item in a fixed order: brush panel, freehand bar,
     * textures, grid choices, adjust menu, swatches. With nothing open, unsaved work brings up the
     * save-or-discard dialog. Otherwise an interstitial may show, the temp directory is deleted
     * and the activity exits. isShown is true only when the view and all of its ancestors are
     * visible.
     */
    @Override
    public void onBackPressed() {
        clearBottomSelection();
        if (drawView != null && drawView.isShowing()) {
            colorRelativeLayout.removeView(colorPickerView);
            colorRelativeLayout.setClickable(false);
            drawView.hide();
        } else if (freehandLayout.isShown()) {
            stickerView.setFreeHandDrawMode(false);
            freehandLayout.setVisibility(View.GONE);
        } else if (textureOptionView.isShown()) {
            textureOptionView.setVisibility(View.GONE);
        } else if (gridOptionView.isShown()) {
            gridOptionView.setVisibility(View.GONE);
        } else if (bottomAdjustMenu.isShown()){
            bottomAdjustMenu.setVisibility(View.GONE);
        } else if (colorsView.isShown()) {
            colorsView.setVisibility(View.GONE);
        } else if (!stickerView.isSaved()) {
            ExitConfirmDialog.show(this, new ExitConfirmDialog.ExitConfirmListener() {
                @Override
                public void onSave() {
                    saveImage();
                }

                @Override
                public void onDiscard() {
                    if (AdManager.shouldShowAds(getApplication())) {
                        AdManager.showInterstitial(GridCollageStickerActivity.this);
                    }
                    // The temp files are deleted before super.onBackPressed finishes the activity.
                    // Saving from the dialog leaves them in place.
                    deleteRecursive(new File(StoragePaths.getInstance(getBaseContext()).tempPath));
                    GridCollageStickerActivity.super.onBackPressed();
                }
            });
        } else {
            if (AdManager.shouldShowAds(getApplication())) {
                AdManager.showInterstitial(this);
            }
            deleteRecursive(new File(StoragePaths.getInstance(this).tempPath));
            super.onBackPressed();
        }
    }

    /**
     * Must run after setContentView and after stickerView is assigned, since it sets the draw
     * colour on it. It creates the cache and temp directories, builds the texture tiles, registers
     * this activity with TextStateHolder and looks up the bottom-bar views.
     */
    private void initViews() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        stickerView.setDrawColor(prefs.getInt("color_1",
                Color.WHITE));
        bottomAdjustMenu = (LinearLayout) findViewById(R.id.bottom_adjust_menu_holder);
        gridOptionView = findViewById(R.id.grid_layout_option);
        filterView = findViewById(R.id.view_filter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.saving_image));
        progressDialog.setCancelable(false);
        cacheDir = new File(StoragePaths.getInstance(this).cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File tempDir = new File(StoragePaths.getInstance(this).tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        colorsView = findViewById(R.id.view_colors);
        // setupColorSlider reads colorsView, so colorsView is looked up on the line above.
        setupColorSlider();
        textureOptionView = findViewById(R.id.teture_option);
        containerTextures = (LinearLayout) this.findViewById(R.id.containerTextures);
        buildTextureCategories();
        textureOptionView.setVisibility(View.GONE);

        bottomBar = (LinearLayout) findViewById(R.id.layoutbottomBar);
        freehandLayout = findViewById(R.id.layouttopBarFreeHand);
        // screenSize bounds later image decodes and sizes the full filter generator.
        screenSize = getScreenSize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        EditText editText = (EditText) findViewById(R.id.editText);
        float density = getResources().getDisplayMetrics().density;
        TextStateHolder.getInstance().setListener(this);
        changeGridLayout = (LinearLayout) findViewById(R.id.ll_change_grid);
        addTextLayout = (LinearLayout) findViewById(R.id.ll_AddText);
        freehandButtonLayout = (LinearLayout) findViewById(R.id.ll_DrawFreehand);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        borderLayout = (LinearLayout) findViewById(R.id.ll_border);
        option3DLayout = (LinearLayout) findViewById(R.id.ll_3DOption);

        changeGridIcon = (AppCompatImageView) findViewById(R.id.imageView_change_grid);
        addTextIcon = (AppCompatImageView) findViewById(R.id.imageViewAddText);
        freehandIcon = (AppCompatImageView) findViewById(R.id.imageViewDrawFreehand);
        editIcon = (AppCompatImageView) findViewById(R.id.image_view_edit);
        AppCompatImageView stickerLayoutIcon = (AppCompatImageView) findViewById(R.id.imageViewSticker);
        borderIcon = (AppCompatImageView) findViewById(R.id.imageViewborder);
        threeDIcon = (AppCompatImageView) findViewById(R.id.imageView3DOption);

        changeGridLabel = (TextView) findViewById(R.id.textView_change_grid);
        addTextLabel = (TextView) findViewById(R.id.textViewAddText);
        freehandLabel = (TextView) findViewById(R.id.textViewDrawFreehand);
        editLabel = (TextView) findViewById(R.id.textViewEdit);
        TextView stickerLabel = (TextView) findViewById(R.id.textViewSticker);
        borderLabel = (TextView) findViewById(R.id.textViewborder);
        threeDLabel = (TextView) findViewById(R.id.textView3DOption);
        // setImageTintList exists only from API 21, so on older devices the icons and labels keep
        // their layout colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeGridIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            addTextIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            freehandIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            editIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            borderIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));
            threeDIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_icon));

            changeGridLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            addTextLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            freehandLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            editLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            borderLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
            threeDLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_text_over_photo_option_text));
        }
    }

    /**
     * Sets up the toolbar, views and collage builder, then reads the picked images from the
     * intent's ClipData and the optional "index" extra. Building the grid waits for the first
     * global layout, because the view's measured size is zero before then. Without ClipData the
     * list stays empty and loadInitialGrid finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_collage_activity_sticker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_edit_collage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.text_over_grids));
        stickerView = (StickerView) findViewById(R.id.filmstrip_view);
        initViews();
        // Created after initViews but before the layout callback, which reads it through
        // loadInitialGrid.
        collageBuilder = new CollageBuilder();

        // Handle selected images and specific index from Intent
        if (getIntent().getClipData() != null){
            int length = getIntent().getClipData().getItemCount();
            for(int i=0; i<length; i++){
                Uri uri = getIntent().getClipData().getItemAt(i).getUri();
                selectedUris.add(uri);
            }
        }
        startIndex = getIntent().getIntExtra("index", -1);
        totalImages = selectedUris.size();
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the grid load once, not on every later
                        // layout pass.
                        stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = stickerView.getMeasuredWidth();
                        int height = stickerView.getMeasuredHeight();
                        loadInitialGrid(width, height);
                        MarkerBrush brush = new MarkerBrush();
                        brush.setColor(ColorPrefs.getColor(GridCollageStickerActivity.this));
                        brush.setSize(15f);
                        brush.setBlur(15f);
                        brush.setBrushStyle(BrushStyles.MARKER);
                        // The brush alpha comes from the saved colour, so a translucent saved
                        // colour draws translucent strokes.
                        brush.setAlpha(Color.alpha(ColorPrefs.getColor(GridCollageStickerActivity.this)));
                        stickerView.setDrawingObject(brush);
                        stickerView.invalidate();
                    }
                });
        setupLongClick();
        setupSeekBars();
        if ( AdManager.shouldShowAds(getApplication()) ) {
           AdManager.showInterstitial(this);
        }
        setupBilling();
        // The border item starts highlighted.
        borderLayout.setSelected(true);
    }

    /**
     * Resource id of the current texture. It is chosen at random on grid load and grid change, or
     * by tapping a tile, and sent to the text art editor.
     */
    private int textureResId;

    /**
     * Display size in pixels, set in initViews from the default display.
     */
    private Point screenSize;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_over_photo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Depth-first delete: children go before their directory because File.delete does not remove a
     * non-empty directory. Results of delete are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Home runs the same back logic as the hardware back key, including the unsaved-changes
     * dialog; the done action saves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            saveImage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Walks getStickerAndTextImages, the list that holds text stickers, which is not the list
     * getImages returns.
     */
    public void deselectAllTexts() {
        for (int i = 0; i < stickerView.getStickerAndTextImages().size(); i++) {
            if (stickerView.getStickerAndTextImages().get(i) instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) stickerView.getStickerAndTextImages().get(i);
                sticker.setSelected(false);
                stickerView.invalidate();
            }
        }
    }

    /**
     * false selects the "color_1" preference in showColorPicker. The freehand colour button sets
     * it to false before opening the picker.
     */
    private boolean useSecondaryColor;

    /**
     * Handles every bottom-bar and freehand-bar click. Most bottom items first hide the other
     * panels, switch freehand drawing off and clear the bar's selection. They then either animate
     * their own panel in and mark themselves selected, or animate it out. Stickers open the SVG
     * picker (request 215) only when purchased; otherwise they open the purchase screen (request
     * 104).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewAddText:
            case R.id.textViewAddText:
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                freehandLayout.setVisibility(View.GONE);
                textureOptionView.setVisibility(View.GONE);
                gridOptionView.setVisibility(View.GONE);
                bottomAdjustMenu.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                clearBottomSelection();
                // The clipped collage is handed to the add-text screen through a static field, not
                // through the intent.
                AddTextActivityNew.cachedBitmap = getClippedTexture();
                startActivity(new Intent(this, AddTextActivityNew.class));
                break;

            case R.id.imageViewTextArt:
            case R.id.textViewTextArt:
                clearBottomSelection();
                // A new text art: the editor starts without a text view and answers under 214.
                TextArtLibActivity.selectedTextView = null;
                startActivityForResult(textArtIntent(false), 214);
                break;

            case R.id.imageView3DOption:
            case R.id.textView3DOption:
                clearBottomSelection();
                // The 3D item is highlighted only when this click turns 3D on; turning it off
                // leaves the bar cleared.
                if(stickerView.is3DEnabled()){
                    stickerView.set3DEnabled(false);
                }else{
                    stickerView.set3DEnabled(true);
                    option3DLayout.setSelected(true);
                }
                break;

            case R.id.imageViewDoneClick:
                clearBottomSelection();
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                if(freehandLayout.isShown()){
                    bottomBar.setVisibility(View.VISIBLE);
                    freehandLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.imageViewRedoClick:
                // Redo, undo, brush and colour all force freehand mode on, so the strokes they
                // change are the ones shown.
                stickerView.setFreeHandDrawMode(true);
                stickerView.redo();
                break;
            case R.id.imageViewUndoClick:
                stickerView.setFreeHandDrawMode(true);
                stickerView.undo();
                break;
            case R.id.imageViewBrushSize:
                stickerView.setFreeHandDrawMode(true);
                toggleDrawMode();
                break;
            case R.id.imageViewColorbtn:
                stickerView.setFreeHandDrawMode(true);
                useSecondaryColor = false;
                showColorPicker();
                break;

            case R.id.imageViewSticker:
            case R.id.textViewSticker:
                clearBottomSelection();
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                textureOptionView.clearAnimation();
                textureOptionView.setVisibility(View.GONE);
                freehandLayout.setVisibility(View.GONE);
                gridOptionView.setVisibility(View.GONE);
                bottomAdjustMenu.setVisibility(View.GONE);
                final Animation animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
                animHide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                clearBottomSelection();
                // The purchased flag gates the sticker picker. Without it the purchase screen
                // opens, and its answer arrives as request 104.
                if (BillingHelper.isPurchased(getBaseContext())) {
                    stickerLayout.setSelected(true);
                    Intent aniti = new Intent(this, SvgArtSelectionScreen.class);
                    // The extras pass this app's drawable ids so the picker screen uses this
                    // screen's back, done and top bar graphics.
                    aniti.putExtra("back_button", R.drawable.sticker_selector_back);
                    aniti.putExtra("done_button", R.drawable.selector_done_btn_gallery);
                    aniti.putExtra("top_bar", R.drawable.bg_top_bar);
                    startActivityForResult(aniti, 215);
                } else {
                    startActivityForResult(new Intent(this, InAppPurchaseOptionScreen.class), 104);
                }
                break;

            case R.id.image_view_edit:
            case R.id.textViewEdit:
                clearBottomSelection();
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                freehandLayout.setVisibility(View.GONE);
                gridOptionView.setVisibility(View.GONE);
                bottomAdjustMenu.setVisibility(View.GONE);
                // Closing the texture panel hides the tiles when the slide-out starts and sets the
                // panel GONE when it ends, so the animation plays before the panel disappears.
                if (textureOptionView.isShown()) {
                    Animation animHideTexture = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
                    animHideTexture.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            hideViewTree(containerTextures);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textureOptionView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    textureOptionView.startAnimation(animHideTexture);
                } else {
                    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
                    textureOptionView.startAnimation(anim);
                    showViewTree(containerTextures);
                    textureOptionView.setVisibility(View.VISIBLE);
                    editLayout.setSelected(true);
                }
                break;
            case R.id.imageView_change_grid:
            case R.id.textView_change_grid:
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                gridOptionView.clearAnimation();
                textureOptionView.setVisibility(View.GONE);
                freehandLayout.setVisibility(View.GONE);
                bottomAdjustMenu.setVisibility(View.GONE);
                clearBottomSelection();
                if (gridOptionView.isShown()) {
                    Animation animationHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
                    animationHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            gridOptionView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    gridOptionView.startAnimation(animationHide);
                } else {
                    changeGridLayout.setSelected(true);
                    // The grid thumbnails are repopulated every time the panel opens. A thumbnail
                    // click rebuilds the collage with the view's current size.
                    GridThumbnailBuilder.populate(this, (LinearLayout) findViewById(R.id.linearLayout_grid_thumbnail), new ItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            applyGridLayout(index, stickerView.getWidth(), stickerView.getHeight());
                        }
                    }, GridCatalog.forImageCount(totalImages));
                    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
                    gridOptionView.startAnimation(anim);
                    gridOptionView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.imageViewborder:
            case R.id.textViewborder:
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                freehandLayout.setVisibility(View.GONE);
                textureOptionView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                clearBottomSelection();
                gridOptionView.setVisibility(View.GONE);
                // The border item toggles the adjust menu that holds the corner, padding and zoom
                // sliders.
                if (bottomAdjustMenu.isShown()) {
                    Animation animHideFilter = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_top_to_bottom_anim);
                    animHideFilter.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomAdjustMenu.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    bottomAdjustMenu.startAnimation(animHideFilter);
                } else {
                    borderLayout.setSelected(true);
                    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
                    bottomAdjustMenu.startAnimation(anim);
                    bottomAdjustMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageViewDrawFreehand:
            case R.id.textViewDrawFreehand:
                colorsView.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                textureOptionView.setVisibility(View.GONE);

                clearBottomSelection();
                if (freehandLayout.isShown()) {
                    gridOptionView.setVisibility(View.GONE);
                    bottomAdjustMenu.setVisibility(View.GONE);
                    freehandLayout.setVisibility(View.GONE);
                    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
                    freehandLayout.startAnimation(anim);
                } else {
                    // Opening the freehand bar also opens the brush picker through toggleDrawMode.
                    toggleDrawMode();
                    gridOptionView.setVisibility(View.GONE);
                    bottomAdjustMenu.setVisibility(View.GONE);
                    freehandLayout.setVisibility(View.VISIBLE);
                    final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grid_collage_bottom_to_up_anim);
                    freehandLayout.startAnimation(anim);
                    freehandButtonLayout.setSelected(true);
                }
                // Draw mode is on while the panel shows and off once it is hidden.
                stickerView.setFreeHandDrawMode(freehandLayout.isShown());
                break;
            default:
                break;
        }
    }

    /**
     * Releasing an image cell selects it and syncs the corner slider. The cell's original URI is
     * then decoded within half the screen size, e.g. 540x960 on a 1080x1920 screen, and the filter
     * strip opens on that decode.
     */
    @Override
    public void onObjectReleased(Object object, TouchInfo info) {
        if (object instanceof ImageSticker) {
            selectedImage = (ImageSticker) object;
            cornerSeekBar.setProgress((int) selectedImage.getCornerRadius());
            sourceBitmap = BitmapLoader.decodeUri(
                    getBaseContext(), selectedImage.getImageUri(),
                    screenSize.x / 2, screenSize.y / 2);
            openFilterPanel();
        }
    }

    /**
     * Hides every panel, then saves only when the view holds at least one object; otherwise it
     * shows a toast. While locked, freehand mode is off and every object and text is deselected
     * before the clipped bitmap is taken. BitmapSaver then writes it, and its callback marks the
     * work saved and opens the share screen with whichever of the URI and path it got.
     */
    private void saveImage() {
        freehandLayout.setVisibility(View.GONE);
        textureOptionView.setVisibility(View.GONE);
        gridOptionView.setVisibility(View.GONE);
        bottomAdjustMenu.setVisibility(View.GONE);
        clearBottomSelection();
        List<Object> savableTextImage = stickerView.getImages();
        if (savableTextImage.size() > 0) {
            stickerView.setFreeHandDrawMode(false);
            // locked is a public field of the view. It is set only around the bitmap capture and
            // reset right after.
            stickerView.locked = true;
            stickerView.deselectAll();
            deselectAllTexts();
            Bitmap bmpSticker = getClippedTexture();
            stickerView.locked = false;
            BitmapSaver bitmapSaver = new BitmapSaver(
                    GridCollageStickerActivity.this,
                    bmpSticker,
                    new BitmapSaver.SaveCallback() {
                        @Override
                        public void onImageSaved(Uri uri, String filePath) {
                            // Marking the work saved makes the next back press skip the
                            // save-or-discard dialog.
                            stickerView.setSaved(true);
                            Intent i = new Intent(
                                    GridCollageStickerActivity.this,
                                    ShareActivity.class
                            );
                            if (uri != null) i.setData(uri);
                            if (filePath != null) i.putExtra("savedImagePath", filePath);
                            startActivity(i);
                        }
                    }
            );
            bitmapSaver.execute();
        } else {
            Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Display.getSize fills the point. On platforms without that method the NoSuchMethodError is
     * caught and the older getWidth and getHeight are used.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display) {
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 48dp
     * at density 3.0 gives 144px.
     */
    public int dpToPx(float dp, Resources r) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Text sticker being re-edited. onObjectPressed sets it before opening the editor with request
     * 103, and the 103 result removes it from the view and clears the field.
     */
    private TextArtSticker selectedText;

    /**
     * Loads grid templates by shape, category and index, and scales their cells into view
     * coordinates.
     */
    private CollageBuilder collageBuilder;
    /**
     * Loads the stickers chosen in the picker. Paths containing "http" are downloaded
     * synchronously with ImageLoader and published to the UI thread as bitmap stickers. Any other
     * path is taken as an SVG name and given to addSvgSticker, which moves its view work onto the
     * UI thread itself. The dialog closes after every path has been handled.
     */
    private class StickerLoadTask extends AsyncTask<Void, Bitmap, Void> {

        private ProgressDialog loadingDialog;
        private ArrayList<String> paths;


        public StickerLoadTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new ProgressDialog(GridCollageStickerActivity.this);
            loadingDialog.setTitle("Please Wait");
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int j = 0; j < paths.size(); j++) {
                // The test is a substring match, so "http" anywhere in the path, not only at the
                // start, takes the download branch.
                if (paths.get(j).contains("http")) {
                    Bitmap resource = ImageLoader.getInstance().loadImageSync(paths.get(j));
                    // A failed download publishes null, which onProgressUpdate skips.
                    publishProgress(resource);
                } else {
                    addSvgSticker(paths.get(j));
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            Bitmap resource = values[0];

            if (resource != null) {
                if (resource != null) {
                    TextArtSticker textArtSticker = new TextArtSticker(resource, getResources());
                    textArtSticker.setFlipped(false);
                    textArtSticker.setMovable(true);

                    stickerView.addObject(textArtSticker);

                    // When the text editor still holds a text view with text, that text is passed
                    // to the new sticker.
                    if (TextArtLibActivity.selectedTextView != null && !TextArtLibActivity.selectedTextView.getText().equals("")) {
                        textArtSticker.onTextChanged(TextArtLibActivity.selectedTextView.getText().toString());
                    }

                    int width = stickerView.getWidth();
                    int height = stickerView.getHeight();
                    int centerX = width / 2;
                    int centerY = height / 2;
                    // The rect is centred on the view, as wide as the bitmap and twice its height.
                    // Example: a 200x100 bitmap in a 1080x1920 view gives (440, 860, 640, 1060).
                    RectF rect = new RectF(centerX - resource.getWidth() / 2, centerY - resource.getHeight(), centerX + resource.getWidth() / 2, centerY + resource.getHeight());

                    int color = Color.parseColor("#ff6600");
                    textArtSticker.setBorderColor(color);
                    textArtSticker.setRightHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.close));
                    stickerView.fitLastText(GridCollageStickerActivity.this, rect);
                    stickerView.invalidate();
                    lastTextSticker = textArtSticker;
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            stickerView.invalidate();
            super.onPostExecute(result);
        }
    }

    /**
     * Any OK result marks the collage unsaved before the request code is handled. 215 loads the
     * picked stickers, 200 replaces an edited cell image, 214 adds new text art, 103 swaps in
     * edited text art, and 104 starts a purchase or a restore. A non-OK result sets this
     * activity's own result to cancelled and re-highlights the sticker item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            stickerView.setSaved(false);
            switch (requestCode) {
                case 215:
                    // The picker returns either a list of paths or a single "url" extra; both go
                    // through StickerLoadTask on the thread pool.
                    ArrayList<String> listImage = data.getStringArrayListExtra("StickerpathList");
                    if (listImage != null) {
                        StickerLoadTask task = new StickerLoadTask(listImage);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ArrayList<String> listimg = new ArrayList<>();
                        listimg.add(data.getStringExtra("url"));
                        StickerLoadTask task = new StickerLoadTask(listimg);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    stickerLayout.setSelected(true);
                    break;
                case 200:
                    if (data != null) {
                        data.getExtras();
                    }
                    int width, height;
                    // With inPlaceMode the new image is decoded within 300x300; otherwise only a
                    // redraw happens and the stored URI is cleared.
                    if (inPlaceMode) {
                        width = 300;
                        height = 300;
                    } else {
                        width = screenSize.x / 2;
                        height = screenSize.y / 2;
                    }

                    if (!inPlaceMode) {
                        stickerView.invalidate();
                        editImageUri = null;
                    } else {
                        // Replace the image in the selected grid cell
                        Bitmap newImage = BitmapLoader.decodeUri(
                                this, editImageUri, width, height);
                        for (Object object : stickerView.getImages()) {
                            // The bitmap is swapped only when selectedImage is still among the
                            // view's objects.
                            if (object.equals(selectedImage)) {
                                selectedImage.setBitmap(newImage);
                                selectedImage.setImageUri(editImageUri);
                            }
                        }
                    }
                    break;
                case 214:
                    if (data != null) {
                        String textImagePath = data.getStringExtra("textimgurl");
                        if (textImagePath != null) {
                            addStickerFromPath(textImagePath, true);
                        }
                    }
                    break;
                case 103: // Handle result from TextArtLibActivity
                    if(data != null){
                        String textImageUrl = data.getStringExtra("textimgurl");
                        if (textImageUrl != null) {
                            if (selectedText != null) {
                                stickerView.removeObject(selectedText); // Delete the old one
                            }
                            addStickerFromPath(textImageUrl, true); // Add the new (or edited) text image from file
                            selectedText = null; // Clear selection
                        }
                    }
                    break;

                case 104:
                    if (data != null) {
                        String purcaseType = data.getStringExtra("purcaseType");
                        if(purcaseType == null){
                            // When the purchase screen returns no type, the weekly subscription id
                            // is used as the product.
                            purcaseType = "textoverphoto.subscription.weekly01";
                        }
                        // "restore_click" is a marker rather than a product id; it makes
                        // BillingHelper check existing purchases instead of starting a purchase
                        // flow.
                        if(purcaseType.equals("restore_click")){
                            BillingHelper.checkAlreadyPurchased(billingClient,this,this);
                        }else{
                            BillingHelper.launchPurchaseFlow(billingClient,this,purcaseType,this);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            setResult(RESULT_CANCELED);
            stickerLayout.setSelected(true);
        }
    }

    /**
     * Runs on the UI thread, posted by addSvgSticker. The scaled segments are wrapped in a sticker
     * of the given size, with 48dp accent-tinted icons: delete on the right, colour edit on the
     * left. The sticker is centred, made the selected sticker and given the default colours.
     */
    private void addStickerView(List<SvgStickerObject> segments, int width, int height) {
        deselectAllTexts();
        StickerItem stickerItem = new StickerItem(width, height, segments, getResources());
        int edgeInset = dpToPx(48, getResources());
        Drawable delD, editD;
        // API 21 and up uses one icon pair and older versions another; both are tinted with the
        // accent colour through MULTIPLY.
        if (Build.VERSION.SDK_INT >= 21) {
            editD = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_color_button);
            delD = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_delete_button);
        } else {
            editD = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_edit_);
            delD = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_delete_icon);
        }
        int accentColor = ContextCompat.getColor(getBaseContext(), R.color.colorAccent);
        editD.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        delD.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        Bitmap emptyBitmap = DrawableUtils.drawableToBitmap(editD, edgeInset, edgeInset);
        Bitmap bitmap = DrawableUtils.drawableToBitmap(delD, edgeInset, edgeInset);
        stickerItem.setRightIcon(bitmap);
        stickerItem.setLeftIcon(emptyBitmap);
        stickerItem.setVisible(true);
        int white = ContextCompat.getColor(getBaseContext(), R.color.white);
        stickerItem.setEmbossColor(white);
        stickerItem.setEmbossWidth(2);
        stickerItem.setCornerRadius(0);
        stickerView.addObject(stickerItem);
        // Top-left corner that centres the sticker. Example: a 360x360 sticker in a 1080x1920 view
        // starts at (360, 780).
        int[] position = {stickerView.getWidth() / 2 - width / 2, stickerView.getHeight() / 2 - height / 2};
        stickerView.placeLastSticker(this, position);
        selectedSticker = stickerItem;
        applyStickerColors();
        stickerView.postInvalidate();
    }

    /**
     * Adds a text art bitmap as a movable sticker with a close handle. A file path is decoded from
     * disk; any other path is loaded synchronously through ImageLoader. File-based stickers also
     * keep the editor's text view and get an edit handle, so a double press can reopen them. A
     * decode that returns null adds nothing.
     */
    private void addStickerFromPath(String filePath, boolean isFromFile) {
        Bitmap txt = null;
        if (isFromFile) {
            txt = BitmapFactory.decodeFile(filePath);
        } else {
            txt = ImageLoader.getInstance().loadImageSync(filePath);
        }
        if (txt != null) {
            TextArtSticker sticker = new TextArtSticker(txt, getResources());
            sticker.setFlipped(false);
            sticker.setMovable(true);
            if(isFromFile){
                sticker.setTextArtView(TextArtLibActivity.selectedTextView);
            }
            stickerView.addObject(sticker);

            if (TextArtLibActivity.selectedTextView != null && !TextArtLibActivity.selectedTextView.getText().equals("")) {
                sticker.onTextChanged(TextArtLibActivity.selectedTextView.getText().toString());
            }

            int width = stickerView.getWidth();
            int height = stickerView.getHeight();
            int centerX = width / 2;
            int centerY = height / 2;
            // Same placement rule as StickerLoadTask: centred, bitmap width wide and twice the
            // bitmap height tall.
            RectF rect = new RectF(centerX - txt.getWidth() / 2, centerY - txt.getHeight(), centerX + txt.getWidth() / 2, centerY + txt.getHeight());

            int color = Color.parseColor("#ff6600");
            sticker.setBorderColor(color);
            if(isFromFile){
                sticker.setLeftHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.edit));
            }
            sticker.setRightHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.close));
            stickerView.fitLastText(GridCollageStickerActivity.this, rect);
            stickerView.invalidate();
        }
    }

    /** The text-art editor in this screen's look; editMode is set when a sticker's text is edited. */
    private Intent textArtIntent(boolean editMode) {
        Intent intent = new Intent(this, TextArtLibActivity.class);
        intent.putExtra(TextArtExtras.EXTRA_SHOW_STICKERS, false);
        intent.putExtra(TextArtExtras.EXTRA_UPPER_TAB, R.drawable.text_art_lib_upper_tab);
        intent.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND, R.drawable.text_art_lib_sub_tab_selected_background);
        intent.putExtra(TextArtExtras.EXTRA_EDIT_MODE, editMode);
        intent.putExtra(TextArtExtras.EXTRA_SHOW_TEMPLATES, false);
        intent.putExtra(TextArtExtras.EXTRA_BOTTOM_ICONS_BACKGROUND, R.drawable.text_art_lib_bg_bottomicons);
        intent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.text_art_lib_bg_fontsize_txtart);
        intent.putExtra(TextArtExtras.EXTRA_TICK_MARK, R.drawable.text_art_lib_ic_tickmark);
        intent.putExtra(TextArtExtras.EXTRA_INPUT_TEXT_FIELD, R.drawable.text_art_lib_inputtextfield);
        intent.putExtra(TextArtExtras.EXTRA_LIST_ITEM_NORMAL, R.drawable.text_art_lib_listview_normal);
        intent.putExtra(TextArtExtras.EXTRA_LIST_ITEM_SELECTED, R.drawable.text_art_lib_listview_selected);
        intent.putExtra(TextArtExtras.EXTRA_THUMB, R.drawable.text_art_lib_thumb);
        intent.putExtra(TextArtExtras.EXTRA_PROGRESS, R.drawable.progress);
        // The current texture goes to the editor, which receives it as EXTRA_TEXTURE.
        intent.putExtra(TextArtExtras.EXTRA_TEXTURE, textureResId);
        return intent;
    }

    /**
     * A double press on a text sticker that is already selected opens the editor in edit mode with
     * request 103. The sticker is remembered in selectedText and its text view is passed to the
     * editor through a static field. Pressing a visible SVG sticker makes it the swatch target,
     * hides the other panels and toggles the swatch panel.
     */
    @Override
    public void onObjectPressed(Object object, boolean isDoublePressed) {
        if (isDoublePressed && object instanceof TextArtSticker) {
            TextArtSticker sticker = (TextArtSticker) object;
            if (sticker.isSelected()) {
                selectedText = sticker;
                Intent intent = textArtIntent(true);
                TextArtLibActivity.selectedTextView = selectedText.getTextArtView();
                startActivityForResult(intent, 103);
                return;
            }
        }
        if (object instanceof StickerItem) {
            StickerItem sticker = (StickerItem) object;
            if (sticker.getVisible()) {
                selectedSticker = sticker;
                filterView.setVisibility(View.GONE);
                freehandLayout.setVisibility(View.GONE);
                textureOptionView.setVisibility(View.GONE);
                gridOptionView.setVisibility(View.GONE);
                bottomAdjustMenu.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                clearBottomSelection();
                if (colorsView.isShown()) {
                    colorsView.setVisibility(View.GONE);
                } else {
                    colorsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClicked(int pos) {
        // pos must index Filters.filterTypes in the same order as the names passed to loadFilters.
        selectedFilter = Filters.filterTypes[pos];
        // The filter runs on the currently selected image cell, starting from sourceBitmap.
        applyFilterAsync();
    }

    /**
     * Makes ob the single selected sticker among the view's objects. A text sticker gets its
     * selected flag; for SVG stickers the visible flag marks selection. Every other text and SVG
     * sticker is deselected. A null ob deselects all of them.
     */
    @Override
    public void onObjectSelected(Object ob, TouchInfo collage) {
        if (ob instanceof TextArtSticker) {
            // Text stickers are kept in getStickerAndTextImages(), which the loop below does not see.
            deselectAllTexts();
            ((TextArtSticker) ob).setSelected(true);
        }
        if (ob != null) {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                // Matched by reference, so only this exact instance is treated as the selected
                // one.
                if (ob == stickerView.getImages().get(i)) {
                    if (ob instanceof TextArtSticker) {
                        TextArtSticker sticker = (TextArtSticker) ob;
                        if (!sticker.isSelected()) {
                            sticker.setSelected(true);
                            stickerView.invalidate();
                        }
                    }
                    if (ob instanceof StickerItem) {
                        StickerItem sticker = (StickerItem) ob;
                        if (!sticker.getVisible()) {
                            selectedSticker = sticker;
                            sticker.setVisible(true); // select sticker
                            stickerView.invalidate();
                        }
                    }
                } else {
                    if (stickerView.getImages().get(i) instanceof TextArtSticker) {
                        TextArtSticker sticker = (TextArtSticker) stickerView.getImages().get(i);
                        sticker.setSelected(false);
                        stickerView.invalidate();
                    }
                    if (stickerView.getImages().get(i) instanceof StickerItem) {
                        StickerItem sticker = (StickerItem) stickerView.getImages().get(i);
                        sticker.setVisible(false);
                        stickerView.invalidate();
                    }
                }
            }
        } else {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof TextArtSticker) {
                    TextArtSticker sticker = (TextArtSticker) stickerView.getImages().get(i);
                    sticker.setSelected(false);
                    stickerView.invalidate();
                }
                if (stickerView.getImages().get(i) instanceof StickerItem) {
                    StickerItem sticker = (StickerItem) stickerView.getImages().get(i);
                    sticker.setVisible(false);
                    stickerView.invalidate();
                }
            }
        }
    }

    /**
     * Installs the picked brush for freehand drawing. Its type, opacity, size, softness and
     * spacing are copied into a new BrushSettings, so the next picker panel opens with them. A
     * non-null object that is not a BaseBrush fails the cast.
     */
    @Override
    public void onBrushSelected(Object object) {
        // Handle the drawing object
        if (object != null) {
            stickerView.setDrawingObject(object);
            drawingObject = (BaseBrush) object;
            int brushtype = drawingObject.getBrushType();
            int brushOpacity = drawingObject.getOpacity();
            int brushSize = (int) drawingObject.getSize();
            int brushSoftness = drawingObject.getSoftness();
            int brushSpacing = drawingObject.getSpacing();
            brushSettings = new BrushSettings();
            brushSettings.setBrushType(brushtype);
            brushSettings.setOpacity(brushOpacity);
            brushSettings.setSize(brushSize);
            brushSettings.setSoftness(brushSoftness);
            brushSettings.setSpacing(brushSpacing);
        }
    }

    @Override
    public void onObjectHighlighted(Object object, boolean isDoublePressed) {
        // Only the double-press case is handled. An unselected text sticker or a hidden SVG
        // sticker returns early, so only the currently selected sticker can be deleted.
        if (isDoublePressed) {
            // Long press to delete object
            if (object instanceof TextArtSticker) {
                TextArtSticker sticker = (TextArtSticker) object;
                if (!sticker.isSelected()) {
                    return;
                }
            }
            if (object instanceof StickerItem) {
                StickerItem sticker = (StickerItem) object;
                if (!sticker.getVisible()) {
                    return;
                }
            }
            // A one-item dialog with the delete title. Choosing it removes the object and hides
            // the swatch panel, which may have been colouring that sticker.
            String[] addOptions = new String[1];
            addOptions[0] = getString(R.string.delete_sticker_dialog_title);
            if (object != null) {
                final Object chosenInstance = object;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(addOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                stickerView.removeObject(chosenInstance);
                                stickerView.invalidate();
                                if (colorsView.isShown()) {
                                    colorsView.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
}
