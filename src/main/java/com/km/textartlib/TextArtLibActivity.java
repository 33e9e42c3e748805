/*
 * Hosts the text-art editor. onCreate themes the screen from the intent extras and moves the
 * static selectedTextView into the preview container. TextPropertiesFragment then reports each
 * edit through TextPropertiesListener, and the activity applies it straight to that view. Text
 * entry goes out to InputTextActivity and comes back through onActivityResult. On Done the view is
 * drawn into a bitmap, trimmed to its drawn pixels and written as a PNG whose path is returned;
 * both back and Done first close any open panel.
 */
package com.km.textartlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.km.textartlib.editor.TextPropertiesFragment;
import com.km.textoverphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text-art editor for the text of a sticker. The caller hands the sticker's text view over in
 * selectedTextView (or null for a new text); the editor changes that view in place with
 * TextPropertiesFragment, and Done returns a PNG of the text under "textimgurl", leaving the
 * edited view in selectedTextView.
 */
public class TextArtLibActivity extends AppCompatActivity implements TextPropertiesFragment.TextPropertiesListener {
    /**
     * Static, so it outlives each activity instance: the caller sets it before starting the
     * activity and reads it after the result, and null means start from a new default text.
     */
    public static TextArtLibTextArtView selectedTextView;

    /**
     * Blur, dx and dy of the style presets, in the order of the editor's style list.
     */
    private static final float[][] STYLE_SHADOWS = {{1.5f, 3, 3}, {1.5f, 3, -3}, {10, 0, 0}, {15, 0, 0}, {4, 1, 1}, {7, 5, 9}, {20, 0, 0}};

