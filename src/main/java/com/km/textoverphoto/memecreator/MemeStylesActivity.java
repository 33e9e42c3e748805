package com.km.textoverphoto.memecreator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.km.textoverphoto.R;

/**
 * Lists the meme text styles of StickerViewMeme, each in its own colours, the current one (int
 * extra "value", from 1) marked. A tap returns the chosen style under "value".
 */
public class MemeStylesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meme_styles);
		int current = getIntent().getIntExtra("value", 1);
		LinearLayout list = findViewById(R.id.layout_styles);
		for (int i = 1; i <= StickerViewMeme.STYLES.length; i++) {
			final int style = i;
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.meme_style_item, list, false);
			item.setText(getString(style == current ? R.string.meme_style_current : R.string.meme_style, style));
			item.setTextColor(StickerViewMeme.STYLES[i - 1][0]);
			item.setBackgroundColor(StickerViewMeme.STYLES[i - 1][1]);
			item.setTypeface(TypefaceCache.get(this, "fonts/Oswald-Bold.ttf"));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra("value", style));
					finish();
				}
			});
			list.addView(item);
		}
	}
}
