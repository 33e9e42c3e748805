/*
 * Shows an image passed by path, lets the user apply one colour effect at a time, and writes the
 * result as JPEG to a second path. onCreate creates the effects and cache folders, decodes the
 * input at half screen size, shows it in EffectsView, and builds one tappable item per effect
 * icon. A tap maps the item's icon to an effect number and runs EffectApplyTask. That task always
 * filters originalBitmap rather than the image on screen, so effects replace one another instead
 * of stacking. The done button saves whatever is on screen and finishes with a result code.
 */
package com.km.textoverphoto.mixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import ads.client.core.AdManager;
import com.km.textoverphoto.R;
import com.km.textoverphoto.mixer.image.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen that applies colour effects to an input image and saves the result.
 */
public class EffectsActivity extends Activity implements View.OnClickListener {
	
	/** The sticker view. */
	private EffectsView stickerView;
	
	/**
	 * The screen size.
	 */
	private Point screenSize;
		
	/** The category layout. */
	private RelativeLayout categoryLayout;
	
	/** The category container. */
	private LinearLayout categoryContainer;
	
	/** The output. */
	private static File outputDirectory;
	
	/**
	 * Read from the "inputpath" extra. If it is missing, the activity is finished as cancelled,
	 * but finish() does not return early, so the rest of onCreate still runs.
	 */
	private String inputPath;
	
	/**
	 * Read from the "savepath" extra. saveBitmap writes the JPEG here.
	 */
	private String savePath;
	
	/**
	 * Decoded once in onCreate and never overwritten by an effect. Every effect is computed from
	 * it, and the default case returns it unchanged.
	 */
	private Bitmap originalBitmap;
	
	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	/**
	 * The Class EffectApplyTask is responsible for applying the selected
	 * effect to the original image in the background.
	 * 
	 * @see EffectsConfig
	 */
	class EffectApplyTask extends AsyncTask<Integer, Void, Bitmap> {
		
		@Override
		protected Bitmap doInBackground(final Integer... params) {
			
			Bitmap resultBitmap = null;
			
			// The click handler only sends 1 to 5. A 0 gives null, which leaves the screen
			// unchanged, and any value above 5 returns the unfiltered original.
			final int effect = params[0].intValue();
			
			switch (effect) {
			
				case 0:
					resultBitmap = null;
					break;
				case 1:
					
					// Sepia
					if (originalBitmap != null) {
						// An out-of-memory error while filtering becomes null here, which
						// onPostExecute treats as "keep the current image".
						try {
							resultBitmap = EffectFilters.applySepia(originalBitmap);
						}
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							resultBitmap = null;
						}
					}
					
					break;
				case 2:
					
					// Black and white
					if (originalBitmap != null) {
						try {
							resultBitmap = EffectFilters.applyGrayscale(originalBitmap);
						}
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							resultBitmap = null;
						}
					}
					
					break;
				
				case 3:
					
					// Blue
					if (originalBitmap != null) {
						try {
							resultBitmap = EffectFilters.applyBlueTint(originalBitmap);
						}
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							resultBitmap = null;
						}
					}
					
					break;
				
				case 4:
					
