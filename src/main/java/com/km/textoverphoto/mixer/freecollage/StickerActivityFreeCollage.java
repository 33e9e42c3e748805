/*
 * Runs the free-form collage editor. A StickerViewFreeCollage canvas takes gallery photos, SVG
 * stickers, text-art images, freehand strokes and a tiled background texture, and Save writes the
 * composite and opens the share screen. Bottom-bar clicks in onClick open pickers or panels with
 * startActivityForResult. onActivityResult sends each request code to the step that adds or
 * replaces objects in the view: 100 photos, 200 effects, 1001 stickers, 103 text edit, 104
 * purchase. Two AsyncTasks decode images off the UI thread and post view changes back to it, tap
 * callbacks from the view drive selection, editing and deletion, and a Play Billing client serves
 * the sticker purchase path.
 */
package com.km.textoverphoto.mixer.freecollage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.km.alphabetpip.ShareActivity;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.drawonphotolib.ColorPicker;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.brushstyles.DrawingObjectListener;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.drawonphotolib.drawing.MarkerBrush;
import com.km.drawonphotolib.settings.BrushSettings;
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
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textoverphoto.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import ads.client.core.AdManager;
import com.km.textoverphoto.R;
import com.km.textoverphoto.mixer.EffectsActivity;
import com.km.textoverphoto.mixer.EffectsConfig;
import settings.color.ColorPrefs;
import com.km.textoverphoto.mixer.freecollage.core.CollageImage;
import com.km.textoverphoto.mixer.freecollage.core.TouchDispatcher.CollageItem;
import com.km.textoverphoto.mixer.image.BitmapLoader;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the listener for its own clicks, touches, canvas taps, brush changes, text-state
 * updates, exit-dialog choices and billing callbacks, so the fields below are shared state that
 * these callbacks read and write in turn.
 */
