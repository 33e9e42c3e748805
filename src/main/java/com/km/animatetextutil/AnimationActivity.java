/*
 * Sets up a TextAnimationView from either a template extra or the last cropped photo, then feeds
 * the PropertiesFragment callbacks into that view's paint and fields. The view loops its own
 * ValueAnimator on screen and draws each frame through drawFrame. export renders the same
 * drawFrame on a background task at EXPORT_WIDTH and writes a GIF or MP4 into the StoragePaths
 * folder. Text edits come back through onActivityResult and keep the old text, so the evaporate
 * effect can morph from it.
 */
package com.km.animatetextutil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.km.animatetextutil.animation.AnimationType;
import com.km.animatetextutil.animation.encoding.SequenceMatcher;
import com.km.animatetextutil.animation.encoding.VideoEncoder;
import com.km.animatetextutil.animation.model.MatchPair;
import com.km.animatetextutil.config.AnimationNames;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.properties.PropertiesFragment;
import com.km.animatetextutil.util.FontLoader;
import com.km.cropperlibrary.CropFragment;
import com.km.textoverphoto.R;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.common.storage.paths.StoragePaths;

/**
 * The animated-text editor. It plays the text of a template (or of the photo just cropped) with
 * the chosen effect, takes its style from PropertiesFragment and its words from TextEditActivity,
 * and exports the animation as a GIF, shared through GifShareActivity, or as an MP4 video.
 */
public class AnimationActivity extends AppCompatActivity implements PropertiesFragment.TextToolListener {

    /** Extra holding the TemplateStyles to open; without it the cropped photo is the background. */
    public static final String TEMPLATE_KEY = "template";
    /**
     * Links the startActivityForResult in editText to the check in onActivityResult.
     */
    private static final int REQUEST_EDIT_TEXT = 301;
    /** One run of the animation, the frames per second it is exported at, and the export width. */
    static final int DURATION_MS = 2000, FPS = 10, EXPORT_WIDTH = 320;

    /**
     * Created in onCreate. Each callback below writes straight into its fields, and the view reads
     * them on its next draw or export.
     */
    private TextAnimationView animationView;
    /**
     * Counts showBackground calls so the colour list is walked in order, wrapping round.
     */
    private int backgroundIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        setTitle(getIntent().getStringExtra("title"));
        animationView = new TextAnimationView(this);
        ((FrameLayout) findViewById(R.id.animation_container)).addView(animationView);