					// Green
					if (originalBitmap != null) {
						try {
							resultBitmap = EffectFilters.applyGreenTint(originalBitmap);
						}
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							resultBitmap = null;
						}
					}
					
					break;
				case 5:
					
					// Red
					if (originalBitmap != null) {
						try {
							resultBitmap = EffectFilters.applyRedTint(originalBitmap);
						}
						catch (OutOfMemoryError e) {
							e.printStackTrace();
							resultBitmap = null;
						}
					}
					break;
				
				default:
					resultBitmap = originalBitmap;
					break;
					
			}
			
			return resultBitmap;
		}
		
		@Override
		protected void onPreExecute() {
			
			// The dialog is created at the end of onCreate, and tasks are only started by taps,
			// which come after that.
			progressDialog.show();
			
		}
		
		@Override
		protected void onPostExecute(final Bitmap result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			// A null result covers effect 0, a missing original and an out-of-memory error. In
			// each case the previous bitmap stays displayed.
			if (result != null) {
				
				stickerView.setBitmap(result);
				stickerView.invalidate();
			}
		}
	}
	
	/**
	 * Populate bottom panel with the available effects.
	 */
		
	@SuppressWarnings("deprecation")
	private void populateCategories() {
		
		// Force set category layout to visible
		categoryLayout.setVisibility(View.VISIBLE);
		
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only the static icon array is read, so the item count equals its length. With five icons
		// the items get ids 1000 to 1004.
		final int numEffecs = EffectsConfig.create(EffectsActivity.this.getBaseContext()).effectIcons.length;
		
		for (int i = 0; i < numEffecs; i++) {
			
			RelativeLayout categoryRelLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_effect_item,
			                                                                           null);
			
			// Item ids start at 1000 so the effect index can be read back from the clicked view
			final int categoryRelLayoutId = 1000 + i;
			categoryRelLayout.setId(categoryRelLayoutId);
			categoryRelLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(final View v) {
					final int id = v.getId();
					
					// Subtracting 1000 gives back the item index. For example, view 1002 gives
					// icon index 2, the blue selector, and effect 3. The switch keys on drawable
					// ids, so the array order does not change which effect runs.
					final int effect = EffectsConfig.create(EffectsActivity.this.getBaseContext()).effectIcons[id - 1000];
					
					switch (effect) {
					
						case R.drawable.selector_effect_sepia:
							new EffectApplyTask().execute(Integer.valueOf(1));
							break;
						
						case R.drawable.selector_effect_blackwhite:
							new EffectApplyTask().execute(Integer.valueOf(2));
							break;
						
						case R.drawable.selector_effect_blue:
							new EffectApplyTask().execute(Integer.valueOf(3));
							break;
						case R.drawable.selector_effect_green:
							new EffectApplyTask().execute(Integer.valueOf(4));
							break;
						case R.drawable.selector_effect_red:
							new EffectApplyTask().execute(Integer.valueOf(5));
							break;
						
						default:
							Toast.makeText(EffectsActivity.this.getBaseContext(), R.string.effect_not,
							               Toast.LENGTH_SHORT).show();
							break;
					}
					
				}
			});
			final TextView txtCatName = (TextView) categoryRelLayout.findViewById(R.id.textView_cat_name);
			// The name and the icon share index i, so effectNames must hold at least as many
			// entries as effectIcons.
			txtCatName.setText(EffectsConfig.create(EffectsActivity.this.getBaseContext()).effectNames[i]);
			final ImageView imgView = (ImageView) categoryRelLayout.findViewById(R.id.imageViewCategoryIcon);
			imgView.setImageResource(EffectsConfig.create(EffectsActivity.this.getBaseContext()).effectIcons[i]);
			categoryContainer.addView(categoryRelLayout);
			
		}
		
	}
	
	/**
	 * The progress dialog.
	 */
	ProgressDialog progressDialog = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_effects);
		
		
		// Both folders are created when missing, and the result of mkdirs is not checked.
		outputDirectory = new File(EffectsConfig.create(EffectsActivity.this.getBaseContext()).effectsPath);
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}
		
		final File cacheDir = new File(EffectsConfig.create(EffectsActivity.this.getBaseContext()).cachePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			inputPath = bundle.getString("inputpath");
			savePath = bundle.getString("savepath");
			if (inputPath == null) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}


		stickerView = (EffectsView) findViewById(R.id.sticker);
		categoryLayout = (RelativeLayout) findViewById(R.id.layoutCategory);
		categoryContainer = (LinearLayout) findViewById(R.id.containerCategory);
		
		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		screenSize = getScreenSize(display);
		// The decode is bounded by half the screen. For example, a 1080x1920 screen requests
		// 540x960, which also bounds the cost of each effect pass.
		originalBitmap = BitmapLoader.decodeFile(getBaseContext(), inputPath, (screenSize.x / 2), (screenSize.y / 2));
		
		stickerView.setBitmap(originalBitmap);
		
		stickerView.invalidate();
		
		
		Log.e("Sticker", "onCreate");
		populateCategories();
		
		// The dialog is built after the effect items, which is possible because no tap can reach a
		// task until onCreate has returned.
		progressDialog = new ProgressDialog(EffectsActivity.this);
		progressDialog.setTitle(getString(R.string.please_wait));
		progressDialog.setMessage(getString(R.string.applying_effects));
		// An ad is shown only when AdManager reports one is available, both here and on back
		// press.
		if (AdManager.isAdAvailable(getApplication())) {
			AdManager.showAd(EffectsActivity.this);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (AdManager.isAdAvailable(getApplication())) {
			AdManager.showAd(EffectsActivity.this);
		}
		
		super.onBackPressed();
	}
	
	@Override
	public void onClick(final View v) {
		
		final int id = v.getId();
		
		if (id == R.id.imageButtonActivityEffectsDone) {
			
			// Reports RESULT_OK, then saves what is on screen, which is the original bitmap if no
			// effect was applied. A failed save changes the result to RESULT_CANCELED.
			setResult(RESULT_OK);
			saveBitmap(stickerView.getBitmap());
			finish();
		}
		
	}
	
	/**
	 * Returns the size of the given display.
	 * 
	 * @param display
	 *            the display to measure
	 * @return the display size in pixels
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static android.graphics.Point getScreenSize(final Display display) {
		
		android.graphics.Point screenSize = new android.graphics.Point();
		// On platforms without getSize, NoSuchMethodError triggers the older getWidth/getHeight
		// fallback.
		try {
			display.getSize(screenSize);
		}
		catch (NoSuchMethodError e) {
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}
		return screenSize;
	}
	
	/**
	 * Writes the given bitmap as JPEG to the save path.
	 * 
	 * @param bmap
	 *            the bitmap to save
	 */
	private void saveBitmap(final Bitmap bmap) {
		OutputStream os;
		// The save path is wrapped as a file Uri so the ContentResolver can open a stream on it.
		final Uri exportUri = Uri.fromFile(new File(savePath));
		if (exportUri != null) {
			os = null;
			try {
				os = getContentResolver().openOutputStream(exportUri);
				// Quality 100 keeps the most JPEG detail. A missing stream or a failed compress
				// replaces the caller's RESULT_OK with RESULT_CANCELED.
				if (os == null || !bmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
					setResult(RESULT_CANCELED);
				}
			}
			catch (IOException e) {
				Log.e("KM", "Cannot open file: " + exportUri, e);
				setResult(RESULT_CANCELED);
			}
			finally {
				// Errors on close are ignored, and the result code already set stays as it is.
				try {
					os.close();
				}
				catch (Exception e) {
				}
			}
		}
	}
	
}
