/*
 * Builds a picture of a word from one drawable per character and shows it as the background of a
 * StickerView. On that background the user can add SVG and bitmap stickers, text and freehand
 * drawing, then save and share the result. onCreate finds the views and calls setupViews, which
 * waits for the first layout and then runs TextBitmapTask; createTextBitmap draws the letters off
 * the UI thread, and the result is scaled to the view's measured size. Sticker choices come back
 * through onActivityResult and StickerLoadTask, and currentSticker links a new or long-pressed SVG
 * sticker to the color swatches. Stickers are gated by BillingHelper: request 104 starts a billing
 * flow on the client that initBilling built in onCreate, and onAcknowledgePurchaseResponse then
 * records the purchase.
 */
package com.km.peopletext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.alphabetpip.ShareActivity;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.drawonphotolib.DrawingToolsDialog;
import com.km.drawonphotolib.brushes.BaseBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.DrawingObjectListener;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.inapppurchase.BillingHelper;
import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.svgstickers.render.PathInfo;
import com.km.svgstickers.render.PathLoader;
import com.km.svgstickers.render.StickerItem;
import com.km.svgstickers.render.SvgStickerObject;
import com.km.textartlib.AddTextActivityLandscape;
import com.km.textartlib.customviews.ColorPaletteSeekBar;
import com.km.textartlib.customviews.ColorPaletteUtils;
import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.BitmapUtils;
import com.km.textoverphoto.utility.DrawableUtils;
import com.km.textoverphoto.utility.ImageScaler;
import com.km.textoverphoto.utility.TextArtSticker;
import com.nostra13.universalimageloader.core.ImageLoader;

import ads.client.core.AdManager;
import lib.common.colorpicker.dialog.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A single activity serves as the callback target for sticker view taps and touches, brush
 * selection from the drawing tools, size changes from the color strip, edited text from
 * TextStateHolder, and both billing listeners, so all of those events land on the fields below.
 */
