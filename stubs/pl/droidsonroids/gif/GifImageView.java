/*
 * Stand-in for android-gif-drawable's GifImageView, whose native decoder does not load on the JVM
 * that Robolectric runs on: a plain ImageView, whose setImageURI shows the GIF's first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
