/*
 * Lets the user type top and bottom text over a meme template image and then save and share the
 * result. onCreate reads a Template and a base URL from the intent, builds the views, and waits
 * for the sticker view's first layout before loading the template image. Paths containing "http"
 * go through the shared image loader, and all other paths are decoded by a background task. Both
 * routes drive the one progress dialog, pass the bitmap to the sticker view, and close the screen
 * if no bitmap arrives. Every keystroke in either field sends both texts to the sticker view, and
 * the save menu item hands the rendered bitmap to BitmapSaver and opens ShareActivity.
 */
package com.km.textoverphoto.memegenerator;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.km.alphabetpip.ShareActivity;
import com.km.memecreator.utils.Template;
import com.km.textoverphoto.R;
import com.km.textoverphoto.memecreator.StickerViewMeme;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MemeGeneratorScreen extends AppCompatActivity {
	/**
	 * Read from the "template" extra in onCreate. Its image path is appended to baseUrl when the
	 * template is loaded.
	 */
	private Template template;

	private StickerViewMeme stickerView;

	private EditText topTextInput;
	private EditText bottomTextInput;

	/**
	 * Both strings are re-read from their fields whenever either field changes, so they always
	 * form a matching pair.
	 */
	private String topText;
	private String bottomText;

	/**
	 * Read from the "baseUrl" extra. It is only ever used as the prefix of the template's image
	 * path.
	 */
	private String baseUrl;

	/**
	 * Both loading routes share this dialog. It is built at the end of setupViews, before the
	 * layout callback that starts any load.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Only set for local paths and stays null for remote loads, so onBackPressed can only cancel a
	 * local decode.
	 */
	private BitmapLoadTask loadTask;

	static {
		// Runs once when the class loads, before any instance inflates its layout.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Listener handed to the remote loader in loadImage. Starting shows the progress dialog, and
	 * the other three dismiss it. Completion also puts the bitmap on the sticker view, and failure
	 * closes the screen because there is no template to edit.
	 */
	private class ImageLoadListener implements ImageLoadingListener {
		@Override
		public void onLoadingStarted(final String url, final View view) {
			progressDialog.show();
		}

		@Override
		public void onLoadingFailed(final String url, final View view, final FailReason failReason) {
			Log.e("rkt", String.valueOf(failReason.getType()), failReason.getCause());
			progressDialog.dismiss();
			finish();
		}

		@Override
		public void onLoadingCancelled(final String url, final View view) {
			progressDialog.dismiss();
		}

		@Override
		public void onLoadingComplete(final String url, final View view, final Bitmap bitmap) {
			stickerView.setTemplateBitmap(bitmap, false);
			progressDialog.dismiss();
		}
	}

	private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(final String... args) {
			// The target size is the full display, so the decoded template is sampled to roughly
			// screen size, not the file's size.
			final DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			final Bitmap templateBitmap = BitmapUtils.decodeSampledBitmap(getBaseContext(), displaymetrics.widthPixels,
			                                                      displaymetrics.heightPixels, true, null, args[0]);
			return templateBitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap bitmap) {
			// A null bitmap means the decode failed, and the screen closes because there is no
			// template. The dialog is dismissed in both branches.
			if (bitmap != null) {
				stickerView.setTemplateBitmap(bitmap, false);
			}
			else {
				finish();
			}
			progressDialog.dismiss();
			super.onPostExecute(bitmap);

		}
	}

	private void setupViews() {
		final Toolbar toolbar = findViewById(R.id.actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

		stickerView = findViewById(R.id.meme_editor);
		topTextInput = findViewById(R.id.edittext_top_text);
		bottomTextInput = findViewById(R.id.edittext_bottom_text);
		// Loading waits for the first layout so the sticker view has its size when the bitmap
		// arrives. The listener removes itself first, so setupTemplate runs only once although
		// global layout fires repeatedly.
		stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				setupTemplate();
			}
		});
		topTextInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// Both fields are read, not only the changed one, so the sticker view always gets
				// the current top and bottom pair.
				topText = topTextInput.getText().toString();
				bottomText = bottomTextInput.getText().toString();
				stickerView.setMemeTexts(topText, bottomText);

			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		bottomTextInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				topText = topTextInput.getText().toString();
				bottomText = bottomTextInput.getText().toString();
				stickerView.setMemeTexts(topText, bottomText);
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading_image));
	}

	private void setupTemplate() {
		topTextInput.setHint(R.string.hint_meme_top_text);
		bottomTextInput.setHint(R.string.hint_meme_bottom_text);
		// The joined string is classified in loadImage. Whether it contains "http" decides which
		// loader is used.
		loadImage(baseUrl + template.getTemplateImagePath());
	}

	private void loadImage(final String url) {
		// Remote templates go through the image loader, local ones are decoded in the background
		if (url.contains("http")) {
			// A fresh listener is used for each load. The progress dialog and the result both come
			// through its callbacks.
			ImageLoader.getInstance().loadImage(url, new ImageLoadListener());
		}
		else {
			loadTask = new BitmapLoadTask();
			loadTask.execute(url);
		}
	}

	private void saveAndShare() {
		// The bitmap is rendered from the sticker view at the moment of saving, so it includes the
		// current texts.
		final BitmapSaver saver = new BitmapSaver(this, stickerView.getFinalBitmap(), true,
		                                          new BitmapSaver.SaveCallback() {
			                                          @Override
			                                          public void onImageSaved(final Uri contentUri,
			                                                                   final String filePath) {
				                                          final Intent intent = new Intent(MemeGeneratorScreen.this,
				                                                                           ShareActivity.class);
				                                          // Either value may be null. ShareActivity is started
				                                          // with whatever is present, even when both are
				                                          // missing.
				                                          if (contentUri != null) {
					                                          intent.setData(contentUri);
				                                          }
				                                          if (filePath != null) {
					                                          intent.putExtra("savedImagePath", filePath);
				                                          }
				                                          startActivity(intent);
			                                          }
		                                          });
		saver.execute();

	}

	@Override
	public void onBackPressed() {
		// Cancels a local decode that has not finished. Once a task is cancelled, AsyncTask skips
		// onPostExecute, so no template is set afterwards.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_meme_generator_screen);
		// These extras must be read before setupViews, because the layout callback it registers
		// uses both of them.
		template = (Template) getIntent().getSerializableExtra("template");
		baseUrl = getIntent().getStringExtra("baseUrl");
		setupViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_meme_creator, menu);
		// The menu is shared with another screen, and the licence item is hidden here.
		menu.findItem(R.id.imgShowLicence).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
			case R.id.action_save:
				saveAndShare();
				break;
			case android.R.id.home:
				// The toolbar's up arrow goes through onBackPressed, so it cancels a pending
				// decode the same way the back button does.
				onBackPressed();
				break;
		}
		// The superclass is still called after handling, and unlisted items go only to it.
		return super.onOptionsItemSelected(item);
	}
}