public class PeopleTextScreen extends AppCompatActivity implements View.OnClickListener,
        StickerView.OnTapListener,
        DrawingObjectListener,
        SizeChangeListener,
        TextStateHolder.OnTextStateListener,
        PurchasesUpdatedListener,
        AcknowledgePurchaseResponseListener {

    Bitmap textBitmap;
    /**
     * Created in onCreate before setupViews registers the layout listener, because the
     * TextBitmapTask started from that listener shows this dialog in onPreExecute.
     */
    ProgressDialog progressDialog;
    private StickerView stickerView;
    private ImageView addTextButton;
    private ImageView drawOnImageButton;
    private ImageView addStickersButton;
    /**
     * Replaced by the "name" intent extra on the first layout and by the upper-cased editor text
     * in onDone; createTextBitmap may pad it in place with spaces.
     */
    private String textValue = "Love";
    /**
     * Starting color for the color picker dialog; it is updated only when the user confirms with
     * OK.
     */
    private int backgroundColor = Color.WHITE;
    private View colorView;
    /**
     * Stays null until openDrawOnPhoto runs, and every call replaces it with a new dialog, which
     * is why onBackPressed checks it for null first.
     */
    public DrawingToolsDialog drawController;
    /**
     * Assigned only in openDrawOnPhoto, when the drawing tools view is attached to it.
     */
    private RelativeLayout colorLayout;
    private View freeHandLayout;
    private View bottomBar;
    private HorizontalScrollView colorScrollView;
    private LinearLayout editorLayout;
    private LinearLayout shapeContainer;
    private View colorsView;

    /**
     * The SVG sticker that the color swatches recolor. It is set when a sticker is added, when a
     * visible one is long-pressed, and when a hidden one is shown again by onEmptyTouch.
     */
    private StickerItem currentSticker;
    private RelativeLayout parentLayout;
    private EditText nameEditText;

    /**
     * Stays null until a brush is picked; onDrawingObjectSelected rebuilds it from that brush, and
     * the next DrawingToolsDialog receives it.
     */
    private BrushSettings brushSettings;
    private BaseBrush drawingParams;
    private int brushColor;
    private int brushSize;
    private int brushOpacity;
    private int brushHardness;
    private int brushSpacing;

    /**
     * Built in initBilling during onCreate, so it already exists when the purchase screen's result
     * (request 104) arrives and needs it.
     */
    private BillingClient billingClient;
    /**
     * The response code of the most recent purchase update, kept so that
     * onAcknowledgePurchaseResponse can report it together with the acknowledgment's own code.
     */
    private int billingResponseCode;
    /**
     * Set once an OK update carries at least one purchase; after that, the acknowledgment callback
     * takes the success path even if the acknowledgment itself did not return OK.
     */
    private boolean purchaseReceived;

    /**
     * Passes the reported value straight to setBGColor. The null check covers calls that arrive
     * before setupViews has assigned stickerView.
     */
    @Override
    public void onSizeChanged(int textSize) {
        if (stickerView != null)
            stickerView.setBGColor(textSize);
    }

    static {
        // A static initializer runs once when the class loads, before any instance inflates its
        // layout, so AppCompat can load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The order matters here: parentLayout must be found before setupViews adds its layout
     * listener, and progressDialog must exist before that listener starts TextBitmapTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_text_screen);
        colorsView = findViewById(R.id.view_colors);

        // colorsView was looked up on the previous line because the slider's swatch callback adds
        // its swatches into it.
        setupColorSlider();
        addStickersButton = (ImageView) findViewById(R.id.tv_addStickers);
        nameEditText = (EditText) findViewById(R.id.editText_name);
        editorLayout = (LinearLayout) findViewById(R.id.layout_editor);
        shapeContainer = (LinearLayout) findViewById(R.id.containershape);
        int[] colors = getResources().getIntArray(R.array.colors_sticker);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView_color);

        // Fills the horizontal strip with swatches from the colors_sticker array, with this
        // activity passed as the callback.
        BackgroundColorStrip.addColors(this, shapeContainer, this, colors);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);

        // Leaves freehand mode first. With a purchase, it opens the SVG sticker picker for request
        // 1001 and passes drawable ids for that screen's buttons and bar. Without one, it opens
        // the purchase options screen for request 104, whose result starts billing in
        // onActivityResult.
        addStickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.setFreeHandDrawMode(false);
                if (BillingHelper.isPurchased(getBaseContext())) {
                    Intent selectStickerIntent = new Intent(PeopleTextScreen.this, com.km.svgstickers.SvgArtSelectionScreen.class);
                    selectStickerIntent.putExtra("back_button", R.drawable.ic_back);
                    selectStickerIntent.putExtra("done_button", R.drawable.ic_done);
                    selectStickerIntent.putExtra("top_bar", R.drawable.bg_top_bar);
                    startActivityForResult(selectStickerIntent, 1001);
                } else {
                    Intent intent = new Intent(getBaseContext(), InAppPurchaseOptionScreen.class);
                    startActivityForResult(intent, 104);
                }
            }
        });
        // Not cancelable, so the user cannot dismiss it while the letter image is being built;
        // TextBitmapTask.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.str_plswait));
        progressDialog.setMessage(getString(R.string.msg_preparing_text));
        progressDialog.setCancelable(false);
        setupViews();

        initBilling();

        // Shows an interstitial on entry, but only if one has already loaded; the same check
        // guards the ads shown on exit.
        if (AdManager.isAdLoaded(getApplication())) {
            AdManager.showAd(this);
        }
    }

    /**
     * Loads the SVG named iconName from the folder where the downloaded archive was unzipped.
     * Returns without adding anything if the file cannot be parsed. Otherwise it scales every path
     * segment in place and hands the segments to addStickerView on the UI thread.
     */
    private void addSvgSticker(String iconName) {
        int id = getResources().getIdentifier(iconName, "raw", getPackageName());
        PathInfo pathInfo = PathLoader.loadFromFile(this,
                TemplateDownloadTask.getUnzipDir(this, "https://cdn3.assets.example/textover/svgs.zip") + "/" + iconName + ".svg");
        // A sticker whose SVG file is missing adds nothing.
        if (pathInfo == null) return;
        List<SvgStickerObject> stickerSegmentList = pathInfo.getSegments();
        RectF srcRect = new RectF(0, 0, pathInfo.getWidth(), pathInfo.getHeight());
        // The target is a square one third of the view's width, with integer division. Example: a
        // 1080 px wide view gives a 360x360 box.
        RectF dstRect = new RectF(0,
                0,
                stickerView.getWidth() / 3,
                stickerView.getWidth() / 3);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. Example: a 100x50 SVG in a 360x360 box scales by 3.6 to
        // 360x180 and is offset 90 px down so it sits centered.
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);
        Path tempPath;
        // Transforms each segment's Path in place, so the segment list passed on already holds
        // view-scale coordinates.
        for (SvgStickerObject stickerItemSegment : stickerSegmentList) {
            tempPath = stickerItemSegment.getPath();
            tempPath.transform(matrix);
        }
        // StickerLoadTask calls this off the UI thread, so the view is changed on the UI thread.
        runOnUiThread(() -> addStickerView(stickerSegmentList, (int) dstRect.width(), (int) dstRect.height()));
    }

    /**
     * When the slider moves, it computes shades of the chosen palette color and rebuilds the
     * swatch row in colorsView. Tapping a swatch sets both fill and outline of currentSticker.
     * colorsView is made visible only by onStickerLongPressed, which sets currentSticker first.
     */
    private void setupColorSlider() {
        ColorPaletteSeekBar colorPaletteSeekBar = (ColorPaletteSeekBar) findViewById(R.id.colorSlider);
        colorPaletteSeekBar.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int colorIndex, int position, int paletteColor) {
                int[] swatches = ColorPaletteUtils.getShades(paletteColor);
                ColorSwatchBuilder.addSwatches(PeopleTextScreen.this,
                        (LinearLayout) (colorsView.findViewById(R.id.layout_items)),
                        new ColorSwatchListener() {
                            @Override
                            public void onColorSelected(int color) {
                                currentSticker.setFillColor(color);
                                currentSticker.setOutlineColor(color);
                                // postInvalidate requests a redraw without needing to be on the UI
                                // thread.
                                stickerView.postInvalidate();
                            }

                            @Override
                            public void onItemSelected(String colorCode) {

                            }
                        },
                        swatches);
            }
        });
    }

    /**
     * Wires the sticker view and the toolbar buttons. Work that depends on the view's size waits
     * for a global layout pass, because before layout stickerView reports a width and height of 0
     * and the text image would be scaled to nothing.
     */
    private void setupViews() {
        stickerView = (StickerView) findViewById(R.id.drawView);
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener makes this block run only after the first layout, not
                // after every later relayout.
                parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                textValue = getIntent().getStringExtra("name");
                new TextBitmapTask().execute();
                // Default freehand brush: an opaque red marker with stroke width 15 and spacing
                // 15, installed before the user picks anything in the drawing tools.
                MarkerBrush m = new MarkerBrush();
                m.setColor(Color.RED);
                m.setStrokeWidth(15);
                m.setSpacing(15);
                m.setStyle(BrushStyles.MARKER);
                m.setAlpha(Color.alpha(Color.RED));
                stickerView.setDrawingObject(m);
                stickerView.invalidate();
            }
        });
        getDisplaySize(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay());
        stickerView.setFreeHandDrawMode(false);
        stickerView.setOnTapListener(this);
        // The brush size is read from BrushPreferences, so it carries over from earlier sessions.
        stickerView.setBrushSize(BrushPreferences.getBrushSize(this));
        stickerView.setDrawColor(Color.parseColor("#FFFFFF"));
        addTextButton = (ImageView) findViewById(R.id.tv_addtext);
        drawOnImageButton = (ImageView) findViewById(R.id.tv_drawonimage);
        addTextButton.setOnClickListener(this);
        drawOnImageButton.setOnClickListener(this);
        freeHandLayout = findViewById(R.id.layoutFreeHandDraw);
        bottomBar = findViewById(R.id.bottombar);
        // AddTextActivityLandscape does not return its text through onActivityResult; the edited
        // text arrives through this listener as onTextStickerEdited.
        TextStateHolder.getInstance().setListener(this);
    }

    // Draws one letter image per character of the text side by side.
    @SuppressWarnings("deprecation")
    private Bitmap createTextBitmap() {
        // Pads text shorter than 3 characters with one space on each side. Example: "AB" becomes "
        // AB ", which has 4 slots. The padding changes the field, so a later rebuild of " AB "
        // does not pad again.
        if (textValue.length() < 3) {
            textValue = " " + textValue + " ";
        }
        // One DEFAULT_WIDTH slot per character, one DEFAULT_HEIGHT high. A new ARGB_8888 bitmap
        // starts fully transparent, so empty slots stay see-through.
        Bitmap bitmap = Bitmap.createBitmap(StickerDefaults.DEFAULT_WIDTH * textValue.length(), StickerDefaults.DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bitmap);
        String letter;

        // currentX moves forward only when a letter image was decoded, so unmapped characters
        // leave no gap. Example: "A1B" puts A at 0 and B at DEFAULT_WIDTH and leaves the third
        // slot empty at the right end.
        int currentX = 0;
        int baseLine = 0;
        for (int i = 0; i < textValue.length(); i++) {
            letter = textValue.substring(i, i + 1);
            int resId = getLetterDrawableId(letter);
            String myids = "id " + resId;

            if (resId != 0) {
                Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), resId);

                if (bitmapImage != null) {
                    String myids1 = bitmapImage.getWidth() + " " + bitmapImage.getHeight();
                    // Every image is drawn at the top edge at its decoded size. It is not scaled
                    // to the slot, so an image wider than DEFAULT_WIDTH runs into the next slot.
                    canvas.drawBitmap(bitmapImage, currentX, baseLine, null);
                    currentX = currentX + StickerDefaults.DEFAULT_WIDTH;
                }
            }

        }
        return bitmap;
    }

    /**
     * Decodes the file sampled to about a quarter of the view's size and adds it as an
     * ImageSticker. It is centered horizontally, with y = viewHeight/3 − bitmapHeight/3. Example:
     * in a 1080x1500 view, a 200x300 bitmap goes to (440, 400). If decoding fails, nothing is
     * added.
     */
    private void addBitmapSticker(String filePath) {

        Bitmap mainBitmap = BitmapUtils.decodeSampledBitmap(this, stickerView.getWidth() / 4, stickerView.getHeight() / 4, true, null, filePath);
        if (mainBitmap != null) {
            ImageSticker drawable = new ImageSticker(mainBitmap, getResources());
            stickerView.addItem(drawable);
            int[] position = {stickerView.getWidth() / 2 - mainBitmap.getWidth() / 2, stickerView.getHeight() / 3 - mainBitmap.getHeight() / 3};
            stickerView.placeSelected(this, true, position);
            stickerView.invalidate();
        }

    }

    /**
     * Gives a newly added SVG sticker its starting look: fill and outline in the primary color,
     * outline width 1 and square corners. addStickerView calls it last, so these values replace
     * the defaults that StickerItem starts with.
     */
    private void applyStickerDefaults() {
        if (currentSticker != null) {
            currentSticker.setFillColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            currentSticker.setOutlineWidth(1);
            currentSticker.setOutlineColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            currentSticker.setCornerRadius(0.f);
        }
    }

    /**
     * Wraps the scaled segments in a StickerItem of the given size and gives it 48 dp handle
     * icons: delete on the right and color on the left. It is placed centered in the view and
     * becomes currentSticker, so the swatches act on the newest sticker.
     */
    private void addStickerView(List<SvgStickerObject> stickerItemSegment, int width, int height) {
        StickerItem stickerView1;
        stickerView1 = new StickerItem(width, height, stickerItemSegment, getResources());
        // Example: 48 dp at a density of 3.0 gives 144 px for each icon bitmap.
        int size = dpToPx(48.0f, getResources());
        Drawable deleteDrawable;
        Drawable colorDrawable;
        // Lollipop and later use one pair of icon drawables; older versions fall back to a second
        // pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_color_button);
            deleteDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_delete_button);
        } else {
            colorDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_edit_);
            deleteDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_delete_icon);
        }

        // MULTIPLY tints both icons toward the accent color: each channel is multiplied by the
        // accent, so white areas take the accent's color and transparent areas stay transparent.
        colorDrawable.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        deleteDrawable.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        Bitmap colorBitmap = DrawableUtils.drawableToBitmap(colorDrawable, size, size);
        Bitmap deleteBitmap = DrawableUtils.drawableToBitmap(deleteDrawable, size, size);
        stickerView1.setRightIcon(deleteBitmap);
        stickerView1.setLeftIcon(colorBitmap);
        stickerView1.setVisible(true);
        stickerView1.setEmbossColor(ContextCompat.getColor(getBaseContext(), R.color.white));
        stickerView1.setEmbossWidth(2);

        stickerView1.setCornerRadius(0.f);
        stickerView.addItem(stickerView1);
        // Centers the sticker. Example: a 360x180 sticker in a 1080x1500 view is placed at (360,
        // 660).
        int[] position = {this.stickerView.getWidth() / 2 - width / 2, this.stickerView.getHeight() / 2 - height / 2};
        stickerView.placeTop(this, position);
        currentSticker = stickerView1;
        applyStickerDefaults();
    }

    /**
     * applyDimension returns a float, and the cast truncates it. Example: 48 dp at density 2.625
     * is exactly 126 px.
     */
    public int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * The letter image is built in doInBackground; onPreExecute and onPostExecute run on the UI
     * thread to show and dismiss the progress dialog. The result is scaled with FIT to the current
     * view size and installed as the background.
     */
    private class TextBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            return createTextBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            stickerView.setBackgroundBitmap(ImageScaler.fitOrCropBitmap(resultBitmap, stickerView.getWidth(),
                    stickerView.getHeight(), ImageScaler.ScaleMode.FIT));
            stickerView.invalidate();
            super.onPostExecute(resultBitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Maps one character to its letter drawable. Only upper-case A–Z, the listed symbols and space
     * match, and 0 means no image. onDone upper-cases its input, but the first text, taken from
     * the "name" extra, is used as given, so any lower-case letters in it draw nothing.
     */
    private int getLetterDrawableId(String letter) {
        switch (letter) {
            case "Z":
                return R.drawable.zz;
            case "Y":
                return R.drawable.yy;
            case "X":
                return R.drawable.xx;
            case "W":
                return R.drawable.ww;
            case "V":
                return R.drawable.vv;
            case "U":
                return R.drawable.uu;
            case "T":
                return R.drawable.tt;
            case "S":
                return R.drawable.ss;
            case "R":
                return R.drawable.rr;
            case "Q":
                return R.drawable.qq;
            case "P":
                return R.drawable.pp;
            case "O":
                return R.drawable.oo;
            case "N":
                return R.drawable.nn;
            case "M":
                return R.drawable.mm;
            case "L":
                return R.drawable.ll;
            case "K":
                return R.drawable.kk;
            case "J":
                return R.drawable.jj;
            case "I":
                return R.drawable.ii;
            case "H":
                return R.drawable.hh;
            case "G":
                return R.drawable.gg;
            case "F":
                return R.drawable.ff;
            case "E":
                return R.drawable.ee;
            case "D":
                return R.drawable.dd;
            case "C":
                return R.drawable.cc;
            case "B":
                return R.drawable.bb;
            case "A":
                return R.drawable.aa;
            case "+":
                return R.drawable.plus;
            case "=":
                return R.drawable.equal;
            case ")":
                return R.drawable.close_c;
            case "(":
                return R.drawable.open;
            case "&":
                return R.drawable.and;
            case "?":
                return R.drawable.questionmark;
            case "%":
                return R.drawable.mod;
            case "$":
                return R.drawable.doller;
            case "!":
                return R.drawable.ec;
            case " ":
                return R.drawable.space;
        }
        return 0;
    }

    /**
     * Uses Display.getSize; where that method does not exist at runtime, it falls back to the
     * older getWidth and getHeight.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Save and Up (home) are handled here. The method returns false in every case, including after
     * it has handled the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                onSaveClick(null);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return false;
    }


    /**
     * Delegates to getTextureBitmap; both the save path and the text screen take the current
     * canvas from here.
     */
    private Bitmap captureCanvasBitmap() {
        return stickerView.getTextureBitmap();
    }

    /**
     * Leaves freehand mode, captures the canvas and saves it asynchronously; a null capture does
     * nothing. Once the save succeeds, the view is marked saved so the back key no longer asks to
     * confirm exit, and ShareActivity opens with the Uri as data and the file path as an extra,
     * each added only if it is non-null.
     */
    public void onSaveClick(View view) {

        stickerView.setFreeHandDrawMode(false);

        Bitmap resultBitmap = captureCanvasBitmap();
        if (resultBitmap != null) {
            BitmapSaver myAsyncTask = new BitmapSaver(this,
                    resultBitmap,
                    new BitmapSaver.SaveCallback() {
                        @Override
                        public void onImageSaved(final Uri imageUri, final String storedImagePath) {
                            stickerView.setSaved(true);
                            Intent intent = new Intent(PeopleTextScreen.this, ShareActivity.class);
                            if (imageUri != null) {
                                intent.setData(imageUri);
                            }
                            if (storedImagePath != null) {
                                intent.putExtra("savedImagePath", storedImagePath);
                            }
                            startActivity(intent);
                        }
                    });
            myAsyncTask.execute();
        }
    }

    /**
     * Closing the drawing tools is checked separately and does not stop the rest. After that, one
     * press closes one layer, in this order: editor, color swatches, freehand panel. With no panel
     * open, unsaved work brings up the save/discard dialog; saved work shows an ad if one has
     * loaded and leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawController != null && drawController.isShowing()) {
            colorLayout.removeView(stickerView);
            drawController.close();
            colorLayout.setClickable(false);
        } else if (drawController != null) {
            drawController.dismiss();
        }
        if (editorLayout.isShown()) {
            editorLayout.setVisibility(View.GONE);
        } else if (colorsView.isShown()) {
            colorsView.setVisibility(View.GONE);
        } else if (freeHandLayout.isShown()) {
            stickerView.setFreeHandDrawMode(false);
            freeHandLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else if (!stickerView.isSaved()) {

            ExitConfirmDialog.show(this,
                    new ExitConfirmDialog.ExitConfirmListener() {
                        @Override
                        public void onSave() {
                            onSaveClick(null);
                        }

                        @Override
                        public void onDiscard() {
                            if (AdManager.isAdLoaded(getApplication())) {
                                AdManager.showAd(PeopleTextScreen.this);
                            }
                            // Calls the superclass method directly, because calling onBackPressed
                            // would run this chain again and show the dialog again.
                            PeopleTextScreen.super.onBackPressed();
                        }
                    });
        } else {
            if (AdManager.isAdLoaded(getApplication())) {
                AdManager.showAd(PeopleTextScreen.this);
            }
            super.onBackPressed();
        }
    }

    /**
     * Hides the text editor without rebuilding the image, so the current text stays.
     */
    public void onCancel(View view) {
        editorLayout.setVisibility(View.GONE);
    }

    /**
     * Each branch first switches freehand mode to match its tool. Undo and redo turn freehand mode
     * on before they act, and Done turns it off and brings back the bottom bar.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_addtext: {
                colorScrollView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                // The static field has to be set before startActivity so the text screen can read
                // the current canvas; the text comes back through the TextStateHolder listener.
                AddTextActivityLandscape.backgroundBitmap = captureCanvasBitmap();
                startActivity(new Intent(PeopleTextScreen.this, AddTextActivityLandscape.class));
            }
            break;
            case R.id.tv_bgcolors: {
                showColorPicker();
                colorsView.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_drawonimage: {
                colorScrollView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(true);
                bottomBar.setVisibility(View.GONE);
                freeHandLayout.setVisibility(View.VISIBLE);
                colorScrollView.setVisibility(View.GONE);
                colorsView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(true);
                openDrawOnPhoto();
            }
            break;
            case R.id.imageViewColorbtn: {
                stickerView.setFreeHandDrawMode(true);
                openDrawOnPhoto();
            }
            break;
            case R.id.imageViewUndoClick: {
                stickerView.setFreeHandDrawMode(true);
                stickerView.undo();
            }
            break;
            case R.id.imageViewRedoClick: {
                stickerView.setFreeHandDrawMode(true);
                stickerView.redo();
            }
            break;
            case R.id.imageViewDoneClick: {
                bottomBar.setVisibility(View.VISIBLE);
                colorsView.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                if (freeHandLayout.isShown()) {
                    freeHandLayout.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    /**
     * Builds a new drawing tools dialog on each call, starting from the saved brush color and the
     * last brushSettings. Its view is attached to colorRelative and the layout becomes clickable
     * while it is open. A picked color is saved to BrushPreferences, and both picking and
     * canceling make the layout non-clickable again.
     */
    public void openDrawOnPhoto() {
        drawController = new DrawingToolsDialog(this, BrushPreferences.getBrushColor(this), true, new DrawingToolsDialog.OnColorPickedListener() {
            @Override
            public void onColorPicked(DrawingToolsDialog controller, int color) {
                BrushPreferences.setBrushColor(PeopleTextScreen.this, color);
                colorLayout.setClickable(false);
            }

            @Override
            public void onCancel(DrawingToolsDialog controller) {
                colorLayout.setClickable(false);
            }
        }, this, brushSettings);
        if (drawController.isShowing()) {
            colorLayout.removeView(stickerView);
            drawController.close();
        } else {
            colorView = drawController.createView();
            colorLayout = (RelativeLayout) findViewById(R.id.colorRelative);
            colorLayout.addView(colorView);
            drawController.show();
            colorLayout.setClickable(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request code needs RESULT_OK and non-null data. Anything else sets this screen's
        // result to RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && data != null) {

            // Purchase options result: a missing "purcaseType" falls back to the weekly product
            // id. "restore_click" checks existing purchases; any other value launches the purchase
            // flow for that id, and the outcome arrives in onPurchasesUpdated.
            if (requestCode == 104) {
                if (data != null) {
                    String purchaseType = data.getStringExtra("purcaseType");
                    if (purchaseType == null) {
                        purchaseType = "textoverphoto.subscription.weekly01";
                    }
                    if (purchaseType.equals("restore_click")) {
                        BillingHelper.checkAlreadyPurchased(billingClient, this, this);
                    } else {
                        BillingHelper.launchPurchaseFlow(billingClient, this, purchaseType, this);
                    }
                }
            } else if (requestCode == 1100) {
                // The text image screen returns a file location, which is decoded like any other
                // bitmap sticker.
                String url = data.getStringExtra("textimgurl");
                if (url != null) {
                    addBitmapSticker(url);
                }
            } else if (requestCode == 102) {
                String path = data.getStringExtra("path");
                if (path != null) {
                    addBitmapSticker(path);
                }
            } else if (requestCode == 1001) {
                // The sticker picker returns either a list of paths or one "url".
                // THREAD_POOL_EXECUTOR lets the loading run in parallel instead of waiting in
                // AsyncTask's default serial queue behind tasks such as TextBitmapTask.
                ArrayList<String> paths = data.getStringArrayListExtra("StickerpathList");
                if (paths != null) {
                    new StickerLoadTask(paths).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Wraps the single url in a one-item list, so StickerLoadTask handles both
                    // cases the same way.
                    ArrayList<String> path = new ArrayList<String>();
                    path.add(data.getStringExtra("url"));
                    new StickerLoadTask(path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * Resets the brush style and size indices to 0 so the next session starts with the default
     * brush, then releases the bitmaps before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        BrushPreferences.setStyleIndex(this, 0);
        BrushPreferences.setSizeIndex(this, 0);
        if (textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
        stickerView.recycleBitmap();
        super.onDestroy();
    }

    /**
     * Acts only on long taps. It ignores a text sticker that is not selected and an SVG sticker
     * that is hidden, so only the active item can be deleted, through a dialog whose single entry
     * (index 0) removes it.
     */
    @Override
    public void onStickerTapped(Object sticker, boolean longTap) {
        if (longTap) {
            if (sticker instanceof TextArtSticker && !((TextArtSticker) sticker).isSelected()) {
                return;
            }
            if (sticker instanceof StickerItem && !((StickerItem) sticker).getVisible()) {
                return;
            }

            final String[] items = new String[1];
            items[0] = getString(R.string.delete_sticker_dialog_title);

            if (sticker != null) {
                final Object finalSticker = sticker;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                stickerView.removeItem(finalSticker);
                                stickerView.invalidate();
                                // After a removal, an open swatch panel is hidden.
                                if (colorsView.isShown()) {
                                    colorsView.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * A long press on a visible SVG sticker makes it currentSticker and opens or closes the swatch
     * panel; hidden stickers and other types are ignored.
     */
    @Override
    public void onStickerLongPressed(Object sticker, boolean longTap) {
        if (sticker instanceof StickerItem && ((StickerItem) sticker).getVisible()) {
            currentSticker = (StickerItem) sticker;
            if (colorsView.isShown()) {
                colorsView.setVisibility(View.GONE);
            } else {
                colorsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTextStickerEdited(TextStateSnapshot item) {
        // Adds the sticker carried by the edited text snapshot; a null snapshot adds nothing.
        addDrawingObject(item);
    }

    private void addDrawingObject(TextStateSnapshot item) {
        if (item != null) {
            stickerView.addItem(item.getSticker());
            stickerView.invalidate();
        }
    }

    // Loads remote stickers as bitmaps and local ones as SVG stickers.
    private class StickerLoadTask extends AsyncTask<Void, Bitmap, Void> {
        /**
         * Each entry is either a remote URL or an SVG name, told apart in doInBackground.
         */
        private ArrayList<String> paths;

        public StickerLoadTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < paths.size(); i++) {
                // Any path containing "http" (so https as well) counts as remote and is loaded
                // with a blocking ImageLoader call on the worker thread. Every other path is an
                // SVG name, and addSvgSticker posts that sticker to the UI thread itself.
                if (paths.get(i).contains("http")) {
                    Bitmap b = ImageLoader.getInstance().loadImageSync(paths.get(i));
                    publishProgress(b);
                } else {
                    addSvgSticker(paths.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after every path has been handled, for one last redraw.
            stickerView.invalidate();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            // Each publishProgress call carries one bitmap, so only values[0] is read. A failed
            // remote load arrives as null and adds nothing.
            Bitmap mainBitmap = values[0];
            if (mainBitmap != null) {
                if (mainBitmap != null) {
                    ImageSticker drawable = new ImageSticker(mainBitmap, getResources());
                    stickerView.addItem(drawable);
                    // Same placement as addBitmapSticker: centered horizontally, with y =
                    // viewHeight/3 − bitmapHeight/3.
                    int[] position = {stickerView.getWidth() / 2 - mainBitmap.getWidth() / 2, stickerView.getHeight() / 3 - mainBitmap.getHeight() / 3};
                    stickerView.placeSelected(PeopleTextScreen.this, true, position);
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks for confirmation before removing the touched item. The dialog cannot be canceled from
     * outside, so the user has to choose Yes or No; Yes removes the item and redraws.
     */
    @Override
    public void onItemTouched(Object item, TouchController.TouchPoint scaleParams) {
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setTitle(R.string.delete_sticker_dialog_title);
            builder.setMessage(R.string.delete_dilog_confirm_msg);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_yes_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    stickerView.removeItem(item);
                    stickerView.invalidate();
                }
            });
            builder.setNegativeButton(R.string.dialog_no_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Keeps at most one item active. A touched text sticker becomes selected and a touched SVG
     * sticker becomes visible and current, while every other item is deselected or hidden. A null
     * item clears them all. Items are compared by identity (==). Visibility also decides which SVG
     * sticker long-press and delete act on.
     */
    @Override
    public void onEmptyTouch(Object item, TouchController.TouchPoint scaleParams) {
        if (item != null) {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (item == stickerView.getImages().get(i)) {
                    if (item instanceof TextArtSticker) {
                        TextArtSticker textArtSticker = (TextArtSticker) item;
                        if (!textArtSticker.isSelected()) {
                            textArtSticker.setSelected(true);
                            stickerView.invalidate();
                        }
                    }
                    if (item instanceof StickerItem) {
                        StickerItem sticker = (StickerItem) item;
                        if (!sticker.getVisible()) {
                            currentSticker = sticker;
                            sticker.setVisible(true);
                            stickerView.invalidate();
                        }
                    }
                } else {
                    if (stickerView.getImages().get(i) instanceof TextArtSticker) {
                        ((TextArtSticker) stickerView.getImages().get(i)).setSelected(false);
                        stickerView.invalidate();
                    } else if (stickerView.getImages().get(i) instanceof StickerItem) {
                        ((StickerItem) stickerView.getImages().get(i)).setVisible(false);
                        stickerView.invalidate();
                    }
                }
            }
        } else {
            for (int i = 0; i < stickerView.getImages().size(); i++) {
                if (stickerView.getImages().get(i) instanceof TextArtSticker) {
                    ((TextArtSticker) stickerView.getImages().get(i)).setSelected(false);
                    stickerView.invalidate();
                } else if (stickerView.getImages().get(i) instanceof StickerItem) {
                    ((StickerItem) stickerView.getImages().get(i)).setVisible(false);
                    stickerView.invalidate();
                }
            }
        }
    }

    /**
     * Upper-cases the input so every letter maps in getLetterDrawableId. Example: "hi" becomes
     * "HI", and createTextBitmap draws it as " HI ". Empty input only shows a toast and keeps the
     * current image. The editor closes in both cases.
     */
    public void onDone(View view) {
        textValue = nameEditText.getText().toString().toUpperCase();
        editorLayout.setVisibility(View.GONE);
        if (!textValue.isEmpty()) {
            new TextBitmapTask().execute();
        } else {
            Toast
                    .makeText(this, getString(R.string.msg_writesomething), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void onBackPressClick(View view) {
        onBackPressed();
    }


    /**
     * Opens the picker at the last confirmed background color. OK stores the picked color and
     * applies it to the view; Cancel changes nothing.
     */
    public void showColorPicker() {
        final ColorPickerDialog dialog = new ColorPickerDialog(this, backgroundColor);
        dialog.setTitle(getString(R.string.msg_pick_color));
        dialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                int color = dialog.getColor();
                if (stickerView != null) {
                    backgroundColor = color;
                    stickerView.setBGColor(color);
                }
            }
        });
        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        dialog.show();
    }

    /**
     * A null result is logged and ignored. The response code is stored for the acknowledgment
     * report that comes later. Only OK goes on to processing, and the purchases, even a null list,
     * are handed to BillingHelper.processPurchases; every other listed code is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult == null) {
            Log.wtf("km", "onPurchasesUpdated: null BillingResult");
            return;
        }
        billingResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String responseDetail = "onPurchasesUpdated: responseCode:" + billingResponseCode + ",debugMessage" + debugMessage;

        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("km", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("km", "onPurchasesUpdated: User canceled the purchase");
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
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    BillingHelper.processPurchases(billingClient, null, this);
                } else {
                    if (purchases.size() > 0)
                        purchaseReceived = true;
                    BillingHelper.processPurchases(billingClient, purchases, this);
                }
                break;
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // developerPayload is a shared static field. initBilling sets it to this class's simple
        // name, and the method returns early while it holds any other value.
        if (!BillingHelper.developerPayload.equals(PeopleTextScreen.class.getSimpleName()))
            return;

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String responseDetail = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + debugMessage;

        // Failure is reported only when the acknowledgment is not OK and no purchase has been
        // received. Example: an acknowledgment error after an update that carried one purchase
        // still takes the success branch.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && !purchaseReceived) {
            BillingHelper.ServerReportTask serverReport = new BillingHelper.ServerReportTask(this, billingResponseCode, responseCode, false);
            serverReport.execute();
        } else {
            BillingHelper.ServerReportTask serverReport = new BillingHelper.ServerReportTask(this, billingResponseCode, responseCode, true);
            serverReport.execute();
            // Records the purchase and then restarts MainActivity as the root of a new task; the
            // clear-task flag removes this screen and anything below it.
            BillingHelper.setPurchased(this,
                    true);

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The item must be a BaseBrush, otherwise the cast throws. Its color, size, opacity (cast to
     * int), hardness and spacing are copied into a new BrushSettings, which the next
     * openDrawOnPhoto passes to the dialog.
     */
    @Override
    public void onDrawingObjectSelected(Object item) {
        if (item != null) {
            stickerView.setDrawingObject(item);
            drawingParams = (BaseBrush) item;
            brushColor = drawingParams.getColor();
            brushSize = drawingParams.getSize();
            brushOpacity = (int) drawingParams.getOpacity();
            brushHardness = drawingParams.getHardness();
            brushSpacing = drawingParams.getSpacing();

            brushSettings = new BrushSettings();
            brushSettings.setColor(brushColor);
            brushSettings.setSize(brushSize);
            brushSettings.setOpacity(brushOpacity);
            brushSettings.setHardness(brushHardness);
            brushSettings.setSpacing(brushSpacing);
        }
    }

    /**
     * Sets developerPayload before anything else, so the acknowledgment callback accepts results
     * meant for this screen. It builds the client with pending purchases enabled and this activity
     * as its listener, then starts the connection. Both connection callbacks are empty, so neither
     * the setup result nor a disconnect is acted on here.
     */
    public void initBilling() {
        BillingHelper.developerPayload = PeopleTextScreen.class.getSimpleName();
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
}