public class StickerActivityFreeCollage extends AppCompatActivity implements View.OnClickListener, StickerViewFreeCollage.StickerTapListener, DrawingObjectListener, TextStateHolder.OnTextStateListener, View.OnTouchListener, ExitConfirmDialog.ExitConfirmListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Output folder built from EffectsConfig.collagePath in onCreate and created there when
     * absent; being static, it is shared by every instance of this screen.
     */
    private static File collageDirectory;
    private Context appContext;
    /**
     * Brush state copied from the last DrawingObject in onDrawingObjectSet; setupDrawTool hands it
     * to each new ColorPicker, and it stays null until a brush is first set.
     */
    private BrushSettings brushSettings;
    /**
     * Last brush width from the slider, clamped to at least 10; it stays 0 until the user moves
     * the slider, because the listener is attached after setProgress(10).
     */
    private int brushSize;
    private SeekBar brushSeekBar;
    /**
     * Copies of the current brush's color, alpha, width, hardness and spacing, filled in together
     * by onDrawingObjectSet.
     */
    private int drawColor;
    private int drawAlpha;
    private int drawWidth;
    private int drawHardness;
    private int drawSpacing;
    private View colorView;
    private RelativeLayout colorContainer;
    private LinearLayout seekBarLayout;
    private ProgressDialog savingDialog;
    /**
     * Current freehand color and brush picker; setupDrawTool builds a new one on each open and
     * dismisses it when it is already showing.
     */
    public ColorPicker drawController;
    private com.km.textoverphoto.utility.TextArtSticker lastTextSticker;
    /**
     * Text sticker sent to TextArtLibActivity under request 103; when the edit returns,
     * onActivityResult removes it from the view before adding the edited image, then sets this
     * back to null.
     */
    private com.km.textoverphoto.utility.TextArtSticker pendingTextSticker;
    private DrawingObject drawingObject;
    /**
     * Object last touched on the canvas; the effects result under request 200 finds its match in
     * the view's image list and swaps in the edited bitmap.
     */
    private Object pendingEditObject;
    /**
     * Output file handed to EffectsActivity; read back when request 200 returns and reset to null
     * afterwards.
     */
    String effectSavePath;
    private StickerViewFreeCollage stickerView;
    /**
     * SVG sticker whose colors the palette swatches change; set when a sticker is added, made
     * visible by a tap or tapped on its handle.
     */
    private StickerItem selectedSticker;
    /**
     * Display size in pixels, measured in onCreate before the first texture is built;
     * createTextureBitmap sizes every texture to it.
     */
    private Point screenSize;
    private View textureOptions;
    private View topBar;
    private View colorPalette;
    private RelativeLayout rootLayout;
    /**
     * Resource id of the texture now on the canvas; it is also sent to the text editor as
     * EXTRA_TEXTURE.
     */
    private int textureResId;
    private boolean useAltColor;
    private BillingClient billingClient;
    /**
     * Response code of the latest purchase update, kept so the acknowledgement callback can report
     * it together with its own code.
     */
    private int billingResponseCode;
    /**
     * Set when an OK purchase update carried at least one purchase; the acknowledgement callback
     * then counts the purchase as done even when acknowledgement itself did not return OK.
     */
    private boolean hasPurchases;
    private LinearLayout texturesContainer;

    /**
     * Bottom-bar option rows whose selected flag marks the active tool; clearOptionSelection
     * resets all five at once.
     */
    private LinearLayout textOption;
    private LinearLayout drawOption;
    private LinearLayout textureOption;
    private LinearLayout stickerOption;
    private LinearLayout imageOption;
    private AppCompatImageView addTextIcon;
    private AppCompatImageView drawIcon;
    private AppCompatImageView textureIcon;
    private AppCompatImageView openImageIcon;
    private TextView addTextLabel;
    private TextView drawLabel;
    private TextView textureLabel;
    private TextView openImageLabel;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Fills a Point with the display size. Display.getSize is missing on the oldest platforms, and
     * there the NoSuchMethodError fallback reads the older getWidth and getHeight instead.
     */
    @Deprecated
    @SuppressLint({"NewApi"})
    private static Point getDisplaySize(Display display) {
        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError unused) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * The snapshot comes from the view's getTextureBitmap; Add Text and Save both call this, Save
     * only after clearing every selection.
     */
    private Bitmap captureCanvasBitmap() {
        return stickerView.getTextureBitmap();
    }

    /**
     * Reads one SVG sticker by name, scales its paths into a square one third of the view width
     * and posts the result to addSticker. The scale keeps aspect ratio and centers: a 200 by 100
     * SVG in a 900-pixel-wide view gets a 300 by 300 box and a factor of min(300/200, 300/100) =
     * 1.5, so it becomes 300 by 150, moved down 75 pixels.
     */
    private void loadSvgSticker(String name) {
        // The file path joins the directory TemplateDownloadTask.getUnzipDir returns for the given
        // address, the sticker name and the .svg suffix.
        PathInfo pathInfo = PathLoader.loadFromFile(this, TemplateDownloadTask.getUnzipDir(this, "https://cdn.example/textover/svgs.zip") + "/" + name + ".svg");
        // A sticker whose SVG file is missing adds nothing.
        if (pathInfo == null) return;
        List<SvgStickerObject> segments = pathInfo.getSegments();
        RectF svgBounds = new RectF(0.0f, 0.0f, pathInfo.getWidth(), pathInfo.getHeight());
        // Integer division happens before the float conversion, and the view width is used for
        // both sides, so the target box is always square.
        RectF stickerBounds = new RectF(0.0f, 0.0f, stickerView.getWidth() / 3, stickerView.getWidth() / 3);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(svgBounds, stickerBounds, Matrix.ScaleToFit.CENTER);
        // The paths are transformed in place, so the segment list passed on already has its final
        // size and position.
        for (SvgStickerObject segment : segments) {
            segment.getPath().transform(matrix);
        }
        // ImageLoadTask calls this off the UI thread, so the view is changed on the UI thread.
        runOnUiThread(() -> addSticker(segments, (int) stickerBounds.width(), (int) stickerBounds.height()));
    }

    /**
     * Returns a uniformly chosen element: nextInt(length) yields 0 to length minus 1, so an array
     * of 5 gives an index from 0 to 4. An empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static int pickRandom(int[] values) {
        return values[new Random().nextInt(values.length)];
    }

    /**
     * Slides the freehand top bar and the bottom bar out of sight while the user draws; onTouch
     * calls it on ACTION_DOWN and showBottomBars undoes it on ACTION_UP.
     */
    private void hideBottomBars() {
        // View.animate exists from API 12; on older platforms the bars are simply hidden instead
        // of animated.
        if (Build.VERSION.SDK_INT >= 12) {
            // Moving each bar by three times its own height pushes it well past its edge; a
            // 150-pixel bar moves 450 pixels.
            topBar.animate().translationY(topBar.getHeight() * 3).setInterpolator(new AccelerateInterpolator(2.0f));
            findViewById(R.id.layoutBottomBar).animate().translationY(findViewById(R.id.layoutBottomBar).getHeight() * 3).setInterpolator(new AccelerateInterpolator(2.0f));
            return;
        }
        topBar.setVisibility(View.GONE);
        findViewById(R.id.layoutBottomBar).setVisibility(View.GONE);
    }


    /**
     * Links the palette slider to a row of swatches: each color change passes the shades of that
     * color to ColorSwatchBuilder for the layout_items row, and tapping a swatch paints both fill
     * and outline of the selected SVG sticker. Swatch taps rely on selectedSticker having been
     * set, which happens whenever a sticker is added or tapped.
     */
    private void setupColorPalette() {
        ColorPaletteSeekBar colorPaletteSeekBar = (ColorPaletteSeekBar) findViewById(R.id.colorSlider);
        colorPaletteSeekBar.setOnColorChangeListener(new ColorPaletteSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(int barPosition, int alphaPosition, int color) {
                int[] shades = ColorPaletteUtils.getShades(color);
                ColorSwatchBuilder.addSwatches(StickerActivityFreeCollage.this, (LinearLayout) StickerActivityFreeCollage.this.colorPalette.findViewById(R.id.layout_items), new ColorSwatchListener() {
                    @Override
                    public void onColorSelected(int color) {
                        selectedSticker.setFillColor(color);
                        selectedSticker.setOutlineColor(color);
                        // postInvalidate queues the redraw, so it works whichever thread the
                        // swatch callback runs on.
                        stickerView.postInvalidate();
                    }

                    @Override
                    public void onItemSelected(String item) {
                    }
                }, shades);
            }
        });
    }


    /**
     * Looks up the palette, the five option rows and their icons and labels, then tints icons and
     * labels with color state lists on API 21 and later. The sticker icon and label are kept only
     * as locals and get no tint. onCreate runs this before clearOptionSelection, which needs the
     * option rows.
     */
    private void bindViews() {
        colorPalette = findViewById(R.id.view_colors);
        setupColorPalette();
        
        textOption = findViewById(R.id.ll_text);
        drawOption = findViewById(R.id.ll_draw);
        textureOption = findViewById(R.id.ll_texture);
        stickerOption = findViewById(R.id.ll_sticker);
        imageOption = findViewById(R.id.ll_image);

        addTextIcon = findViewById(R.id.imageViewAddText);
        drawIcon = findViewById(R.id.imageViewDrawFreehand);
        textureIcon = findViewById(R.id.imageViewTexture);
        AppCompatImageView stickerIcon = findViewById(R.id.imageViewSticker);
        openImageIcon = findViewById(R.id.imageViewOpenImage);

        addTextLabel = findViewById(R.id.textViewAddText);
        drawLabel = findViewById(R.id.textViewDrawFreehand);
        textureLabel = findViewById(R.id.textViewTexture);
        TextView stickerLabel = findViewById(R.id.textViewSticker);
        openImageLabel = findViewById(R.id.textViewOpenImage);

        // setImageTintList is an API 21 method, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            addTextIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_collage_option_icon));
            drawIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_collage_option_icon));
            textureIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_collage_option_icon));
            openImageIcon.setImageTintList(ContextCompat.getColorStateList(this, R.color.selector_collage_option_icon));

            addTextLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_collage_option_text));
            drawLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_collage_option_text));
            textureLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_collage_option_text));
            openImageLabel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_collage_option_text));
        }
    }

    /**
     * Builds a StickerItem from SVG segments, gives it edit and delete handle icons, adds it to
     * the view, centers it and makes it the selected sticker with the default style. Earlier
     * stickers are deselected first, so only the new one is marked. Centering a 300 by 300 sticker
     * in a 1080 by 1500 view gives origin 390, 600.
     */
    private void addSticker(List<SvgStickerObject> list, int stickerWidth, int stickerHeight) {
        deselectAllStickers();
        StickerItem stickerItem = new StickerItem(stickerWidth, stickerHeight, list, getResources());
        // 48dp handle icons; at density 3.0 this is 144 pixels a side.
        int iconSize = dpToPixels(48.0f, getResources());
        
        Drawable editDrawable;
        Drawable deleteDrawable;
        // API 21 and later use the button drawables; older platforms fall back to a different pair
        // of drawables.
        if (Build.VERSION.SDK_INT >= 21) {
            editDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_color_button);
            deleteDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_sticker_delete_button);
        } else {
            editDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_edit_);
            deleteDrawable = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_delete_icon);
        }
        // MULTIPLY tints both icons with the accent color before they are turned into bitmaps.
        editDrawable.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        deleteDrawable.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        
        Bitmap editIcon = DrawableUtils.drawableToBitmap(editDrawable, iconSize, iconSize);
        // The right handle gets the delete icon and the left the edit icon; onItemSelected treats
        // a right-icon tap as a delete request.
        stickerItem.setRightIcon(DrawableUtils.drawableToBitmap(deleteDrawable, iconSize, iconSize));
        stickerItem.setLeftIcon(editIcon);
        stickerItem.setVisible(true);
        stickerItem.setEmbossColor(ContextCompat.getColor(getBaseContext(), R.color.white));
        stickerItem.setEmbossWidth(2);
        stickerItem.setCornerRadius(0.0f);
        stickerView.addObject(stickerItem);

        // Center the sticker in the view
        int width = stickerView.getWidth() / 2 - stickerWidth / 2;
        int height = stickerView.getHeight() / 2 - stickerHeight / 2;

        int[] origin = new int[2];
        origin[0] = width;
        origin[1] = height;

        // placeLastSticker positions the object added most recently, which is why addObject has to
        // come first.
        stickerView.placeLastSticker(this, origin);
        selectedSticker = stickerItem;
        styleSelectedSticker();
    }

    /**
     * Unhighlights all five bottom-bar options before a new tool is chosen.
     */
    private void clearOptionSelection() {
        textOption.setSelected(false);
        drawOption.setSelected(false);
        textureOption.setSelected(false);
        stickerOption.setSelected(false);
        imageOption.setSelected(false);
    }

    /**
     * Shows a dialog for a tapped collage photo with delete, apply-effects and cancel icons; it is
     * not cancelable, so only one of those icons closes it. The effects choice sends the photo's
     * path and a fresh output path to EffectsActivity under request 200, and onActivityResult
     * later swaps the edited bitmap into the same object.
     */
    private void showImageDialog(final Object obj, CollageItem collageItem) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_dialog1);
        ImageView deleteIcon = (ImageView) dialog.findViewById(R.id.imageViewDeletePhoto);
        ImageView filterIcon = (ImageView) dialog.findViewById(R.id.imageViewFilterPhoto);
        ImageView cancelIcon = (ImageView) dialog.findViewById(R.id.imageViewCancel);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerView.removeImage(obj);
                dialog.dismiss();
            }
        });
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingEditObject = obj;
                // The output name is the effects folder plus the current time in milliseconds, so
                // each edit gets its own file.
                File file = new File(EffectsConfig.create(appContext).effectsPath + System.currentTimeMillis() + ".jpeg");
                effectSavePath = file.getAbsolutePath();
                // The cast holds because onItemTouchDown opens this dialog only for CollageImage
                // objects.
                String imagePath = ((CollageImage) obj).getImagePath();
                Intent intent = new Intent();
                intent.putExtra("inputpath", imagePath);
                intent.putExtra("savepath", effectSavePath);
                intent.setClass(StickerActivityFreeCollage.this, EffectsActivity.class);
                StickerActivityFreeCollage.this.startActivityForResult(intent, 200);
                dialog.dismiss();
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reverses hideBottomBars, sliding both bars back to translation 0 with deceleration, or
     * making them visible again below API 12.
     */
    private void showBottomBars() {
        if (Build.VERSION.SDK_INT >= 12) {
            topBar.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
            findViewById(R.id.layoutBottomBar).animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f));
            return;
        }
        topBar.setVisibility(View.VISIBLE);
        findViewById(R.id.layoutBottomBar).setVisibility(View.VISIBLE);
    }

    /**
     * Applies the default look to the selected SVG sticker: primary-color fill, primary outline of
     * width 1 and square corners; with no selected sticker it does nothing.
     */
    private void styleSelectedSticker() {
        StickerItem stickerItem = selectedSticker;
        if (stickerItem != null) {
            stickerItem.setFillColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setOutlineWidth(1);
            selectedSticker.setOutlineColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary));
            selectedSticker.setCornerRadius(0.0f);
        }
    }

    /**
     * Photos picked under request 100; CollageBuildTask reads this list on its worker thread, and
     * each pick replaces it with a new list.
     */
    ArrayList<Uri> selectedImageUris;


    /**
     * Adds one thumbnail per entry of EffectsConfig.textureIds to the texture strip. Each
     * thumbnail's view id is its index plus 1000, and the click handler subtracts 1000 to find the
     * texture again: index 3 gets id 1003 and maps back to textureIds[3].
     */
    private void populateTextureCategories() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int index = 0;
        while (true) {
            int[] textureIds = EffectsConfig.textureIds;
            if (index >= textureIds.length) {
                return;
            }
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.free_collage_layout_category, null);
            relativeLayout.setId(index+1000);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click records the texture id and rebuilds the full-screen tiled bitmap;
                    // when that fails for lack of memory, the texture already on the canvas stays.
                    int textureId = EffectsConfig.textureIds[view.getId() - 1000];
                    textureResId = textureId;
                    Bitmap texture = createTextureBitmap(textureId);
                    if (texture != null) {
                        stickerView.setTexture(texture);
                        stickerView.invalidate();
                    }
                }
            });
            ((ImageView) relativeLayout.findViewById(R.id.imageViewCategoryIcon)).setBackgroundResource(textureIds[index]);
            texturesContainer.addView(relativeLayout);
            index++;
        }
    }

    /**
     * Adds the sticker carried by a text-state snapshot; the text option is unhighlighted even
     * when the snapshot is null and nothing is added.
     */
    private void addTextSticker(TextStateSnapshot snapshot) {
        textOption.setSelected(false);
        if (snapshot != null) {
            stickerView.addObject(snapshot.getSticker());
            stickerView.invalidate();
        }
    }

    /**
     * Turns a text-art image into a sticker near the view center. isFile picks BitmapFactory for a
     * local file or the image loader for a URI; a file sticker is also tied to
     * TextArtLibActivity.selectedTextView and gets an edit handle, and both kinds get a close
     * handle. A bitmap that fails to load adds nothing.
     */
    private void addTextImage(String path, boolean isFile) {
        Bitmap bitmap;
        if (isFile) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            bitmap = ImageLoader.getInstance().loadImageSync(path);
        }
        if (bitmap != null) {
            com.km.textoverphoto.utility.TextArtSticker textArtSticker = new com.km.textoverphoto.utility.TextArtSticker(bitmap, getResources());
            textArtSticker.setBorderVisible(false);
            textArtSticker.setTextArt(true);
            if (isFile) {
                textArtSticker.setTextArtView(TextArtLibActivity.selectedTextView);
            }
            stickerView.addSticker(textArtSticker);
            TextView textView = TextArtLibActivity.selectedTextView;
            // The text is copied only when a selected text view exists and its text is not equal
            // to the empty string.
            if (!(textView == null || textView.getText().equals(""))) {
                textArtSticker.setText(TextArtLibActivity.selectedTextView.getText().toString());
            }
            int width = stickerView.getWidth() / 2;
            int height = stickerView.getHeight() / 2;
            int bitmapHeight = bitmap.getHeight();
            // The box is centered on the view: for a 1000 by 1600 view and a 400 by 200 bitmap the
            // center is 500, 800 and the box runs from 300, 600 to 700, 1000, half the width but
            // the full height on each side.
            RectF rectF = new RectF(width - (bitmap.getWidth() / 2), height - bitmap.getHeight(), width + (bitmap.getWidth() / 2), height + bitmapHeight);
            textArtSticker.setBorderColor(Color.parseColor("#ff6600"));
            if (isFile) {
                textArtSticker.setLeftHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.edit));
            }
            textArtSticker.setRightHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.close));
            stickerView.loadImages(this, rectF, true);
            stickerView.invalidate();
        }
    }

    /**
     * Creates the Play Billing client with this activity as purchase listener and starts its
     * connection; both setup callbacks are empty. The developer payload set here is what
     * onAcknowledgePurchaseResponse checks before acting.
     */
    public void setupBilling() {
        BillingHelper.developerPayload = StickerActivityFreeCollage.class.getSimpleName();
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

    /**
     * Toggles the freehand color and brush picker. An open picker is dismissed; otherwise a new
     * ColorPicker is built from the saved color and the last brushSettings, its view is added to
     * colorRelative, and the container takes clicks until onDrawingObjectSet turns that off. A
     * picked color is saved to ColorPrefs, so the next picker starts from it.
     */
    public void setupDrawTool() {
        if (this.drawController != null && this.drawController.isShowing()) {
            drawController.dismiss();
            return;
        }
        drawController = new ColorPicker(this, ColorPrefs.getColor(this), true, new ColorPicker.OnColorPickedListener() {
            @Override
            public void onColorPicked(ColorPicker controller, int color) {
                ColorPrefs.setColor(StickerActivityFreeCollage.this, color);
            }

            @Override
            public void onCancel(ColorPicker controller) {
            }
        }, this, this.brushSettings);
        this.colorView = drawController.getView();
        this.colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
        this.colorContainer.setClickable(true);
        this.colorContainer.addView(this.colorView);
        this.drawController.show();
    }

    /**
     * Handles purchase updates by response code: -2 feature not supported, 5 developer error, 1
     * user canceled, 7 already owned and 8 not owned are only logged. 0, meaning OK, passes the
     * purchases to BillingHelper.processPurchases, with null when the list is missing. The code is
     * stored first so onAcknowledgePurchaseResponse can report it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult == null) {
            Log.wtf("km", "onPurchasesUpdated: null BillingResult");
            return;
        }
        this.billingResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String status = "onPurchasesUpdated: responseCode:" + this.billingResponseCode + ",debugMessage" + debugMessage;
        int i = this.billingResponseCode;
        if (i != -2) {
            if (i != 5) {
                if (i != 0) {
                    if (i != 1) {
                        if (i != 7) {
                            if (i == 8) {
                                Log.i("km", "onPurchasesUpdated: The user does not own this item");
                            }
                            return;
                        }
                        Log.i("km", "onPurchasesUpdated: The user already owns this item");
                        return;
                    }
                    Log.i("km", "onPurchasesUpdated: User canceled the purchase");
                    return;
                } else if (list == null) {
                    BillingHelper.processPurchases(this.billingClient, null, this);
                    return;
                } else {
                    // A non-empty list sets hasPurchases, which the acknowledgement step accepts
                    // as success.
                    if (list.size() > 0) {
                        this.hasPurchases = true;
                    }
                    BillingHelper.processPurchases(this.billingClient, list, this);
                    return;
                }
            }
            Log.e("km", "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
            return;
        }
        Log.i("km", "onPurchasesUpdated: The feature is not supported");
    }

    /**
     * Acts only while BillingHelper's payload still names this class. A response code of 0, or an
     * earlier update that carried purchases, reports success through ServerReportTask, marks the
     * app purchased and starts MainActivity while finishing this screen; otherwise a failure
     * report is sent with both codes.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (BillingHelper.developerPayload.equals(StickerActivityFreeCollage.class.getSimpleName())) {
            int responseCode = billingResult.getResponseCode();
            String status = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + billingResult.getDebugMessage();
            if (billingResult.getResponseCode() == 0 || this.hasPurchases) {
                new BillingHelper.ServerReportTask(this, this.billingResponseCode, responseCode, true).execute(new Void[0]);
                BillingHelper.setPurchased(this, true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            new BillingHelper.ServerReportTask(this, this.billingResponseCode, responseCode, false).execute(new Void[0]);
        }
    }

    /**
     * Right-icon tap on a canvas object opens a one-item dialog whose only entry, index 0, deletes
     * the object. The dialog appears only for a text sticker that is selected or an SVG sticker
     * that is visible; deleting also hides the color palette if it is showing.
     */
    @Override
    public void onItemSelected(final Object obj, boolean byRightIcon) {
        if (byRightIcon) {
            if (obj instanceof com.km.textoverphoto.utility.TextArtSticker && !((com.km.textoverphoto.utility.TextArtSticker) obj).isSelected()) {
                return;
            }
            if (obj instanceof StickerItem && !((StickerItem) obj).getVisible()) {
                return;
            }
            String[] strArr = {getString(R.string.delete_sticker_dialog_title)};
            if (obj != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(strArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            stickerView.removeImage(obj);
                            stickerView.invalidate();
                            if (colorPalette.isShown()) {
                                colorPalette.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * With the flag set on a selected text sticker, this starts TextArtLibActivity in edit mode
     * under request 103, passing styling drawables and the current texture and remembering the
     * sticker as pendingTextSticker. Otherwise a visible SVG sticker becomes the selected sticker,
     * the text option is highlighted, the other panels close, drawing stops and the color palette
     * toggles.
     */
    @Override
    public void onItemDeselected(Object obj, boolean byRightIcon) {
        if (byRightIcon && (obj instanceof com.km.textoverphoto.utility.TextArtSticker)) {
            com.km.textoverphoto.utility.TextArtSticker textArtSticker = (com.km.textoverphoto.utility.TextArtSticker) obj;
            if (textArtSticker.isSelected()) {
                pendingTextSticker = textArtSticker;
                Intent intent = new Intent(this, TextArtLibActivity.class);
                intent.putExtra(TextArtExtras.EXTRA_SHOW_STICKERS, false);
                intent.putExtra(TextArtExtras.EXTRA_UPPER_TAB, R.drawable.text_art_lib_upper_tab);
                intent.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND, R.drawable.text_art_lib_sub_tab_selected_background);
                intent.putExtra(TextArtExtras.EXTRA_EDIT_MODE, true);
                intent.putExtra(TextArtExtras.EXTRA_SHOW_TEMPLATES, false);
                intent.putExtra(TextArtExtras.EXTRA_BOTTOM_ICONS_BACKGROUND, R.drawable.text_art_lib_bg_bottomicons);
                intent.putExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, R.drawable.text_art_lib_bg_fontsize_txtart);
                intent.putExtra(TextArtExtras.EXTRA_TICK_MARK, R.drawable.text_art_lib_ic_tickmark);
                intent.putExtra(TextArtExtras.EXTRA_INPUT_TEXT_FIELD, R.drawable.text_art_lib_inputtextfield);
                intent.putExtra(TextArtExtras.EXTRA_LIST_ITEM_NORMAL, R.drawable.text_art_lib_listview_normal);
                intent.putExtra(TextArtExtras.EXTRA_LIST_ITEM_SELECTED, R.drawable.text_art_lib_listview_selected);
                intent.putExtra(TextArtExtras.EXTRA_THUMB, R.drawable.text_art_lib_thumb);
                intent.putExtra(TextArtExtras.EXTRA_PROGRESS, R.drawable.progress);
                intent.putExtra(TextArtExtras.EXTRA_TEXTURE, this.textureResId);
                // The static selectedTextView is set to the sticker's own text view before launch;
                // addTextImage reads the same field when the result comes back.
                TextArtLibActivity.selectedTextView = pendingTextSticker.getTextArtView();
                startActivityForResult(intent, 103);
                return;
            }
        }
        if (obj instanceof StickerItem) {
            StickerItem stickerItem = (StickerItem) obj;
            if (stickerItem.getVisible()) {
                selectedSticker = stickerItem;
                clearOptionSelection();
                textOption.setSelected(true);
                topBar.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                stickerView.setFreeHandDrawMode(false);
                if (this.colorPalette.isShown()) {
                    this.colorPalette.setVisibility(View.GONE);
                } else {
                    this.colorPalette.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * TextStateHolder reaches this through the listener registered in onCreate; the snapshot's
     * sticker goes onto the canvas.
     */
    @Override
    public void onTextStickerEdited(TextStateSnapshot snapshot) {
        addTextSticker(snapshot);
    }

    /**
     * The exit dialog's save choice reuses the Save button's click handling by clicking it.
     */
    @Override
    public void onSave() {
        findViewById(R.id.imageViewSave).performClick();
    }

    /**
     * Routes results by request code: 100 picked photos, 200 effects output, 1001 chosen stickers,
     * 103 edited text, 104 purchase choice. A non-OK result only sets this activity's own result
     * to canceled. Every branch sits in one try, so an exception, such as one from a missing
     * intent, is printed and the screen carries on.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        try {
            if (i2 == RESULT_OK) {
                // Any OK result, even one with no branch here such as 1100 from Add Text, clears
                // the saved flag, so leaving will ask for confirmation.
                stickerView.setSaved(false);
                if (i != 100) {
                    if (i != 200) {
                        if (i != 1001) {
                            if (i != 103) {
                                if (i == 104 && intent != null) {
                                    // The key is spelled purcaseType; a missing value falls back
                                    // to a fixed subscription product id, and restore_click checks
                                    // existing purchases instead of starting a purchase.
                                    String stringExtra = intent.getStringExtra("purcaseType");
                                    if (stringExtra == null) {
                                        stringExtra = "textoverphoto.subscription.weekly01";
                                    }
                                    if (stringExtra.equals("restore_click")) {
                                        BillingHelper.checkAlreadyPurchased(this.billingClient, this, this);
                                        return;
                                    }
                                    BillingHelper.launchPurchaseFlow(this.billingClient, this, stringExtra, this);
                                }
                            } else if (i2 == RESULT_OK && intent != null) {
                                // The edited text comes back as an image path; the old sticker is
                                // removed and the new image added with isFile true, which gives it
                                // an edit handle again.
                                String stringExtra2 = intent.getStringExtra("textimgurl");
                                if (stringExtra2 != null) {
                                    if (pendingTextSticker != null) {
                                        stickerView.removeImage(pendingTextSticker);
                                    }
                                    addTextImage(stringExtra2, true);
                                    pendingTextSticker = null;
                                }
                            }
                        } else {
                            // Several stickers arrive as StickerpathList; otherwise the single url
                            // extra is wrapped in a list. executeOnExecutor with the thread pool
                            // lets the task run alongside other AsyncTasks instead of queuing
                            // behind them.
                            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("StickerpathList");
                            if (stringArrayListExtra != null) {
                                new ImageLoadTask(stringArrayListExtra).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(intent.getStringExtra("url"));
                                new ImageLoadTask(arrayList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } else {
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                extras.getBoolean("bitmapchanged");
                            }
                        }
                        // The edited file is decoded with 300 and 300 as BitmapLoader's size
                        // arguments and replaces the bitmap and path of the object that opened the
                        // dialog, matched by equals; only the first match changes.
                        Bitmap editedBitmap = BitmapLoader.decodeFile(this, effectSavePath, 300, 300);
                        for (Object next : stickerView.getImages()) {
                            if (next.equals(pendingEditObject)) {
                                ((CollageImage) next).setBitmap(editedBitmap);
                                ((CollageImage) next).setImagePath(effectSavePath);
                                ((CollageImage) next).setEdited(true);
                                break;
                            }
                        }
                        stickerView.invalidate();
                        effectSavePath = null;
                    }
                } else {
                    // The list is replaced before the checks, so a failed or empty pick leaves it
                    // empty.
                    selectedImageUris = new ArrayList<>();
                    if (i2 != RESULT_OK || intent == null || (intent.getClipData() == null && intent.getData() == null)) {
                        imageOption.setSelected(false);
                        return;
                    }
                    if (intent.getClipData() == null) {
                        // A single pick comes as the data, not as ClipData.
                        selectedImageUris.add(intent.getData());
                    } else {
                        // With multiple selection each ClipData item carries one uri, kept in pick
                        // order.
                        int itemCount = intent.getClipData().getItemCount();
                        for (int index = 0; index < itemCount; index++) {
                            Uri uri = intent.getClipData().getItemAt(index).getUri();
                            selectedImageUris.add(uri);
                        }
                    }
                    // Decoding runs in CollageBuildTask; the image option is unhighlighted right
                    // away, before the photos appear.
                    new CollageBuildTask().execute();
                    imageOption.setSelected(false);
                }
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each back press closes only the topmost open layer, in this order: draw picker, freehand top
     * bar, color palette, texture panel. With nothing open, a saved canvas leaves after an ad if
     * one is ready, deleting the temp folder, releasing the view and clearing and stopping the
     * image loader; unsaved work opens ExitConfirmDialog instead.
     */
    @Override
    public void onBackPressed() {
        stickerView.setFreeHandDrawMode(false);
        // Reset menu selections
        clearOptionSelection();

        // Close drawing tool if open
        if (this.drawController != null && this.drawController.isShowing()) {
            this.colorContainer.setClickable(false);
            this.colorContainer.removeView(this.stickerView);
            this.drawController.dismiss();
        }
        // Close top bar if open
        else if (this.topBar.isShown()) {
            this.topBar.setVisibility(View.GONE);
            this.topBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
        }
        // Close color palette if open
        else if (colorPalette.isShown()) {
            colorPalette.setVisibility(View.GONE);
        }
        // Close textures panel if open
        else if (textureOptions.isShown()) {
            // The panel is hidden in onAnimationEnd, so the slide-down plays before it disappears.
            Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    textureOptions.setVisibility(View.GONE);
                }
            });
            textureOptions.startAnimation(hideAnim);
        }
        // Exit directly when saved, otherwise ask for confirmation
        else {
            if (stickerView.isSaved()) {
                if (AdManager.isAdReady(getApplication()))
                    AdManager.showAd(this);
                deleteRecursively(new File(EffectsConfig.create(this.getBaseContext()).tempPath));
                stickerView.releaseResources();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().stop();
                System.gc();
                super.onBackPressed();

            } else {
                ExitConfirmDialog.show(this, this);
            }

        }
    }

    /**
     * Single click handler for the bottom bar, the freehand top bar and the texture panel. Most
     * tool buttons first clear the highlight, close the other panels and switch freehand drawing
     * on or off before opening their own tool.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewAddText :
                clearOptionSelection();
                colorPalette.setVisibility(View.GONE);
                textOption.setSelected(true);
                topBar.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                stickerView.setFreeHandDrawMode(false);
                stickerView.setFreeHandDrawMode(false);
                // The canvas snapshot is handed over through a static field of AddTextActivityNew,
                // set before that activity starts.
                AddTextActivityNew.cachedBitmap = captureCanvasBitmap();
                startActivityForResult(new Intent(this, AddTextActivityNew.class), 1100);
                return;
            case R.id.imageViewBack :

                // The back icon skips the panel-closing steps of onBackPressed and goes straight
                // to the saved check and cleanup.
                if (stickerView.isSaved()) {
                    if (AdManager.isAdReady(getApplication()))
                        AdManager.showAd(this);
                    deleteRecursively(new File(EffectsConfig.create(this.getBaseContext()).tempPath));
                    stickerView.releaseResources();
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().stop();
                    System.gc();
                    super.onBackPressed();

                } else {
                    ExitConfirmDialog.show(this, this);
                    return;
                }
                return;
            case R.id.imageViewBrushSize :
                // Brush size shows or hides the size slider and keeps drawing on; INVISIBLE keeps
                // the slider's layout space.
                stickerView.setFreeHandDrawMode(true);
                if (this.seekBarLayout.isShown()) {
                    this.seekBarLayout.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    this.seekBarLayout.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.imageViewColorbtn :
                stickerView.setFreeHandDrawMode(true);
                this.seekBarLayout.setVisibility(View.INVISIBLE);
                // Chooses the first color slot; onCreate reads color_1 or color_2 according to
                // this flag.
                useAltColor = false;
                setupDrawTool();
                return;
            case R.id.imageViewDoneClick :
                // Done ends drawing mode and hides the slider and, if shown, the freehand bar.
                drawOption.setSelected(false);

                stickerView.setFreeHandDrawMode(false);
                this.seekBarLayout.setVisibility(View.INVISIBLE);
                if (this.topBar.isShown()) {
                    this.topBar.setVisibility(View.GONE);
                    return;
                }
                return;

            case R.id.imageViewDrawFreehand :
                clearOptionSelection();
                colorPalette.setVisibility(View.GONE);
                drawOption.setSelected(true);
                textureOptions.setVisibility(View.GONE);
                // Freehand slides the top bar up, turns drawing on and calls setupDrawTool, which
                // closes the picker instead when it is already open.
                topBar.setVisibility(View.VISIBLE);
                topBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
                stickerView.setFreeHandDrawMode(true);
                setupDrawTool();
                return;
            case R.id.imageViewOpenImage :
                colorPalette.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                clearOptionSelection();
                // Only CollageImage objects count toward the limit of 15; stickers and text do
                // not. With 15 photos already placed, a toast is shown instead of a picker.
                int imageCount = 0;
                for (int index = 0; index < stickerView.getImages().size(); index++) {
                    if (stickerView.getImages().get(index) instanceof CollageImage) {
                        imageCount++;
                    }
                }

                if (imageCount < 15) {
                    clearOptionSelection();
                    imageOption.setSelected(true);
                    Intent intent;
                    // When Google Photos is installed and the system-picker preference is off, the
                    // request targets that package; if it resolves to no activity, no picker
                    // opens.
                    if (PackageUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos")) {
                        if (!ColorPreferences.useSystemPicker(this)) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setPackage("com.google.android.apps.photos");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setType("image/*");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 100);
                                return;
                            }
                            return;
                        }
                    }
                    // Generic picker for any app that answers GET_CONTENT for images, with
                    // multiple selection allowed.
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setType("image/*");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 100);
                        return;
                    }
                    return;
                }
                Toast.makeText(appContext, getString(R.string.msg_onClick_add_photo_onFreeForm_img_limit), Toast.LENGTH_SHORT).show();
                return;
            case R.id.imageViewRedoClick :
                stickerView.setFreeHandDrawMode(true);

                this.stickerView.redo();
                this.seekBarLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.imageViewSave :
                clearOptionSelection();
                topBar.setVisibility(View.GONE);
                textureOptions.setVisibility(View.GONE);
                // Saving needs at least one editable object; otherwise only a toast is shown.
                if (stickerView.hasEditableObjects()) {
                    stickerView.setFreeHandDrawMode(false);
                    // capturing is raised only around the snapshot, and all stickers are
                    // deselected first, so the snapshot is taken with no object selected.
                    stickerView.capturing = true;
                    deselectAllStickers();
                    Bitmap collageBitmap = captureCanvasBitmap();
                    stickerView.capturing = false;
                    if (collageBitmap != null) {
                        // BitmapSaver is run with execute; its callback marks the canvas saved and
                        // opens ShareActivity with whichever of uri and path it received.
                        new BitmapSaver(this, collageBitmap, new BitmapSaver.SaveCallback() {
                            @Override
                            public void onImageSaved(Uri uri, String path) {
                                stickerView.setSaved(true);
                                Intent intent = new Intent(StickerActivityFreeCollage.this, ShareActivity.class);
                                if (uri != null) {
                                    intent.setData(uri);
                                }
                                if (path != null) {
                                    intent.putExtra("savedImagePath", path);
                                }
                                startActivity(intent);
                            }
                        }).execute();
                        return;
                    } else {
                        Toast.makeText(this, R.string.unable_to_save_collage, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
                return;
            case R.id.imageViewSticker :
                clearOptionSelection();
                colorPalette.setVisibility(View.GONE);
                stickerOption.setSelected(true);
                stickerView.setFreeHandDrawMode(false);
                textureOptions.clearAnimation();
                textureOptions.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                // Stickers need an unlocked app; otherwise the purchase screen opens under request
                // 104, and its result goes to the billing flow.
                if (BillingHelper.isUnlocked(getBaseContext())) {
                    Intent intent2 = new Intent(this, SvgArtSelectionScreen.class);
                    intent2.putExtra("back_button", R.drawable.sticker_selector_back);
                    intent2.putExtra("done_button", R.drawable.selector_done_btn_gallery);
                    intent2.putExtra("top_bar", R.drawable.bg_top_bar);
                    startActivityForResult(intent2, 1001);
                    return;
                }
                startActivityForResult(new Intent(this, InAppPurchaseOptionScreen.class), 104);

                return;
            case R.id.imageViewTexture :
                clearOptionSelection();
                colorPalette.setVisibility(View.GONE);
                textureOption.setSelected(true);
                stickerView.setFreeHandDrawMode(false);
                topBar.setVisibility(View.GONE);
                // The texture panel slides up; its Done button and a back press slide it down
                // again.
                textureOptions.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
                textureOptions.setVisibility(View.VISIBLE);
                return;
            case R.id.imageViewTextureDone :
                // Done acts only while the panel is shown, and hides it once the slide-down ends.
                if (textureOptions.isShown()) {
                    Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim);
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textureOptions.setVisibility(View.GONE);
                        }
                    });
                    textureOptions.startAnimation(hideAnim);
                    textOption.setSelected(false);
                    stickerView.setFreeHandDrawMode(false);
                    return;
                }
                return;
            case R.id.imageViewUndoClick :

                // Undo and redo are handed to the view, with drawing mode left on and the size
                // slider hidden.
                stickerView.setFreeHandDrawMode(true);
                this.stickerView.undo();
                this.seekBarLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the screen in a set order: views and listeners, billing, the collage folder, the
     * canvas and its first brush, the saved draw color, the brush slider, the texture strip, the
     * screen size and a random first texture, then the wait dialog used by CollageBuildTask.
     * screenSize must be measured before createTextureBitmap runs, and the brush is set only after
     * the first layout pass.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sticker_free_collage);
        appContext = this;
        TextStateHolder.getInstance().setListener(this);
        bindViews();
        clearOptionSelection();
        savingDialog = new ProgressDialog(appContext);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);
        rootLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        setupBilling();
        // Creates the collage output folder when it is missing; mkdirs also creates any missing
        // parent folders.
        collageDirectory = new File(EffectsConfig.create(this).collagePath);
        if (!collageDirectory.exists()) {
            collageDirectory.mkdirs();
        }
        stickerView = (StickerViewFreeCollage) findViewById(R.id.sticker);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the default brush is set only once, after
                // the canvas has its size.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Default brush: red marker with stroke width and brush size 15 and full alpha
                // taken from Color.RED.
                MarkerBrush markerBrush = new MarkerBrush();
                markerBrush.setColor(Color.RED);
                markerBrush.setStrokeWidth(15.0f);
                markerBrush.setBrushSize(15.0f);
                markerBrush.setBrushStyle(BrushStyles.MARKER_STYLE);
                markerBrush.setAlpha(Color.alpha(Color.RED));
                stickerView.setDrawingObject(markerBrush);
                stickerView.invalidate();
            }
        });
        stickerView.setOnTapListener(this);
        stickerView.setOnTouchListener(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // On a new instance useAltColor still holds its default false, so the draw color is read
        // from color_1, with -1 when the key is unset.
        if (useAltColor) {
            defaultSharedPreferences.getInt("color_2", -1);
        } else {
            int color = defaultSharedPreferences.getInt("color_1", -1);
            stickerView.setDrawColor(color);
        }
        brushSeekBar = (SeekBar) findViewById(R.id.seekbar_brushsize);
        // The slider runs from 0 to 50, but the listener raises values below 10 to 10: a progress
        // of 4 sets brush size 10, and 30 sets 30.
        brushSeekBar.setMax(50);
        brushSeekBar.setProgress(10);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 10) {
                    progress = 10;
                }
                brushSize = progress;
                stickerView.setBrushSize(brushSize);
            }
        });
        textureOptions = findViewById(R.id.teture_option);
        texturesContainer = (LinearLayout) findViewById(R.id.containerTexturesFreeForm);
        populateTextureCategories();
        textureOptions.setVisibility(View.GONE);
        topBar = findViewById(R.id.layouttopBarFreeHand);
        seekBarLayout = (LinearLayout) findViewById(R.id.seekbar_layout);
        // Measured here because createTextureBitmap, called just below and from every texture
        // click, sizes its bitmap from screenSize.
        screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        // Each session starts on a randomly chosen texture from the same list the strip shows.
        textureResId = pickRandom(EffectsConfig.textureIds);
        Bitmap texture = createTextureBitmap(textureResId);
        if (texture != null) {
            stickerView.setTexture(texture);
            stickerView.invalidate();
        }
        // CollageBuildTask.onPreExecute shows this dialog and relies on it having been created
        // here.
        waitDialog = new ProgressDialog(this);
        waitDialog.setTitle(getString(R.string.please_wait));
        waitDialog.setCancelable(false);
        waitDialog.setMessage(getString(R.string.creating_collage));
        if (AdManager.isAdReady(getApplication()))
            AdManager.showAd(this);

    }

    @Override
    public void onDestroy() {
        // Clears the singleton's listener so TextStateHolder no longer calls into this destroyed
        // activity.
        TextStateHolder.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight resets whenever the screen comes back, such as after a picker or editor
        // closes.
        clearOptionSelection();
    }

    /**
     * In drawing mode, hides both bars when a finger goes down and brings them back when it lifts.
     * Returning false leaves the event to the view itself, so the touch still draws.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN :
                if (this.stickerView.isFreeHandDrawMode()) {
                    hideBottomBars();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP :
                if (this.stickerView.isFreeHandDrawMode()) {
                    showBottomBars();
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * Records any touched object as pendingEditObject, and for a collage photo opens the delete
     * and effects dialog.
     */
    @Override
    public void onItemTouchDown(Object obj, CollageItem collageItem) {
        pendingEditObject = obj;
        if (obj != null && (obj instanceof CollageImage)) {
            showImageDialog(obj, collageItem);
        }
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Makes the touched object the only selected one: a text sticker is marked selected and an SVG
     * sticker made visible and selected, while every other text and SVG sticker is cleared. A null
     * object clears them all. Photos are not changed here; SVG stickers use their visible flag the
     * way text stickers use selected.
     */
    @Override
    public void onEmptyTouch(Object obj, CollageItem collageItem) {
        if (obj != null) {
            for (int index = 0; index < stickerView.getImages().size(); index++) {
                // Compares by identity, not equals, so only the exact object touched stays
                // selected.
                if (obj == stickerView.getImages().get(index)) {
                    if ((obj instanceof com.km.textoverphoto.utility.TextArtSticker) && !((com.km.textoverphoto.utility.TextArtSticker) obj).isSelected()) {
                        ((com.km.textoverphoto.utility.TextArtSticker) obj).setSelected(true);
                        stickerView.invalidate();
                    }
                    if ((obj instanceof StickerItem) && !((StickerItem) obj).getVisible()) {
                        selectedSticker = (StickerItem) obj;
                        ((StickerItem) obj).setVisible(true);
                        stickerView.invalidate();
                    }
                } else if (stickerView.getImages().get(index) instanceof com.km.textoverphoto.utility.TextArtSticker) {
                    ((com.km.textoverphoto.utility.TextArtSticker) stickerView.getImages().get(index)).setSelected(false);
                    stickerView.invalidate();
                } else if (stickerView.getImages().get(index) instanceof StickerItem) {
                    ((StickerItem) stickerView.getImages().get(index)).setVisible(false);
                    stickerView.invalidate();
                }
            }
            return;
        }
        for (int index = 0; index < stickerView.getImages().size(); index++) {
            if (stickerView.getImages().get(index) instanceof com.km.textoverphoto.utility.TextArtSticker) {
                ((com.km.textoverphoto.utility.TextArtSticker) stickerView.getImages().get(index)).setSelected(false);
                stickerView.invalidate();
            } else if (stickerView.getImages().get(index) instanceof StickerItem) {
                ((StickerItem) stickerView.getImages().get(index)).setVisible(false);
                stickerView.invalidate();
            }
        }
    }

    /**
     * DrawingObjectListener callback: applies the brush to the canvas and copies its color, alpha,
     * width, hardness and spacing into a new BrushSettings, so the next picker reopens with them.
     * The stroke width is cut to an int, so 15.7 becomes 15. The picker container stops taking
     * clicks even for a null brush, and it is assigned in setupDrawTool, which must have run
     * first.
     */
    @Override
    public void onDrawingObjectSet(Object obj) {
        if (obj != null) {
            stickerView.setDrawingObject(obj);
            drawingObject = (DrawingObject) obj;
            drawColor = drawingObject.getColor();
            drawAlpha = drawingObject.getAlpha();
            drawWidth = (int) drawingObject.getStrokeWidth();
            drawHardness = drawingObject.getHardness();
            drawSpacing = drawingObject.getSpacing();
            brushSettings = new BrushSettings();
            brushSettings.setColor(drawColor);
            brushSettings.setAlpha(drawAlpha);
            brushSettings.setWidth(drawWidth);
            brushSettings.setHardness(drawHardness);
            brushSettings.setSpacing(drawSpacing);
        }
        colorContainer.setClickable(false);
    }

    /**
     * Clears the selected flag of every text sticker and the visible flag of every SVG sticker,
     * leaving photos as they are; addSticker and Save run it before adding or capturing.
     */
    public void deselectAllStickers() {
        for (int index = 0; index < stickerView.getImages().size(); index++) {
            if (stickerView.getImages().get(index) instanceof com.km.textoverphoto.utility.TextArtSticker) {
                ((com.km.textoverphoto.utility.TextArtSticker) stickerView.getImages().get(index)).setSelected(false);
                stickerView.invalidate();
            } else if (stickerView.getImages().get(index) instanceof StickerItem) {
                ((StickerItem) stickerView.getImages().get(index)).setVisible(false);
                stickerView.invalidate();
            }
        }
    }


    /**
     * Discard choice of ExitConfirmDialog: runs the same cleanup as a saved exit and leaves
     * without saving.
     */
    @Override
    public void onDiscard() {
        if (AdManager.isAdReady(getApplication()))
            AdManager.showAd(this);
        deleteRecursively(new File(EffectsConfig.create(this).tempPath));
        stickerView.releaseResources();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().stop();
        System.gc();
        super.onBackPressed();
    }

    /**
     * Tiles a bitmap resource across a screen-sized ARGB_8888 bitmap, repeating it on both axes.
     * That costs four bytes per pixel, about 8.3 MB for 1080 by 1920, so an OutOfMemoryError is
     * caught: the user gets a toast, null is returned, and both callers then keep the current
     * texture. The resource must load as a BitmapDrawable for the cast to hold.
     */
    protected Bitmap createTextureBitmap(int resourceId) {
        System.gc();
        Point point = this.screenSize;
        Rect rect = new Rect(0, 0, point.x, point.y);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(resourceId);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        bitmapDrawable.setTileModeXY(tileMode, tileMode);
        try {
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bitmapDrawable.setBounds(rect);
            bitmapDrawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError unused) {
            Toast.makeText(appContext, getString(R.string.msg_while_texture_change), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Converts dp using the display density and truncates the result, so 48dp at density 2.625
     * gives 126 pixels.
     */
    public int dpToPixels(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Loads chosen stickers in order off the UI thread. Paths containing http are fetched with the
     * image loader and published one at a time, so onProgressUpdate adds each as a text-art
     * sticker on the UI thread. Other entries are taken as SVG sticker names, and loadSvgSticker
     * posts those itself. A progress dialog covers the whole run.
     */
    private class ImageLoadTask extends AsyncTask<Void, Bitmap, Void> {
        private ProgressDialog progressDialog;
        private ArrayList<String> paths;

        public ImageLoadTask(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int index = 0; index < paths.size(); index++) {
                if (paths.get(index).contains("http")) {
                    publishProgress(new Bitmap[]{ImageLoader.getInstance().loadImageSync(paths.get(index))});
                } else {
                    loadSvgSticker(paths.get(index));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ProgressDialog progressDialog = this.progressDialog;
            if (progressDialog != null) {
                this.progressDialog.dismiss();
            }
            stickerView.invalidate();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // A download that yields no bitmap is skipped.
            if (!(bitmap == null || bitmap == null)) {
                com.km.textoverphoto.utility.TextArtSticker textArtSticker = new com.km.textoverphoto.utility.TextArtSticker(bitmap, getResources());
                textArtSticker.setBorderVisible(false);
                textArtSticker.setTextArt(true);
                stickerView.addSticker(textArtSticker);
                TextView textView = TextArtLibActivity.selectedTextView;
                if (!(textView == null || textView.getText().equals(""))) {
                    textArtSticker.setText(TextArtLibActivity.selectedTextView.getText().toString());
                }
                int width = stickerView.getWidth() / 2;
                int height = stickerView.getHeight() / 2;
                int bitmapHeight = bitmap.getHeight();
                // Same centering box as addTextImage; stickers added here get only a close handle,
                // no edit handle.
                RectF rectF = new RectF(width - (bitmap.getWidth() / 2), height - bitmap.getHeight(), width + (bitmap.getWidth() / 2), height + bitmapHeight);
                textArtSticker.setBorderColor(Color.parseColor("#ff6600"));
                textArtSticker.setRightHandleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.close));
                stickerView.loadImages(StickerActivityFreeCollage.this, rectF, true);
                stickerView.invalidate();
                // lastTextSticker keeps the most recent sticker added this way.
                lastTextSticker = textArtSticker;
            }
            super.onProgressUpdate(bitmaps);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(StickerActivityFreeCollage.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            super.onPreExecute();
        }
    }

    private ProgressDialog waitDialog = null;

    /**
     * Decodes the picked photos off the UI thread and adds each as an unlocked CollageImage,
     * posting every view change to the UI thread in pick order. It returns 1 when done, when there
     * is no list, or when a photo fails to decode, and 0 when an exception is thrown, which
     * onPostExecute reports with a toast.
     */
    class CollageBuildTask extends AsyncTask<Void, Void, Integer> {
        @Override
        @SuppressLint({"WrongThread"})
        protected Integer doInBackground(Void... params) {
            if (selectedImageUris == null) {
                return 1;
            }
            try {
                Resources resources = getResources();
                for (int index = 0; index < selectedImageUris.size(); index++) {
                    Bitmap bitmap = null;
                    if (index < selectedImageUris.size()) {
                        // Each photo is decoded against the canvas width and height, read here on
                        // the worker thread.
                        bitmap = BitmapLoader.decodeUri(appContext, selectedImageUris.get(index), stickerView.getWidth(), stickerView.getHeight());
                    }
                    // A photo that decodes to null ends the whole run: with three picks where the
                    // second fails, the first is added and the third is never tried.
                    if (bitmap == null) {
                        int imageCount = 0;
                        for (int j = 0; j < stickerView.getImages().size(); j++) {
                            if (stickerView.getImages().get(j) instanceof CollageImage) {
                                imageCount++;
                            }
                        }
                        int removeCount = imageCount * 0;
                        int removed = 0;
                        for (int j = 0; j < stickerView.getImages().size(); j++) {
                            if ((stickerView.getImages().get(j) instanceof CollageImage) && removed < removeCount) {
                                stickerView.releaseImage((CollageImage) stickerView.getImages().get(j));
                                stickerView.removeImage(stickerView.getImages().get(j));
                                removed++;
                            }
                        }
                        System.gc();
                        return 1;
                    } else if (bitmap != null) {
                        CollageImage collageImage = new CollageImage(bitmap, resources);
                        collageImage.setImagePath(selectedImageUris.get(index).toString());
                        collageImage.setLocked(false);
                        // New photos are marked edited and unlocked; the recorded path is the uri
                        // string, which the effects dialog later sends as inputpath.
                        collageImage.setEdited(true);
                        // The view's list is changed on the UI thread, in the photos' order.
                        runOnUiThread(() -> {
                            stickerView.addObject(collageImage);
                            // loadImages gets a null box after each add here, while addTextImage
                            // and ImageLoadTask pass a centered box.
                            stickerView.loadImages(getBaseContext(), null, true);
                        });
                    }
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The wait dialog from onCreate closes whatever the outcome.
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (result == 0) {
                Toast.makeText(StickerActivityFreeCollage.this, R.string.unable_to_create_collage, Toast.LENGTH_SHORT).show();
            } else {
                System.gc();
                stickerView.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            waitDialog.show();
        }
    }

}