        // A template supplies font, text, colour, opacity, shadow, background colour and effect;
        // without one, the static lastCroppedBitmap becomes the background.
        TemplateStyles template = (TemplateStyles) getIntent().getSerializableExtra(TEMPLATE_KEY);
        String fontPath = "";
        if (template != null) {
            fontPath = template.getFont();
            animationView.text = template.getText();
            animationView.paint.setTypeface(FontLoader.getTypeface(this, fontPath));
            animationView.paint.setColor(template.getTextColor());
            // The template's opacity is a fraction, so 0.5 becomes 127 after the int cast.
            animationView.paint.setAlpha((int) (255 * template.getAlpha()));
            animationView.paint.setShadowLayer(template.getShadowRadius(), template.getShadowDx(), template.getShadowDy(), Color.BLACK);
            animationView.backgroundColor = template.getBackgroundColor();
            setGifEffect(template.getAnimation());
        } else {
            animationView.background = CropFragment.lastCroppedBitmap;
            animationView.text = getString(R.string.default_animated_text);
        }
        // Added only on first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layout_properties, new PropertiesFragment(fontPath)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or one with no data leaves the text unchanged.
        if (requestCode == REQUEST_EDIT_TEXT && resultCode == RESULT_OK && data != null) {
            // The old text morphs into the new one when the effect is "evaporate"
            animationView.previousText = animationView.text;
            animationView.text = data.getStringExtra("content");
        }
    }

    @Override
    public void editText() {
        startActivityForResult(new Intent(this, TextEditActivity.class).putExtra("content", animationView.text), REQUEST_EDIT_TEXT);
    }

    @Override
    public void setColor(int color) {
        // Setting a colour also sets its alpha, so the current opacity is saved and put back.
        int alpha = animationView.paint.getAlpha();
        animationView.paint.setColor(color);
        animationView.paint.setAlpha(alpha);
    }

    @Override
    public void setSize(int size) {
        // Maps the size setting to a share of the frame width: 30 gives (10 + 30) / 200 = 0.2, so
        // text starts at 20% of the width before any shrinking to fit.
        animationView.textScale = (10 + size) / 200f;
    }

    @Override
    public void setFont(Typeface typeface) {
        animationView.paint.setTypeface(typeface);
    }

    @Override
    public void setOpacity(int opacity) {
        // Opacity is 0 to 255 and survives later setColor calls.
        animationView.paint.setAlpha(opacity);
    }

    /** Each call sets the next colour of colors_list as the background, in place of the photo. */
    @Override
    public void showBackground() {
        int[] colors = getResources().getIntArray(R.array.colors_list);
        // Dropping the photo makes drawFrame show only the plain colour.
        animationView.background = null;
        // The index rises after use, so with five colours successive calls pick 0, 1, 2, 3, 4, 0
        // and so on.
        animationView.backgroundColor = colors[backgroundIndex++ % colors.length];
    }

    @Override
    public void setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        animationView.paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void setGifEffect(String effect) {
        // Takes effect on the view's next frame, since drawFrame reads type every time.
        animationView.type = typeOf(effect);
    }

    /** Effect names of AnimationNames that AnimationType spells otherwise. */
    private static final String[][] ALIASES = {{"SPARKLEA", "SPARKLE"}, {"ACCELERATEDECELERATE", "ACCELEARATEDECELERATE"},
            {"ANTICIPATEOVERSHOOT", "ANICIPATEOVERSHOOT"}, {"FADEIN", "FADE"}, {"ROTATION", "ROATATE"},
            {"SEQUENTIAL", "SEQUENTIALANIMATION"}, {"TOGETHER", "TOGETHERANIMATATION"}};

    /**
     * The AnimationType of an effect name of AnimationNames, by its letters; "overshoot", which has
     * no type of its own, and unknown names scale (with an overshoot).
     */
    static AnimationType typeOf(String effect) {
        // Normalises the name by upper-casing it with Locale.US and dropping underscores, so
        // "fade_in" becomes "FADEIN".
        String key = effect == null ? "" : effect.toUpperCase(Locale.US).replace("_", "");
        // Aliases are swapped in before comparing with the enum names stripped of underscores, so
        // "FADEIN" becomes "FADE" and matches FADE, and "ROTATION" reaches ROATATE.
        for (String[] alias : ALIASES) {
            if (alias[0].equals(key)) {
                key = alias[1];
            }
        }
        for (AnimationType type : AnimationType.values()) {
            if (type.name().replace("_", "").equals(key)) {
                return type;
            }
        }
        // Null, empty and unmatched names all end here.
        return AnimationType.SCALE;
    }

    public void onClickExport(View view) {
        export(AnimationNames.MediaType.GIF);
    }

    public void onClickExportVideo(View view) {
        export(AnimationNames.MediaType.VIDEO);
    }

    /**
     * Renders one run of the animation, plus half a second of the finished text, at EXPORT_WIDTH
     * (the height follows the photo, in multiples of 16 for the video encoder) into the app's
     * folder. A GIF then opens in GifShareActivity; a video is announced by its path.
     */
    private void export(final AnimationNames.MediaType mediaType) {
        findViewById(R.id.progress_export).setVisibility(View.VISIBLE);
        final int width = EXPORT_WIDTH;
        // The height follows the photo's aspect ratio, rounded down to a multiple of 16 with a
        // minimum of 16: a 1000x710 photo gives 320 * 710 / 1000 = 227, which becomes 224. Without
        // a photo the frame is square.
        final int height = animationView.background == null ? width
                : Math.max(16, width * animationView.background.getHeight() / animationView.background.getWidth() / 16 * 16);
        final File folder = new File(StoragePaths.getInstance(this).folderPath);
        // Creates the folder if needed; the time in the file name gives each export its own file.
        folder.mkdirs();
        final File file = new File(folder, "animation_" + System.currentTimeMillis()
                + (mediaType == AnimationNames.MediaType.GIF ? ".gif" : ".mp4"));
        // Frames are rendered off the main thread; an exception is returned, not thrown, so
        // onPostExecute can report it.
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... params) {
                // With 2000 ms at 10 fps, moving is 20 animated frames and frames is 25; the last
                // 5 hold the finished text for half a second.
                int moving = DURATION_MS * FPS / 1000, frames = moving + FPS / 2;
                // One bitmap, canvas and pixel buffer are reused for every frame; drawFrame
                // repaints the background each time, so nothing carries over from the frame
                // before.
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                int[] pixels = new int[width * height];
                try {
                    if (mediaType == AnimationNames.MediaType.GIF) {
                        try (OutputStream out = new FileOutputStream(file)) {
                            GifEncoder encoder = new GifEncoder(out, width, height, 0);
                            // Each frame shows for 1000 / 10 = 100 ms.
                            ImageOptions options = new ImageOptions().setDelay(1000 / FPS, TimeUnit.MILLISECONDS);
                            for (int i = 0; i < frames; i++) {
                                // t climbs from 0 to 1 over the animated frames: frame i gets i /
                                // 19, so frame 19 reaches 1 and every later frame is clamped at 1.
                                animationView.drawFrame(canvas, Math.min(1f, i / (moving - 1f)), width, height);
                                // Copies the frame's ARGB pixels row by row, with a stride equal
                                // to the width, into the buffer the GIF encoder reads.
                                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                                encoder.addImage(pixels, width, options);
                            }
                            // Runs inside the try-with-resources, so the stream closes whether
                            // encoding finishes or throws.
                            encoder.finishEncoding();
                        }
                    } else {
                        VideoEncoder encoder = new VideoEncoder(file, FPS);
                        for (int i = 0; i < frames; i++) {
                            animationView.drawFrame(canvas, Math.min(1f, i / (moving - 1f)), width, height);
                            encoder.addBitmap(frame);
                        }
                        encoder.finish();
                    }
                    return null;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception error) {
                // Runs on the main thread and hides the progress indicator whatever the outcome.
                findViewById(R.id.progress_export).setVisibility(View.GONE);
                if (error != null) {
                    Toast.makeText(AnimationActivity.this, R.string.export_failed, Toast.LENGTH_LONG).show();
                } else if (mediaType == AnimationNames.MediaType.GIF) {
                    // The GIF is passed as a content Uri from the FileProvider authority named
                    // after the package.
                    startActivity(new Intent(AnimationActivity.this, GifShareActivity.class)
                            .setData(FileProvider.getUriForFile(AnimationActivity.this, getPackageName() + ".FileProvider", file)));
                } else {
                    // A finished video is only announced, with its path in the message.
                    Toast.makeText(AnimationActivity.this, getString(R.string.video_saved, file.getPath()), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Draws the text at a point of its animation. The text is centred on one line, its size a
     * share of the frame's width (shrunk to fit), so the screen and the exported frames match.
     */
    static class TextAnimationView extends View {
        /**
         * The base paint holds colour, opacity, typeface and shadow; drawFrame works on a copy of
         * it, so per-frame size, alpha and colour changes never reach it.
         */
        final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        /**
         * previousText is set only after a text edit; while it is null, evaporate plays like the
         * other per-character effects.
         */
        String text = "", previousText;
        AnimationType type = AnimationType.SCALE;
        Bitmap background;
        int backgroundColor = Color.DKGRAY;
        /**
         * Text size as a share of the frame width.
         */
        float textScale = 0.2f;
        private float progress;
        private final ValueAnimator animator;

        TextAnimationView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            // Runs from 0 to 1.25 over 2500 ms, and progress is clamped at 1, so each loop plays
            // the animation for 2000 ms and then holds the finished text for 500 ms before
            // starting again.
            animator = ValueAnimator.ofFloat(0f, 1.25f);
            animator.setDuration(DURATION_MS * 5 / 4);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = Math.min(1f, (Float) animation.getAnimatedValue());
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            // Cancelling stops the endless animator from invalidating a view that is no longer
            // shown.
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawFrame(canvas, progress, getWidth(), getHeight());
        }

        /**
         * Builds a new interpolator on every call; types not listed decelerate.
         */
        private Interpolator interpolator() {
            switch (type) {
                case ACCELERATE: return new AccelerateInterpolator();
                case ACCELEARATE_DECELERATE: return new AccelerateDecelerateInterpolator();
                case ANTICIPATE: return new AnticipateInterpolator();
                case ANICIPATE_OVERSHOOT: return new AnticipateOvershootInterpolator();
                case BOUNCE: case BOUNCE2: case ANVIL: case FALL: return new BounceInterpolator();
                // A quarter of a sine cycle rises from 0 at the start to 1 at the end of the run.
                case CYCLE: return new CycleInterpolator(0.25f);
                case LINEAR: case TYPER: case BLINK: case SPARKLE: return new LinearInterpolator();
                case SCALE: return new OvershootInterpolator();
                default: return new DecelerateInterpolator();
            }
        }

        /** Draws the frame at time t (0 to 1) of the animation in a w by h area. */
        void drawFrame(Canvas canvas, float t, int w, int h) {
            canvas.drawColor(backgroundColor);
            if (background != null) {
                // Cover scaling: the larger ratio makes the photo fill the whole area, centred,
                // with any overflow cut off.
                float scale = Math.max((float) w / background.getWidth(), (float) h / background.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                matrix.postTranslate((w - background.getWidth() * scale) / 2, (h - background.getHeight() * scale) / 2);
                canvas.drawBitmap(background, matrix, null);
            }
            TextPaint p = new TextPaint(paint);
            // A 320 px frame with textScale 0.2 gives 64 px text.
            p.setTextSize(w * textScale);
            float textWidth = p.measureText(text);
            // Text wider than 90% of the frame is scaled down so it is exactly 90% wide.
            if (textWidth > w * 0.9f) {
                p.setTextSize(p.getTextSize() * w * 0.9f / textWidth);
                textWidth = w * 0.9f;
            }
            // ascent is negative, so this baseline centres the box from ascent to descent
            // vertically.
            float x0 = (w - textWidth) / 2, baseline = (h - p.ascent() - p.descent()) / 2;
            float[] widths = new float[text.length()];
            p.getTextWidths(text, widths);
            Interpolator interpolator = interpolator();
            // Evaporate after a text edit draws the morph in place of the per-character effects.
            if (type == AnimationType.EVAPORATE && previousText != null) {
                drawMorph(canvas, p, interpolator.getInterpolation(t), x0, baseline, widths, w, h);
                return;
            }
            // These types stagger their characters instead of moving all of them together.
            boolean sequential = type == AnimationType.SEQUENTIAL_ANIMATION || type == AnimationType.TYPER || type == AnimationType.FALL
                    || type == AnimationType.ANVIL || type == AnimationType.BOUNCE2 || type == AnimationType.EVAPORATE || type == AnimationType.SPARKLE;
            int n = text.length(), alpha = paint.getAlpha();
            float x = x0;
            for (int i = 0; i < n; i++) {
                // Sequential effects play each character in turn, over half the run each
                float local = !sequential ? t : Math.max(0, Math.min(1, (t - i * 0.5f / Math.max(n - 1, 1)) / 0.5f));
                // cx and cy approximate the character's centre and serve as the pivot for rotation
                // and scaling.
                float e = interpolator.getInterpolation(local), cx = x + widths[i] / 2, cy = baseline + p.ascent() / 2;
                float dx = 0, dy = 0, scaleX = 1, scaleY = 1, rotation = 0, fade = 1;
                switch (type) {
                    case SCALE: case ZOOMIN: scaleX = scaleY = e; break;
                    case ZOOM_OUT: scaleX = scaleY = 2 - e; break;
                    case FADE: case CROSS_FADE: case PIXELATE: fade = e; break;
                    case FADE_OUT: fade = 1 - e; break;
                    // Blink ignores the interpolator and switches between full and 0.2 opacity
                    // every eighth of the run.
                    case BLINK: fade = ((int) (t * 8)) % 2 == 0 ? 1 : 0.2f; break;
                    // Sparkle flickers each character by a sine of time until its own part of the
                    // run ends, then holds it at full opacity.
                    case SPARKLE: fade = local >= 1 ? 1 : (float) (0.5 + 0.5 * Math.sin(t * 40 + i)); break;
                    case TYPER: fade = local > 0 ? 1 : 0; break;
                    case ROATATE: rotation = (1 - e) * 360; break;
                    case FLIPIN: scaleX = e; break;
                    case MOVE: dx = -(1 - e) * w; break;
                    case SLIDE_DOWN: case FALL: case ANVIL: case BOUNCE: case BOUNCE2: dy = -(1 - e) * h / 2; break;
                    case EVAPORATE: dy = -(1 - e) * h / 8; fade = e; break;
                    // Hues are spread evenly over the characters and rotate as t advances.
                    case RAINBOW: p.setColor(Color.HSVToColor(new float[]{(i * 360f / n + t * 360) % 360, 0.8f, 1f})); break;
                    case LINE: fade = e; break;
                    // Any other type rises into place from half the height below.
                    default: dy = (1 - e) * h / 2;
                }
                // Overshooting interpolators can leave 0-1, so the fade is clamped before it
                // scales the base opacity.
                p.setAlpha((int) (alpha * Math.max(0, Math.min(1, fade))));
                // Saving and restoring keeps each character's translate, rotate and scale from
                // affecting the next one.
                canvas.save();
                canvas.translate(dx, dy);
                canvas.rotate(rotation, cx, cy);
                canvas.scale(scaleX, scaleY, cx, cy);
                canvas.drawText(text, i, i + 1, x, baseline, p);
                canvas.restore();
                // Advances by the measured width, so characters keep their normal spacing whatever
                // their transforms.
                x += widths[i];
            }
            // Restores full opacity for the underline, which grows from the left along the descent
            // line as the run advances.
            if (type == AnimationType.LINE) {
                p.setAlpha(alpha);
                p.setStrokeWidth(Math.max(2, p.getTextSize() / 12));
                canvas.drawLine(x0, baseline + p.descent(), x0 + textWidth * interpolator.getInterpolation(t), baseline + p.descent(), p);
            }
        }

        /**
         * Characters the old and the new text share slide from their old place to their new one;
         * the old text's other characters rise and fade, the new text's others fade in.
         */
        private void drawMorph(Canvas canvas, TextPaint p, float e, float newX0, float baseline, float[] newWidths, int w, int h) {
            float[] oldWidths = new float[previousText.length()];
            p.getTextWidths(previousText, oldWidths);
            // The old text is centred using the current paint, so it is measured at the new text's
            // size.
            float oldX0 = (w - p.measureText(previousText)) / 2;
            List<MatchPair> pairs = SequenceMatcher.match(previousText, text);
            int alpha = paint.getAlpha();
            for (int i = 0; i < previousText.length(); i++) {
                // A negative index is treated as no match in the new text.
                int target = SequenceMatcher.findTargetIndex(i, pairs);
                p.setAlpha(target >= 0 ? alpha : (int) (alpha * (1 - e)));
                // Matched characters glide between their old and new places; unmatched ones stay
                // at their old place with progress 0 while rising up to h / 8 and fading out.
                float x = target >= 0 ? SequenceMatcher.interpolate(i, target, e, newX0, oldX0, newWidths, oldWidths)
                        : SequenceMatcher.interpolate(i, 0, 0, 0, oldX0, newWidths, oldWidths);
                canvas.drawText(previousText, i, i + 1, x, baseline - (target >= 0 ? 0 : e * h / 8), p);
            }
            // New characters with no match all fade in together at their final places, using
            // progress 1.
            p.setAlpha((int) (alpha * e));
            for (int j = 0; j < text.length(); j++) {
                if (!SequenceMatcher.containsTargetIndex(j, pairs)) {
                    canvas.drawText(text, j, j + 1, SequenceMatcher.interpolate(0, j, 1, newX0, 0, newWidths, oldWidths), baseline, p);
                }
            }
        }
    }
}
