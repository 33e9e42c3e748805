/*
 * Lets the user style one text sticker over a background bitmap, then hands the result back
 * through a shared holder. onCreate reads the "mode" extra, begins a fragment transaction and
 * calls initViews, which registers a one-shot layout listener. On first layout that listener may
 * resize the sticker area to a requested aspect ratio, sets the background, adds a placeholder
 * sticker if needed and commits the properties fragment. Each fragment callback copies its change
 * onto textPaint, the sticker's paint and textArtView, then redraws. Done stores a snapshot in the
 * TextStateHolder singleton and finishes.
 */
package com.km.textartlib;

import android.content.Context;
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
import com.km.textartlib.editor.TextPropertiesFragment.TextPropertiesListener;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.R;

/**
 * Acts as the TextPropertiesListener for its own TextPropertiesFragment, so every styling callback
 * below assumes textSticker was already created by the layout listener.
 */
public class AddTextActivityLandscape extends AppCompatActivity implements TextPropertiesListener {

    private Toolbar toolbar;
    private TextArtView textArtView;
    private TextArtSticker textSticker;
    private StickerViewAddText stickerView;
    private TextPropertiesFragment editFragment;
    private TextPaint textPaint;
    /**
     * Begun once in onCreate and committed once in showEditFragment; a FragmentTransaction cannot
     * be committed twice, so showEditFragment must run only once per transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Kept only so onClickDone can copy the last angle into the snapshot.
     */
    private int curvingAngle;
    /**
     * Read from the "mode" intent extra in onCreate, before initViews, because the layout listener
     * checks it.
     */
    private boolean isEditMode;
    /**
     * Last preset position chosen, remembered so a later shadow-colour change can reapply the same
     * preset.
     */
    private int shadowStyle;
    /**
     * Colour every shadow preset uses until onShadowColorChanged replaces it.
     */
    private int shadowColor = Color.GREEN;

    /**
     * Static, so it outlives the instance; this class only reads it, except that onDestroy
     * recycles and clears it.
     */
    public static Bitmap backgroundBitmap;