    private TextPropertiesFragment propertiesFragment;
    /**
     * Last chosen shadow preset, reapplied when the shadow colour changes.
     */
    private int styleIndex;
    /**
     * Colour used for every shadow preset until the user picks another.
     */
    private int shadowColor = Color.GREEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_art_lib);
        Intent intent = getIntent();
        // A missing extra gives 0, and setBackgroundResource(0) clears the background.
        findViewById(R.id.text_art_top_bar).setBackgroundResource(intent.getIntExtra(TextArtExtras.EXTRA_UPPER_TAB, 0));
        findViewById(R.id.text_art_preview_container).setBackgroundResource(intent.getIntExtra(TextArtExtras.EXTRA_TEXTURE, 0));
        findViewById(R.id.layout_fragment_container).setBackgroundResource(intent.getIntExtra(TextArtExtras.EXTRA_BOTTOM_ICONS_BACKGROUND, 0));
        int tickMark = intent.getIntExtra(TextArtExtras.EXTRA_TICK_MARK, 0);
        if (tickMark != 0) {
            ((ImageView) findViewById(R.id.image_text_art_done)).setImageResource(tickMark);
        }

        // A new text starts as the dummy string, white, at 50 px.
        if (selectedTextView == null) {
            selectedTextView = new TextArtLibTextArtView(this);
            selectedTextView.setText(R.string.text_dummy);
            selectedTextView.setTextColor(Color.WHITE);
            selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        }
        // The view moves into this screen; a view edited before still hangs in the old screen.
        if (selectedTextView.getParent() != null) {
            ((ViewGroup) selectedTextView.getParent()).removeView(selectedTextView);
        }
        // The text is centred in a match-parent view, so the rendered bitmap has a transparent
        // margin that cropToContent trims away.
        selectedTextView.setGravity(android.view.Gravity.CENTER);
        ((FrameLayout) findViewById(R.id.text_art_preview_container)).addView(selectedTextView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // After the activity is recreated the fragment already exists, so it is reused instead of
        // adding a second one.
        propertiesFragment = (TextPropertiesFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container);
        if (propertiesFragment == null) {
            propertiesFragment = new TextPropertiesFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_container, propertiesFragment).commit();
        }
        propertiesFragment.setPreviewText(selectedTextView.getText().toString());
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel; only when none is open does the activity finish.
        if (propertiesFragment == null || !propertiesFragment.hideActivePanel()) {
            super.onBackPressed();
        }
    }

    /**
     * Saves the text as a PNG cropped to what is drawn and returns its path.
     */
    public void onClickDone(View view) {
        if (propertiesFragment.hideActivePanel()) {
            return;
        }
        // cropToContent returns null when no pixel has any alpha, which is reported as empty text.
        Bitmap bitmap = cropToContent(renderText());
        if (bitmap == null) {
            Toast.makeText(this, R.string.please_write_something, Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "TextArt");
        File file = new File(folder, "TextArt_" + System.currentTimeMillis() + ".png");
        try {
            // If the folder can't be made, opening the stream throws FileNotFoundException, which
            // is an IOException and ends in the same toast.
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // A false result is turned into an IOException so that it shares the failure path; the
            // stream is closed before the check.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            if (!saved) {
                throw new IOException("PNG not written");
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.text_art_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
        finish();
    }

    private Bitmap renderText() {
        // Before layout the view measures 0, and Bitmap.createBitmap rejects zero sizes, hence the
        // 1 px minimum.
        int width = Math.max(selectedTextView.getWidth(), 1);
        int height = Math.max(selectedTextView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        selectedTextView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Cuts the transparent margin off; null when nothing was drawn.
     */
    static Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bounds start inverted so that the first drawn pixel sets all four; if right is still
        // -1 after the scan, nothing was drawn.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        // Example: a 100 x 50 bitmap with drawn pixels in columns 10..89 and rows 5..44 gives an
        // 80 x 40 crop at (10, 5).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by onEditTextClicked, and "content" carries the text both
        // ways.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            String text = data.getStringExtra("content");
            selectedTextView.setText(text);
            propertiesFragment.setPreviewText(text);
        }
    }

    @Override
    public void onEditTextClicked() {
        Intent intent = new Intent(this, InputTextActivity.class);
        intent.putExtra("content", selectedTextView.getText().toString());
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onTextColorChanged(int color) {
        // The shader is cleared first because a shader on the paint would override the new colour.
        selectedTextView.getPaint().setShader(null);
        selectedTextView.setTextColor(color);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        int color = selectedTextView.getCurrentTextColor();
        // Only the alpha is replaced and the RGB is kept; example: opacity 128 on white gives
        // 0x80FFFFFF.
        selectedTextView.setTextColor(Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Override
    public void onShaderChanged(Shader shader) {
        selectedTextView.getPaint().setShader(shader);
        // Setting the shader on the paint directly doesn't redraw the view, so it is invalidated
        // here.
        selectedTextView.invalidate();
    }

    @Override
    public void onShadowChanged(float blur, float dx, float dy, int color) {
        // styleIndex is left unchanged, so a later shadow colour change brings back that preset's
        // blur and offsets in place of these.
        selectedTextView.setShadowLayer(blur, dx, dy, color);
    }

    @Override
    public void onShadowColorChanged(int color) {
        shadowColor = color;
        onTextStyleSelected(styleIndex);
    }

    @Override
    public void onTextStyleSelected(int style) {
        // Out-of-range styles fall back to preset 0; example: style 9 gives blur 1.5 with offsets
        // (3, 3).
        styleIndex = style >= 0 && style < STYLE_SHADOWS.length ? style : 0;
        float[] shadow = STYLE_SHADOWS[styleIndex];
        selectedTextView.setShadowLayer(shadow[0], shadow[1], shadow[2], shadowColor);
    }

    @Override
    public void onLetterSpacingChanged(float spacing) {
        selectedTextView.setLetterSpacing(spacing);
    }

    @Override
    public void onFontChanged(Typeface typeface) {
        selectedTextView.setTypeface(typeface);
    }

    @Override
    public void onCurvingAngleChanged(int angle) {
        selectedTextView.setCurvingAngle(angle);
        selectedTextView.invalidate();
    }

    @Override
    public void onFontSizeChanged(int size) {
        // The size is applied in raw pixels, not scaled by the font scale setting.
        selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
