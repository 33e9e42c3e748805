/*
 * Runs a screen for styling one text sticker drawn over a background bitmap. onCreate reads the
 * "mode" extra, begins a fragment transaction and calls initViews, which waits for the first
 * layout pass. That pass sizes the sticker area, sets the static cachedBitmap as background,
 * creates a placeholder sticker and attaches TextPropertiesFragment. The fragment then calls the
 * listener methods, most of which apply one change to the shared textPaint, the sticker's paint,
 * the preview TextArtView and its paint, then redraw. onClickDone stores a TextStateSnapshot in
 * the TextStateHolder singleton and finishes, and onDestroy recycles the cached bitmap.
 */
package com.km.textartlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.km.alphabetpip.view.FontLoader;
import com.km.textartlib.customviews.StickerViewAddText;
import com.km.textartlib.customviews.TextArtSticker;
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textartlib.editor.TextPropertiesFragment;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.R;

public class AddTextActivityNew extends AppCompatActivity implements TextPropertiesFragment.TextPropertiesListener {
    private Toolbar toolbar;
    private TextArtView textView;
    private StickerViewAddText stickerView;
    private TextPaint textPaint;
    /**
     * Begun once in onCreate and committed in addTextFragment; a FragmentTransaction can be
     * committed only once, so addTextFragment must run at most once per onCreate.
     */
    private FragmentTransaction fragmentManager;
    private TextPropertiesFragment textEditFragment;
    private TextArtSticker stickerText;
    /**
     * Last preset index from onTextStyleSelected, kept so onShadowColorChanged can rebuild the
     * same preset with a new color; it is 0 until a style is chosen.
     */
    private int shadowStyle;
    private int shadowColor = Color.GREEN;
    /**
     * Kept only so onClickDone can put it in the snapshot.
     */
    private int curvingAngle;

    /**
     * Taken from the "mode" extra and passed to the fragment as "isEditMode".
     */
    private boolean editMode;
    /**
     * Read as the background on the first layout pass and recycled and nulled in onDestroy, so a
     * bitmap placed here belongs to this activity and must be set again before each launch.
     */
    public static Bitmap cachedBitmap;

    /**
     * Fallback required width and height when the cover-creation extras lack them.
     */
    public static final int[] defaultSize = {828, 315};

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Seeds the fragment with the sticker's current text and the shared textPaint, then commits
     * the transaction opened in onCreate.
     */
    private void addTextFragment() {
        textEditFragment = new TextPropertiesFragment();
        textEditFragment.setPreviewText(stickerText.getText());
        textEditFragment.setSavedPaint(textPaint);
        Bundle args = new Bundle();
        args.putBoolean("isEditMode", editMode);
        textEditFragment.setArguments(args);

        fragmentManager.replace(R.id.layout_fragment_container, textEditFragment);
        fragmentManager.commit();
    }

    /**
     * Called only from the layout callback, because the preview and sticker views report zero
     * sizes before layout.
     */
    private void addStickerText(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        final int textViewWidth = textView.getWidth();
        final int textViewHeight = textView.getHeight();

        // The sticker takes the preview view's size and a reference to it.
        stickerText = new TextArtSticker(textViewWidth, textViewHeight, textView, getResources());
        stickerText.setText(text);
        stickerView.addSticker(stickerText);
        // Centers the sticker: a 1000x600 sticker view and an 800x100 preview give (100, 250).
        final int[] location = {stickerView.getWidth() / 2 - textViewWidth / 2, stickerView.getHeight() / 2 - textViewHeight / 2};
        stickerView.placeSticker(this, location);
        stickerView.invalidate();
    }

    // Fits the sticker area to the required aspect ratio inside the measured bounds and centers it.
    private void resizeLayouts(float requiredWidth, float requiredHeight, float measuredWidth, float measuredHeight) {
        float ratio = requiredWidth / requiredHeight;

        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();

        // Tries full height first; e.g. ratio 828/315 in a 1080x900 area gives width 2366, too
        // wide, so width becomes 1080 and height 315/828*1080, about 410.9.
        float tempWidth = measuredHeight * ratio;
        float tempHeight = measuredHeight;
        if (tempWidth > measuredWidth) {
            tempWidth = measuredWidth;
            tempHeight = requiredHeight / requiredWidth * measuredWidth;
        }
        // The cast applies to the difference before halving, so 900 - 410.9 becomes 489 and the
        // margin 244.
        stickerParams.leftMargin = stickerParams.rightMargin = (int) (measuredWidth - tempWidth) / 2;
        stickerParams.topMargin = stickerParams.bottomMargin = (int) (measuredHeight - tempHeight) / 2;
        stickerParams.width = (int) tempWidth;
        stickerParams.height = (int) tempHeight;
        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        // The preview gets the same horizontal placement and width, so text laid out in it lines
        // up with the sticker; its height is left alone.
        textParams.leftMargin = textParams.rightMargin = stickerParams.leftMargin;
        textParams.width = stickerParams.width;

        stickerView.setLayoutParams(stickerParams);
        textView.setLayoutParams(textParams);
    }

