/*
 * Lets the user type a length-limited text, choose a font, a colour and a shadow style, then saves
 * the text as a PNG and returns its path. onCreate loads the fonts, fills the spinner and builds
 * the colour strip. The spinner listener, the colour views, the picker dialog and the style toggle
 * each apply their change to both editText and previewView, so the two stay in step. saveAndFinish
 * draws previewView into a bitmap and crops it to the text width. saveBitmap then sets
 * savedImagePath, which saveAndFinish checks before setting the result and finishing.
 */
package com.km.textoverphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.km.textoverphoto.util.ColorPreferences;
import com.km.alphabetpip.view.FontLoader;
import com.km.textoverphoto.view.CustomEditText;

import lib.common.colorpicker.dialog.ColorPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class AddTextActivity extends AppCompatActivity {

	static {
		// Allow vector drawables to be loaded from resources
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Toast labels, indexed by styleCount like styles.
	 */
	private String[] styleNames;
	/**
	 * Subfolder that saveBitmap appends to the app's external pictures directory.
	 */
	private static final String savePath = "/TextArt";
	private CustomEditText editText;
	private TextView previewView;
	/**
	 * Set by saveBitmap only after a successful write, and null otherwise; saveAndFinish reads it
	 * to decide whether to finish.
	 */
	private String savedImagePath;
	/**
	 * Applied as the input filter in onCreate and used for the remaining-character counter, so a
	 * change after onCreate would not update the filter.
	 */
	private int maxLength = 100;
	private TextView lengthView;
	/**
	 * Filled, together with fontAssetPaths, only when the locale language is "en", and left null
	 * otherwise, which onResume checks.
	 */
	private String[] fontNames;
	private String[] fontAssetPaths;
	private ArrayList<String> fontList;
	private Spinner fontSpinner;
	/**
	 * Maps a display name to a font path: the system fonts first, then the asset fonts, which
	 * overwrite any system entry with the same name.
	 */
	private HashMap<String, String> fontPaths;
	/**
	 * Only its length bounds the style cycle in onEffectToggle; applyStyle chooses its parameters
	 * by index.
	 */
	private int[] styles;
	/**
	 * Current style index; it starts at 0, so the first toggle applies style 1.
	 */
	private int styleCount = 0;
	/**
	 * Used by the palette, shifted by one because slot 0 is the eyedropper, and also by
	 * applyStyle, indexed by style number, for the shadow colour.
	 */
	private String hexColors[] = { "#ffffff", "#000000", "#00aeed", "#3ab548",
			"#fcf000", "#ff870f", "#eb028a", "#fc0000", "#990be6" };

	/**
	 * The view argument is ignored; all the work happens in saveAndFinish.
	 */
	public void onClickDone(View view) {

		saveAndFinish();
	}

	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);

		styles = getResources().getIntArray(R.array.text_style_array);
		styleNames = getResources().getStringArray(R.array.text_style_names);
		editText = findViewById(R.id.edittext_content);
		previewView = findViewById(R.id.textview_content);
		// Must come after editText is found, because the filter is set on that view.
		setMaxLength(maxLength);

		fontSpinner = (Spinner) findViewById(R.id.dropdown_font_list);
		fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> args0, View view,
									   int position, long id) {

				TextView tView = (TextView) view
						.findViewById(R.id.textViewFont);

				// The row label holds the trimmed name from bindView, so a name with surrounding
				// spaces misses here and falls back to "2Dumb".
				String fontPath = fontPaths.get(tView.getText().toString());
				if (fontPath == null)
					fontPath = fontPaths.get("2Dumb");

				Typeface tf = FontLoader.loadTypeface(getBaseContext(),
						fontPath);
				// If the font cannot be loaded, both views keep their previous typeface.
				if (tf != null) {
					editText.setTypeface(tf);
					editText.invalidate();
					previewView.setTypeface(tf);
					previewView.invalidate();

				}
				fontSpinner.setSelection(position);
			}

			public void onNothingSelected(AdapterView<?> args0) {
			}
		});

		// Must run before the adapter is built, since the adapter receives fontList and bindView
		// reads the fontPaths field.
		loadFonts();

		FontAdapter adapter = new FontAdapter(this,
				R.layout.layout_spinner_row_1, fontList, true, fontPaths);
		fontSpinner.setAdapter(adapter);

		lengthView = (TextView) findViewById(R.id.txtViewLength);

		// The "content" extra seeds both views; if it is absent, null is passed to setText.
		Intent intent = getIntent();
		if (intent != null) {
			editText.setText(intent.getStringExtra("content"));
			previewView.setText(intent.getStringExtra("content"));
		}

		// A length is never negative, so this block always runs: the cursor moves to the end and
		// the counter shows the remainder, e.g. 100 - 12 characters = 88.
		if (editText.getText().toString().trim().length() >= 0) {
			editText.setSelection(editText.getText().length());

			int maxLen = (maxLength - editText.length());
			lengthView.setText(maxLen + "");
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Each edit refreshes the counter and copies the whole text into the preview.
				try {
					int maxLen = (maxLength - editText.length());
					lengthView.setText(maxLen + "");
					previewView.setText(s.toString());

				} catch (NumberFormatException e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		buildColorPalette();
	}

	/**
	 * Clears any shader so the solid colour shows, and sets both the paint colour and the text
	 * colour on each view.
	 */
	private void applyColor(int pickedColor) {

		editText.getPaint().setShader(null);
		editText.getPaint().setColor(pickedColor);
		editText.invalidate();
		editText.setTextColor(pickedColor);

		previewView.getPaint().setShader(null);
		previewView.getPaint().setColor(pickedColor);
		previewView.invalidate();
		previewView.setTextColor(pickedColor);
	}

	/**
	 * Sets the same shadow on both views and, from API 11 on, switches each view to a software
	 * layer using its own paint before redrawing.
	 */
	public void applyShadow(float radius, float x, float y, int shadowColor) {

		editText.setShadowLayer(radius, x, y, shadowColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			editText.setLayerType(EditText.LAYER_TYPE_SOFTWARE,
					editText.getPaint());
		}
		editText.invalidate();
		previewView.setShadowLayer(radius, x, y, shadowColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			previewView.setLayerType(TextView.LAYER_TYPE_SOFTWARE,
					previewView.getPaint());
		}
		previewView.invalidate();
	}

	public void onEffectToggle(View view) {

		// Wraps around: with 7 styles the index goes 0→1…→6→0.
		if (styleCount < styles.length - 1) {
			styleCount += 1;
		} else {
			styleCount = 0;
		}

		applyStyle(styleCount);

		Log.e("TextOverPhoto", "style pos:" + styleCount);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		Toast toast = Toast.makeText(this, styleNames[styleCount] + "",
				Toast.LENGTH_SHORT);
		// The toast sits a tenth of the screen height below the top, e.g. 192 px on a 1920 px
		// screen.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				(metrics.heightPixels / 10));
		toast.show();
	}

	private void applyStyle(int value) {

		// Only value selects the case below.
		int pos = styles[value];

		switch (value) {

			case 0:
				// The shadow colour comes from hexColors at the same index, so style 1 draws a
				// black shadow offset by (3, -3).
				applyShadow(1.5f, 3.0f, 3.0f, Color.parseColor(hexColors[value]));
				break;
			case 1:
				applyShadow(1.5f, 3.0f, -3.0f, Color.parseColor(hexColors[value]));
				break;
			case 2:
				applyShadow(10f, 0.0f, 0.0f, Color.parseColor(hexColors[value]));
				break;
			case 3:
				applyShadow(15f, 0.0f, 0.0f, Color.parseColor(hexColors[value]));
				break;
			case 4:
				applyShadow(2f, 0.0f, 0.0f, Color.parseColor(hexColors[value]));
				break;
			case 5:
				applyShadow(7f, 5f, 9f, Color.parseColor(hexColors[value]));
				break;
			case 6:
				applyShadow(20f, 0.0f, 0.0f, Color.parseColor(hexColors[value]));
				break;

			// Any index above 6 reuses the style-0 geometry, with the colour at its own index.
			default:
				applyShadow(1.5f, 3.0f, 3.0f, Color.parseColor(hexColors[value]));
		}

	}

	@Override
	protected void onResume() {

		// Uses the first asset font when the English names were loaded, else "2Dumb". The spinner
		// is then reset to position 0 of the sorted list, which need not be the same font.
		String fontPath = fontNames != null ? fontPaths.get(fontNames[0]) : null;
		if (fontPath == null)
			fontPath = fontPaths.get("2Dumb");

		Typeface tf = FontLoader.loadTypeface(getBaseContext(), fontPath);

		if (tf != null) {
			editText.setTypeface(tf);
			editText.invalidate();
			previewView.setTypeface(tf);
			previewView.invalidate();
		}

		fontSpinner.setSelection(0);

		super.onResume();
	}

	/**
	 * Builds hexColors.length + 1 square views: an eyedropper at id 0, then one swatch per colour.
	 */
	@SuppressLint("ResourceType") private void buildColorPalette() {

		int val = (int) getResources().getDimension(
				R.dimen.text_color_view_size);

		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_color);
		if (ll != null) {
			// Empties the strip first so a rebuild does not add a second set of views.
			ll.removeAllViewsInLayout();
		}

		for (int c = 0; c < hexColors.length + 1; c++) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(val,
					val);
			// Margins are plain pixels, not dp.
			lp.setMargins(5, 5, 5, 5);

			// Definition of view
			ImageView view = new ImageView(this);
			view.setLayoutParams(lp);

			if (c == 0) {
				view.setImageResource(R.drawable.ic_eyedropper);
			} else {
				view.setBackgroundColor(Color.parseColor(hexColors[c - 1]));
			}
			// The click handler turns the id back into a colour: id 0 opens the picker, and id 3
			// maps to hexColors[2], "#00aeed".
			view.setId(c); // Set ID to each color view
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int pickedColor;
					switch (v.getId()) {
						case 0:
							showColorPicker();
							return;

						default:
							pickedColor = Color
									.parseColor(hexColors[v.getId() - 1]);
					}
					applyColor(pickedColor);
				}
			});

			ll.addView(view);
		}
	}

	/**
	 * Builds fontPaths and the sorted, filtered fontList that the spinner shows.
	 */
	private void loadFonts() {

		fontList = new ArrayList<String>();
		fontPaths = new HashMap<String, String>();

		// Replaces the empty map created above with the system font map.
		fontPaths = FontLoader.getSystemFonts();
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("en")) {
			fontNames = getResources().getStringArray(R.array.font_names);
			fontAssetPaths = getResources().getStringArray(R.array.font_path);
			// fontNames and fontAssetPaths are parallel arrays; the entry at each index is one
			// name and its asset path.
			for (int c = 0; c < fontNames.length; c++) {
				fontPaths.put(fontNames[c], fontAssetPaths[c]);
			}
		}

		// Leave out these fonts and any font without a path
		for (String key : fontPaths.keySet()) {
			String fontPath = fontPaths.get(key);
			if (!key.equalsIgnoreCase("3Dumb")
					&& !key.equalsIgnoreCase("AndroidClock-Large Regular")
					&& !key.equalsIgnoreCase("MIUI EX Bold")
					&& !key.equalsIgnoreCase("MIUI EX Light")
					&& !key.equalsIgnoreCase("MIUI EX Normal")
					&& !key.equalsIgnoreCase("Coming Soon")
					&& !TextUtils.isEmpty(fontPath)) {
				fontList.add(key);
			}
		}

		// Sorts by String's natural, case-sensitive order, so capitalised names come before
		// lowercase ones.
		Collections.sort(fontList);
	}

	/**
	 * Caches a row's label view in the row's tag so a recycled row skips findViewById.
	 */
	static class FontViewHolder {
		TextView fontLabel;
	}

	/**
	 * The closed spinner and its dropdown both render rows through bindView.
	 */
	public class FontAdapter extends ArrayAdapter<String> {

		private Activity activity;
		private ArrayList<String> lFontList;
		LayoutInflater inflater;
		boolean stylish;
		FontViewHolder holder;

		public FontAdapter(Context context, int textViewResourceId,
						   ArrayList<String> fontList, boolean isStylish,
						   HashMap<String, String> fontPaths) {
			super(context, textViewResourceId, fontList);
			activity = (Activity) context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			lFontList = fontList;
			stylish = isStylish;
		}

		public View getDropDownView(int position, View convertView,
									ViewGroup parent) {
			return bindView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView, parent);
		}

		/**
		 * Reuses convertView when given and takes its holder from the tag; otherwise it inflates a
		 * row and stores a new holder.
		 */
		public View bindView(int position, View convertView, ViewGroup parent) {

			holder = new FontViewHolder();

			String fontName = lFontList.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_spinner_row_1,
						null);
				holder.fontLabel = (TextView) convertView
						.findViewById(R.id.textViewFont);
				convertView.setTag(holder);
			} else {
				holder = (FontViewHolder) convertView.getTag();
			}

			holder.fontLabel.setTag(position);
			if (stylish) {

				// This reads the activity's fontPaths field, not the constructor argument.
				String fontPath = fontPaths.get(fontName);

				Typeface tf;

				// A path that is not an asset makes createFromAsset throw; tf then becomes null
				// and the label uses the default typeface.
				try {
					tf = Typeface.createFromAsset(getAssets(), fontPath);
				}catch (RuntimeException e){
					tf=null;
				}

				holder.fontLabel.setTypeface(tf);
				holder.fontLabel.setText(fontName.trim());
			}

			return convertView;
		}
	}

	/**
	 * Opens with the last saved colour. OK saves the chosen colour and applies it, and Cancel
	 * changes nothing.
	 */
	public void showColorPicker() {
		final ColorPickerDialog dialog = new ColorPickerDialog(this,
				ColorPreferences.getColor(this));

		dialog.setTitle(getString(R.string.pick_a_color));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						int argb = dialog.getColor();

						ColorPreferences.saveColor(AddTextActivity.this, argb);

						applyColor(argb);
					}

				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {

					}
				});
		dialog.show();
	}

	public void saveAndFinish() {

		// Rejects empty or whitespace-only text with a toast and keeps the screen open.
		if (editText.getText() == null
				|| editText.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.msg_enter_some_txt),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The canvas takes editText's size, but previewView is what gets drawn into it.
		Bitmap bmp = Bitmap.createBitmap(editText.getWidth(),
				editText.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bmp);
		previewView.draw(c);

		Paint p = editText.getPaint();
		// The width of the text on one line, capped at the bitmap width: text measuring 340 px in
		// a 720 px bitmap gives a 340 px wide crop.
		int actualWidth = (int) p.measureText(editText.getText().toString());

		if (actualWidth >= bmp.getWidth()) {
			actualWidth = bmp.getWidth();
		}

		Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, actualWidth,
				editText.getMeasuredHeight());

		saveBitmap(newBmp);
		// If saving failed, the error is already shown and the screen stays open.
		if (savedImagePath == null)
			return;
		Intent returnIntent = new Intent();
		returnIntent.putExtra("textimgurl", savedImagePath);
		setResult(RESULT_OK, returnIntent);

		finish();
	}

	/**
	 * Replaces all existing input filters with a single length filter.
	 */
	public void setMaxLength(int length) {

		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(length);
		editText.setFilters(filterArray);
	}

	private void saveBitmap(Bitmap bmp) {

		String root = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
				.toString();
		File myDir = new File(root + savePath + "/");
		// Creates the folder plus an empty .nomedia file, which tells the media scanner to skip
		// this folder.
		myDir.mkdirs();
		try {
			File noMedia = new File(myDir, ".nomedia");
			noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A millisecond timestamp keeps each save under a new name.
		String name = "MyArt_" + System.currentTimeMillis() + ".png";

		File file = new File(myDir, name);

		if (file.exists())
			file.delete();

		savedImagePath = null;
		// PNG is lossless, so the quality value 90 is ignored. A false return from compress is
		// turned into an exception, so failures share one path: a toast, with savedImagePath left
		// null.
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 90, out))
				throw new IOException("PNG not written");
			out.flush();
			out.close();
			savedImagePath = file.getPath();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