    /**
     * Needs textSticker to be non-null, since its text seeds the fragment's preview; the shared
     * textPaint is passed so the fragment starts from the current styling.
     */
    private void showEditFragment() {
        editFragment = new TextPropertiesFragment();
        editFragment.setPreviewText(textSticker.getText());
        editFragment.setSavedPaint(textPaint);
        Bundle arguments = new Bundle();
        TextArtSticker textSticker = this.textSticker;

        // Lets the fragment know whether it is editing an existing sticker or creating a new one.
        arguments.putBoolean("isEditMode", isEditMode);
        editFragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.layout_fragment_container, editFragment);
        fragmentTransaction.commit();
    }

    /**
     * Called only from the layout listener, when both views have real sizes; before layout their
     * widths and heights would be zero.
     */
    private void addStickerText(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // The sticker takes the textArtView's full size rather than the text bounds.
        final int stickerWidth = textArtView.getWidth();
        final int stickerHeight = textArtView.getHeight();
        textSticker = new TextArtSticker(stickerWidth, stickerHeight, textArtView, getResources());
        textSticker.setText(text);

        stickerView.addSticker(textSticker);
        int[] offset = new int[2];
        // Centres the sticker inside stickerView, e.g. a 1000x600 stickerView and an 800x300
        // sticker give an offset of (100, 150).
        offset[0] = stickerView.getWidth() / 2 - stickerWidth / 2;
        offset[1] = stickerView.getHeight() / 2 - stickerHeight / 2;
        stickerView.placeSticker(this, offset);
        stickerView.invalidate();
    }

    // Fits the required aspect ratio into the measured area and centers it
    private void fitStickerToLayout(float requiredWidth, float requiredHeight, float measuredWidth, float measuredHeight) {
        RelativeLayout.LayoutParams stickerLayoutParams = (RelativeLayout.LayoutParams) this.stickerView.getLayoutParams();
        // Tries full height first, e.g. required 828x315 in a 1000x500 area gives 828/315*500 ≈
        // 1314.3 wide, which overflows, so the else-free branch fits width instead: height
        // 315/828*1000 ≈ 380.4, width 1000.
        float fittedWidth = (requiredWidth / requiredHeight) * measuredHeight;
        float fittedHeight;
        if (fittedWidth > measuredWidth) {
            fittedHeight = (requiredHeight / requiredWidth) * measuredWidth;
            fittedWidth = measuredWidth;
        } else {
            fittedHeight = measuredHeight;
        }
        // Continuing the example, (int)(500 - 380.4) = 119, so topMargin becomes 59 and leftMargin
        // 0; in a 2000x500 area the width 1314.3 fits, height stays 500 and leftMargin is
        // (int)685.7 / 2 = 342.
        int extraSpace = (int) (measuredHeight - fittedHeight);
        stickerLayoutParams.leftMargin = ((int) (measuredWidth - fittedWidth)) / 2;
        stickerLayoutParams.topMargin = extraSpace / 2;
        stickerLayoutParams.rightMargin = stickerLayoutParams.leftMargin;
        stickerLayoutParams.bottomMargin = stickerLayoutParams.topMargin;
        stickerLayoutParams.width = (int) fittedWidth;
        stickerLayoutParams.height = (int) fittedHeight;
        // Only the horizontal margins and width are mirrored onto textArtView; its height and
        // vertical margins stay as laid out.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.textArtView.getLayoutParams();
        params.leftMargin = stickerLayoutParams.leftMargin;
        params.rightMargin = stickerLayoutParams.rightMargin;
        params.width = stickerLayoutParams.width;
        this.stickerView.setLayoutParams(stickerLayoutParams);
        this.textArtView.setLayoutParams(params);
    }

    private void initViews() {
        this.textArtView = (TextArtView) findViewById(R.id.text_view_entered_text);
        this.stickerView = (StickerViewAddText) findViewById(R.id.sticker_view_add_text);

        // textPaint is the master copy of the styling that ends up in the snapshot; it starts
        // white with the bundled script font.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setColor(getResources().getColor(R.color.colorWhite));
        textPaint.setAntiAlias(true);
        Typeface font = FontLoader.loadTypeface(this, "fonts/AlexBrush-Regular.ttf");
        textPaint.setTypeface(font);
         // Taking the size from textArtView keeps the paint and the view at the same starting
         // size.
         textPaint.setTextSize((float) this.textArtView.getTextSize());
        textArtView.setTypeface(font);
        textArtView.getPaint().setTypeface(font);
        textArtView.setTextColor(getResources().getColor(R.color.colorWhite));
        textArtView.getPaint().setColor(getResources().getColor(R.color.colorWhite));

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        // The listener removes itself on its first call, so the sizing, background and fragment
        // setup run exactly once, after stickerView has been measured.
        this.stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Resizing happens only when the intent has extras and "from_cover_creation" is
                // true; otherwise stickerView keeps its layout size.
                if (!(AddTextActivityLandscape.this.getIntent() == null || AddTextActivityLandscape.this.getIntent().getExtras() == null || !AddTextActivityLandscape.this.getIntent().getExtras().getBoolean("from_cover_creation", false))) {
                    int[] iArr = defaultSize;
                    // Missing "required_width" or "required_height" fall back to defaultSize, i.e.
                    // 828 by 315.
                    AddTextActivityLandscape.this.fitStickerToLayout(AddTextActivityLandscape.this.getIntent().getExtras().getFloat("required_width", (float) iArr[0]), AddTextActivityLandscape.this.getIntent().getExtras().getFloat("required_height", (float) iArr[1]), (float) AddTextActivityLandscape.this.stickerView.getMeasuredWidth(), (float) AddTextActivityLandscape.this.stickerView.getMeasuredHeight());
                }
                stickerView.setBackgroundBitmap(backgroundBitmap);
                // A placeholder sticker is added whenever none exists yet, since the fragment and
                // every property callback touch textSticker.
                if (!isEditMode || textSticker == null) {
                    addStickerText(AddTextActivityLandscape.this.getString(R.string.text_dummy));
                }
                showEditFragment();
            }
        });
    }

    /**
     * Maps a style position to a fixed radius and offset, applied to all four paints with the
     * current shadowColor; requires textSticker to exist.
     */
    private void applyShadowPreset(int position) {
        int shadowColor = this.shadowColor;
        switch (position) {
            // Positions 0 and 1 are small hard shadows offset down-right and up-right; 2, 3 and 6
            // are centred glows of radius 10, 15 and 20; 4 is a soft 1-pixel offset; 5 is a wide
            // drop shadow at (5, 9).
            case 0:
                float shadowRadius = 1.5f;
                this.textPaint.setShadowLayer(shadowRadius, 3.0f, 3.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius, 3.0f, 3.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius, 3.0f, 3.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius, 3.0f, 3.0f, shadowColor);
                textArtView.invalidate();
                break;
            case 1:
                float shadowRadius1 = 1.5f;
                this.textPaint.setShadowLayer(shadowRadius1, 3.0f, -3.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius1, 3.0f, -3.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius1, 3.0f, -3.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius1, 3.0f, -3.0f, shadowColor);
                textArtView.invalidate();
                break;

            case 2:
                float shadowRadius2 = 10.0f;
                this.textPaint.setShadowLayer(shadowRadius2, 0.0f, 0.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius2, 0.0f, 0.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius2, 0.0f, 0.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius2, 0.0f, 0.0f, shadowColor);
                textArtView.invalidate();
                break;
            case 3:
                float shadowRadius3 = 15.0f;
                this.textPaint.setShadowLayer(shadowRadius3, 0.0f, 0.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius3, 0.0f, 0.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius3, 0.0f, 0.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius3, 0.0f, 0.0f, shadowColor);
                textArtView.invalidate();
                break;
            case 4:
                float shadowRadius4 = 4.0f;
                this.textPaint.setShadowLayer(shadowRadius4, 1.0f, 1.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius4, 1.0f, 1.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius4, 1.0f, 1.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius4, 1.0f, 1.0f, shadowColor);
                textArtView.invalidate();

                break;

            case 5:
                float shadowRadius5 = 7.0f;
                this.textPaint.setShadowLayer(shadowRadius5, 5.0f, 9.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius5, 5.0f, 9.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius5, 5.0f, 9.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius5, 5.0f, 9.0f, shadowColor);
                textArtView.invalidate();
                break;
            case 6:
                float shadowRadius6 = 20.0f;
                this.textPaint.setShadowLayer(shadowRadius6, 0.0f, 0.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius6, 0.0f, 0.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius6, 0.0f, 0.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius6, 0.0f, 0.0f, shadowColor);
                textArtView.invalidate();
                break;
            // Any position outside 0 to 6 falls back to the same shadow as position 0.
            default:
                float shadowRadius7 = 1.5f;
                this.textPaint.setShadowLayer(shadowRadius7, 3.0f, 3.0f, shadowColor);
                this.textSticker.getPaint().setShadowLayer(shadowRadius7, 3.0f, 3.0f, shadowColor);
                this.textArtView.setShadowLayer(shadowRadius7, 3.0f, 3.0f, shadowColor);
                this.textArtView.getPaint().setShadowLayer(shadowRadius7, 3.0f, 3.0f, shadowColor);
                textArtView.invalidate();
                break;
        }
    }


    @Override
    public void onTextStyleSelected(int position) {
        shadowStyle = position;
        applyShadowStyle(position);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onTextColorChanged(int color) {
        this.textPaint.setShader(null);
        this.textSticker.getPaint().setShader(null);
        this.textPaint.setColor(color);
        this.textSticker.getPaint().setColor(color);
        this.textArtView.getPaint().setShader(null);
        this.textArtView.setTextColor(color);
        this.textArtView.getPaint().setColor(color);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onOpacityChanged(int value) {
        this.textPaint.setAlpha(value);
        this.textSticker.setAlpha(value);
        this.textSticker.getPaint().setAlpha(value);
        this.textArtView.setTextColor(Color.argb(value, Color.red(this.textPaint.getColor()), Color.green(this.textPaint.getColor()), Color.blue(this.textPaint.getColor())));
        this.textArtView.getPaint().setColor(Color.argb(value, Color.red(this.textPaint.getColor()), Color.green(this.textPaint.getColor()), Color.blue(this.textPaint.getColor())));
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onShadowChanged(float value, float dx, float dy, int color) {
        this.textPaint.setShadowLayer(value, dx, dy, color);
        this.textSticker.getPaint().setShadowLayer(value, dx, dy, color);
        this.textArtView.setShadowLayer(value, dx, dy, color);
        this.textArtView.getPaint().setShadowLayer(value, dx, dy, color);
        textArtView.invalidate();
        this.textSticker.getPaint().setShadowLayer(value, dx, dy, color);
        this.textSticker.setShadowRadius(value);
        this.textSticker.setShadowDx(dx);
        this.textSticker.setShadowDy(dy);
        this.textSticker.setShadowColor(color);
        stickerView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK &&
                data != null &&
                requestCode == 1002) {
            String newText = data.getStringExtra("content");
            this.textArtView.setText(newText);
            editFragment.setPreviewText(newText);
            textSticker.setText(newText);
            stickerView.invalidate();
        }

        // The superclass is called in every case, so fragments still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (editFragment == null || !editFragment.hideActivePanel()) {
            super.onBackPressed();
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Uses the same panel check as back; when it passes, the styled paint, trimmed textArtView
     * text, angle and sticker go into the shared holder before finishing.
     */
    public void onClickDone(View view) {
        if (editFragment == null || !editFragment.hideActivePanel()) {
            TextStateSnapshot stateSnapshot = new TextStateSnapshot();
            stateSnapshot.setTextPaint(this.textPaint);
            stateSnapshot.setText(this.textArtView.getText().toString().trim());
            stateSnapshot.setCurvingAngle(this.curvingAngle);
            stateSnapshot.setSticker(this.textSticker);
            TextStateHolder.getInstance().setTextState(stateSnapshot);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEditMode = getIntent().getBooleanExtra("mode", false);
        setContentView(R.layout.activity_add_text_screen);
        toolbar = (Toolbar) findViewById(R.id.toolbar_edit_collage);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onShadowColorChanged(int color) {
        shadowColor = color;
        applyShadowStyle(shadowStyle);
        stickerView.invalidate();
        textArtView.invalidate();
    }

    /**
     * Protected, so a subclass can replace the preset behaviour while every caller goes through
     * this one method.
     */
    protected void applyShadowStyle(int position){
        applyShadowPreset(position);
    }

    @Override
    public void onLetterSpacingChanged(float letterSpacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.textPaint.setLetterSpacing(letterSpacing);
            this.textSticker.getPaint().setLetterSpacing(letterSpacing);
            this.textArtView.setLetterSpacing(letterSpacing);
            this.textArtView.getPaint().setLetterSpacing(letterSpacing);
            textArtView.invalidate();
            stickerView.invalidate();
        }
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        this.textPaint.setTextSize((float) fontSize);
        this.textSticker.getPaint().setTextSize((float) fontSize);
        this.textArtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
        this.textArtView.getPaint().setTextSize((float) fontSize);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onEditTextClicked() {
        if (textSticker == null)
            return;
        Intent rewriteTextIntent = new Intent(this, InputTextActivity.class);
        rewriteTextIntent.putExtra("content", this.textSticker.getText());
        // 1002 is the request code that onActivityResult checks for.
        startActivityForResult(rewriteTextIntent, 1002);
    }

    @Override
    public void onFontChanged(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        this.textSticker.getPaint().setTypeface(typeface);
        this.textArtView.setTypeface(typeface);
        this.textArtView.getPaint().setTypeface(typeface);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onCurvingAngleChanged(int angle) {
        this.curvingAngle = angle;
        this.textSticker.setCurvingAngle(angle);
        this.textArtView.setCurvingAngle(angle);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    @Override
    public void onShaderChanged(Shader shader) {
        this.textPaint.setShader(shader);
        this.textSticker.getPaint().setShader(shader);
        this.textArtView.getPaint().setShader(shader);
        textArtView.invalidate();
        stickerView.invalidate();
    }

    static {
        // Lets AppCompat load vector drawables from resources on platforms older than API 21, such
        // as the toolbar's arrow icon.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Fallback width and height, ratio 828:315, used by the layout listener when the intent lacks
     * "required_width" or "required_height".
     */
    public static final int[] defaultSize = {828, 315};
}