    private void initViews() {

        textView = (TextArtView) findViewById(R.id.text_view_entered_text);
        stickerView = (StickerViewAddText) findViewById(R.id.sticker_view_add_text);
        // Every style is set on both textPaint and the preview view and its paint, so the paint
        // handed to the fragment and snapshot matches what is shown.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setColor(getResources().getColor(R.color.colorWhite));
        textPaint.setAntiAlias(true);
        Typeface font=FontLoader.loadTypeface(this, "fonts/AlexBrush-Regular.ttf");
        textPaint.setTypeface(font);
        // The paint takes its size in pixels from the preview view.
        textPaint.setTextSize(textView.getTextSize());
        textView.setTypeface(font);
        textView.getPaint().setTypeface(font);
        textView.setTextColor(getResources().getColor(R.color.colorWhite));
        textView.getPaint().setColor(getResources().getColor(R.color.colorWhite));
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Sizes are known only after layout, so sticker creation and fragment setup wait for this
        // callback.
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so this runs only once; a second run would add another sticker
                // and commit the same transaction again.
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("from_cover_creation", false)) {
                    // Resizing happens only when the "from_cover_creation" extra is true.
                    resizeLayouts(getIntent().getExtras().getFloat("required_width", defaultSize[0]), getIntent().getExtras().getFloat("required_height", defaultSize[1]), stickerView.getMeasuredWidth(), stickerView.getMeasuredHeight());
                }
                if (cachedBitmap != null) {
                    stickerView.setBackgroundBitmap(cachedBitmap);
                }
                // A placeholder sticker is created whenever none exists yet. addTextFragment below
                // reads stickerText, so the sticker must exist before it runs.
                if (!editMode || stickerText == null) {
                    addStickerText(getString(R.string.text_dummy));
                }
                addTextFragment();
            }
        });

    }

    /**
     * Maps preset 0 to 6 to a radius and dx/dy using the current shadowColor and writes it to all
     * four paint targets; any other index gets preset 0. Requires stickerText to exist.
     */
    private void updateShadowForStyle(int shadowType) {
        switch (shadowType) {
            case 0:
                textPaint.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.invalidate();
                break;
            case 1:
                // Negative dy puts the shadow above the text.
                textPaint.setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                textView.setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                textView.getPaint().setShadowLayer(1.5f, 3.0f, -3.0f, shadowColor);
                textView.invalidate();
                break;
            case 2:
                // Zero offset gives a glow; presets 2, 3 and 6 differ only in radius.
                textPaint.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                textView.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                textView.getPaint().setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor);
                textView.invalidate();
                break;
            case 3:
                textPaint.setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                textView.setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                textView.getPaint().setShadowLayer(15.0f, 0.0f, 0.0f, shadowColor);
                textView.invalidate();
                break;
            case 4:
                textPaint.setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                textView.setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                textView.getPaint().setShadowLayer(4.0f, 1.0f, 1.0f, shadowColor);
                textView.invalidate();
                break;
            case 5:
                textPaint.setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                textView.setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                textView.getPaint().setShadowLayer(7.0f, 5.0f, 9.0f, shadowColor);
                textView.invalidate();
                break;
            case 6:
                textPaint.setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                textView.setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                textView.getPaint().setShadowLayer(20.0f, 0.0f, 0.0f, shadowColor);
                textView.invalidate();
                break;
            default:
                textPaint.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                stickerText.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.getPaint().setShadowLayer(1.5f, 3.0f, 3.0f, shadowColor);
                textView.invalidate();
                break;
        }
    }

    @Override
    public void onTextStyleSelected(int style)
    {
        // Stored before applying so a later shadow-color change keeps this preset.
        shadowStyle = style;
        applyShadowStyle(style);
        textView.invalidate();
        stickerView.invalidate();

    }

    @Override
    public void onTextColorChanged(int color) {
        // A shader on a Paint overrides its color, so a gradient from onShaderChanged is cleared
        // first or the new color would not show.
        textPaint.setShader(null);
        stickerText.getPaint().setShader(null);
        textPaint.setColor(color);
        stickerText.getPaint().setColor(color);
        textView.getPaint().setShader(null);
        textView.setTextColor(color);
        textView.getPaint().setColor(color);
        textView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // setAlpha changes only the alpha of the paint color, so textPaint keeps its RGB.
        textPaint.setAlpha(opacity);
        stickerText.setAlpha(opacity);
        stickerText.getPaint().setAlpha(opacity);
        // Rebuilds the preview color from textPaint's RGB and the new alpha; white at opacity 128
        // gives argb(128, 255, 255, 255).
        textView.setTextColor(Color.argb(opacity, Color.red(textPaint.getColor()), Color.green(textPaint.getColor()), Color.blue(textPaint.getColor())));
        textView.getPaint().setColor(Color.argb(opacity, Color.red(textPaint.getColor()), Color.green(textPaint.getColor()), Color.blue(textPaint.getColor())));
        textView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onShadowChanged(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        // The parameter hides the shadowColor field, which stays unchanged, so a later
        // onTextStyleSelected or onShadowColorChanged rebuilds the shadow from a preset and the
        // field's color, replacing these values.
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        stickerText.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textView.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        textView.invalidate();
        stickerText.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // The sticker also keeps these values in its own fields, separate from its paint.
        stickerText.setShadowRadius(shadowRadius);
        stickerText.setShadowDx(shadowDx);
        stickerText.setShadowDy(shadowDy);
        stickerText.setShadowColor(shadowColor);
        stickerView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {

            // 1002 matches the request from onEditTextClicked; the edited text comes back in
            // "content" and goes to the preview, the fragment and the sticker.
            if (requestCode == 1002) {
                String text = data.getStringExtra("content");
                textView.setText(text);
                textEditFragment.setPreviewText(text);
                stickerText.setText(text);
                stickerView.invalidate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // A first press closes an open fragment panel; the activity goes back only when no panel
        // was open or no fragment exists.
        if (textEditFragment == null || !textEditFragment.hideActivePanel()) {
            super.onBackPressed();
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickDone(View view) {
        // Same rule as back: an open panel is closed first and the screen stays.
        if (textEditFragment != null && textEditFragment.hideActivePanel()) {
            return;
        }

        TextStateSnapshot textStateSnapshot = new TextStateSnapshot();
        textStateSnapshot.setTextPaint(textPaint);
        // The saved text is read from the preview view and trimmed, not from the sticker.
        textStateSnapshot.setText(textView.getText().toString().trim());
        textStateSnapshot.setCurvingAngle(curvingAngle);
        textStateSnapshot.setSticker(stickerText);
        // The snapshot stays in the singleton after finish for other code to read.
        TextStateHolder.getInstance().setTextState(textStateSnapshot);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews because the layout callback checks editMode.
        editMode = getIntent().getBooleanExtra("mode", false);
        setContentView(R.layout.activity_add_text_screen);

        toolbar = (Toolbar) findViewById(R.id.toolbar_edit_collage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        fragmentManager = getSupportFragmentManager().beginTransaction();
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixels, and nulling the field stops a later launch from using a
        // recycled bitmap.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onShadowColorChanged(int color) {
        // Rebuilds the last preset with the new color; with no style chosen this is preset 0.
        shadowColor = color;
        applyShadowStyle(shadowStyle);
        stickerView.invalidate();
        textView.invalidate();

    }

    /**
     * Overridable hook that delegates to updateShadowForStyle.
     */
    protected void applyShadowStyle(int shadowType) {
        updateShadowForStyle(shadowType);
    }

    @Override
    public void onLetterSpacingChanged(float letterSpacing) {
        // Letter spacing needs API 21; on older versions the change is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            textPaint.setLetterSpacing(letterSpacing);
            stickerText.getPaint().setLetterSpacing(letterSpacing);
            textView.setLetterSpacing(letterSpacing);
            textView.getPaint().setLetterSpacing(letterSpacing);
            textView.invalidate();
            stickerView.invalidate();
        }
    }

    @Override
    public void onFontSizeChanged(int size) {
        textPaint.setTextSize(size);
        stickerText.getPaint().setTextSize(size);
        // COMPLEX_UNIT_PX keeps the view size in the same pixel units as the paints instead of
        // scaling it as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.getPaint().setTextSize(size);
        textView.invalidate();
        stickerView.invalidate();
    }


    @Override
    public void onEditTextClicked() {
        // The sticker does not exist until the first layout pass, so a click before then does
        // nothing.
        if (stickerText == null)
            return;
        Intent intent = new Intent(this, InputTextActivity.class);
        intent.putExtra("content", stickerText.getText());
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onFontChanged(Typeface typeface) {
        textPaint.setTypeface(typeface);
        stickerText.getPaint().setTypeface(typeface);
        textView.setTypeface(typeface);
        textView.getPaint().setTypeface(typeface);
        textView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onCurvingAngleChanged(int acurvingAngle) {
        // Only the sticker and preview take the angle; textPaint is unchanged and the value is
        // kept for the snapshot.
        this.curvingAngle = acurvingAngle;
        stickerText.setCurvingAngle(acurvingAngle);
        textView.setCurvingAngle(this.curvingAngle);
        textView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onShaderChanged(Shader shader) {
        // The shader overrides each paint's color until onTextColorChanged clears it; the
        // preview's text color is left as is.
        textPaint.setShader(shader);
        stickerText.getPaint().setShader(shader);
        textView.getPaint().setShader(shader);
        textView.invalidate();
        stickerView.invalidate();
    }
}
