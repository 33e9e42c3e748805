/*
 * Hosts a meme editor that takes an image path or URL and an optional licence string from the
 * launching intent. It loads the image into the meme view only after that view's first layout, and
 * opens a two-field dialog whose top and bottom texts go to the view and are kept in preferences.
 * A style picker returns a style index through onActivityResult under request code 60. Saving
 * renders the view's final bitmap, checks write permission below API 29, writes the bitmap in a
 * background task and opens the share screen. The view's saved flag decides whether leaving goes
 * straight out or through the exit dialog, whose onSave and onDiscard callbacks route back into
 * saving or exiting.
 */
package com.km.textoverphoto.memecreator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.km.alphabetpip.ShareActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.features.flickr.PhotoLicenseActivity;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.PreferenceHelper;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.util.GestureHandler;
import com.km.textoverphoto.memegenerator.MemeArtSelectionScreen;
import com.km.svgstickers.render.StickerItem;
import ads.client.core.AdManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * This Activity is used to display Meme👦😂👨👦 generator
 */
public class MemeCreatorActivity extends AppCompatActivity implements BitmapSaver.SaveCallback, ExitConfirmDialog.ExitConfirmListener {

	private View rootView;
    private String photoLicence;
    private StickerViewMeme memeView;

	/**
	 * Starts at 1, the same default onActivityResult uses when the style screen returns no "value"
	 * extra; it is sent to that screen so the current choice is known there.
	 */
	private int styleIndex = 1;
	/**
	 * Held so onDestroy can cancel a save that is still running when the activity is torn down.
	 */
	private BitmapSaver saveTask;
	private AsyncTask<Object, Object, Bitmap> imageTask;
	/**
	 * imageUrl comes from the launching intent; topText and bottomText hold the texts last read
	 * from preferences or confirmed in the dialog.
	 */
	private String imageUrl, topText, bottomText;

	static {
		// Runs once when the class loads, before any instance inflates its layout, so vector
		// drawables referenced from resources can be used.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}


	// Saves the bitmap and opens the share screen
	private void shareBitmap(Bitmap myBitmap) {
		// This inline callback receives the save result instead of the activity's own
		// onImageSaved, so the path is sent under the "savedImagePath" extra and only when
		// non-null.
		BitmapSaver bitmapSaver = new BitmapSaver(MemeCreatorActivity.this, myBitmap, true, new BitmapSaver.SaveCallback() {
			@Override
			public void onImageSaved(Uri uri, String savedImagePath) {
				// Marking the meme saved before opening the share screen means a later back press
				// exits without the confirm dialog.
				memeView.setSaved(true);
				Intent intent = new Intent(MemeCreatorActivity.this, ShareActivity.class);
				if (uri != null) {
					intent.setData(uri);
				}
				if (savedImagePath != null) {
					intent.putExtra("savedImagePath", savedImagePath);
				}
				startActivity(intent);
			}
		});
		saveTask = bitmapSaver;
		bitmapSaver.execute();
	}

	@Deprecated
	@SuppressLint({ "NewAmMemeLayoutFragmentpi", "NewApi" })
	private static Point getScreenSize(Display d) {
		Point p = new Point();
		try {
			d.getSize(p);
		} catch (NoSuchMethodError ignore) { // Older device
			p.x = d.getWidth();
			p.y = d.getHeight();
		}
		return p;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meme_creator);

		Toolbar toolbar = (Toolbar) findViewById(R.id.memeMakerAction_bar);
		toolbar.setTitle(getString(R.string.meme_generator));
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = getScreenSize(d);
		// Retrieve the meme view
		memeView = (StickerViewMeme) findViewById(R.id.stickerViewMeme);
		// Either extra may be missing: a null licence hides the licence menu item, and a null
		// imageUrl means no image is loaded.
		Intent in = getIntent();
		if (in != null) {
			photoLicence = in.getStringExtra("licence");
			imageUrl = in.getStringExtra("imageUrl");
		}
		findRootView();
		// The image is loaded on the first global layout so the meme view already has its measured
		// size when setImage runs; the listener removes itself first so the load happens once.
		memeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				memeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				loadImageFromUrl();
			}
		});

		memeView.setOnActionListener(new StickerViewMeme.OnActionListener() {
			@Override
			public void onItemSelected(Object item, boolean selected) {
			}

			@Override
			public void onItemUpdated(Object item, boolean isEmpty) {
			}

			@Override
			public void onStickerTouched(StickerItem item, GestureHandler.ActionKind pointInfo) {
			}

			@Override
			public void onItemTouched(Object item, GestureHandler.ActionKind pointInfo) {
			}
		});

		// The text dialog opens as soon as the editor starts, prefilled from preferences, so texts
		// can be entered right away.
		showTextDialog();

		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd(this);
		}
	}


	private void findRootView() {
		rootView = findViewById(R.id.root_layout_activity_meme_creator);
	}

	private void loadImageFromUrl() {
		if (imageUrl != null) {
			if (imageUrl.contains("http")) {
				ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						memeView.setImage(loadedImage, true);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			} else {
				ImageLoader.getInstance().loadImage("file://" + imageUrl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						memeView.setImage(loadedImage, true);
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			}
		}
	}

	/**
	 * The text view and the icon for each action share one case, so both open the same screen or
	 * dialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_add_text:
		case R.id.imageViewAddText:
			showTextDialog();
			break;
		case R.id.txt_meme_gallery:
		case R.id.imageViewGallery:
			Intent intent = new Intent(MemeCreatorActivity.this, MemeStylesActivity.class);
			intent.putExtra("value", styleIndex);
			// Request code 60 is the one onActivityResult matches to read the chosen style back.
			startActivityForResult(intent, 60);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_meme_creator, menu);

		// If image licence not null
		if (photoLicence == null) {
			menu.findItem(R.id.imgShowLicence).setVisible(false);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A non-OK result for request 1 closes the editor; any OK result that carries data marks
		// the meme unsaved, whatever the request code.
		if (resultCode != Activity.RESULT_OK && requestCode == 1) {
			finish();
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			memeView.setSaved(false);
			if (requestCode == 60) {
				// With no "value" extra the style falls back to 1.
				styleIndex = data.getIntExtra("value", 1);
				applyStyle(styleIndex);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void applyStyle(int styleIndex) {
		memeView.setSTYLE_INDEX(styleIndex);
		// invalidate forces a redraw so the new style shows at once.
		memeView.invalidate();
	}

	@Override
	public void onBackPressed() {
		// Unsaved work goes through the confirm dialog; otherwise an ad is shown if ready before
		// exiting.
		if (!memeView.isSaved()) {
			ExitConfirmDialog.show(this, this);
		} else {
			if (AdManager.isAdReady(getApplication())) {
				AdManager.showAd(this);
			}
			exitEditor();
		}
	}

	/**
	 * Calls the superclass back handling directly, skipping this class's unsaved check; both the
	 * saved path and onDiscard rely on that.
	 */
	private void exitEditor() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			saveMeme();
		} else if (id == android.R.id.home) {
			if (!memeView.isSaved()) {
				ExitConfirmDialog.show(this, this);
			} else {
				exitEditor();
			}
		} else if (id == R.id.imgShowLicence) {
			if (photoLicence != null) {
				Intent intent = new Intent(this, PhotoLicenseActivity.class);
				intent.putExtra("license", photoLicence);
				startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * The final bitmap is rendered before the permission check; when permission is missing that
	 * bitmap is dropped, and after granting the user has to tap save again because
	 * onRequestPermissionsResult only shows a message.
	 */
	private void saveMeme() {
		Bitmap b = memeView.getFinalBitmap();
		if (Build.VERSION.SDK_INT >= 29) {
			shareBitmap(b);
		} else {
			int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
			} else {
				shareBitmap(b);
			}
		}
	}

	/**
	 * Requests the Write external storage permission.
	 * If the permission has been denied previously, a SnackBar will prompt the user to grant the
	 * permission, otherwise it is requested directly.
	 */
	private void requestStoragePermission() {
		// Write External Storage permission has not been granted.
		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			// For example if the user has previously denied the permission.
			Log.i("CreateCollageScreen", "Displaying permission rationale to provide additional context.");
			// The indefinite snackbar stays until its action is tapped, which then asks for the
			// permission under request code 20.
			Snackbar.make(rootView, R.string.permission_rationale_write, Snackbar.LENGTH_INDEFINITE)
			        .setAction(R.string.done, new View.OnClickListener() {
				        @Override
				        public void onClick(View view) {
					        androidx.core.app.ActivityCompat.requestPermissions(MemeCreatorActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
				        }
			        })
			        .show();
		} else {
			// Write permission has not been granted yet. Request it directly.
			androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			        20);
		}
	}


	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		if (requestCode == 20) {
			// Exactly one result is expected, since only one permission is requested under code
			// 20.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission has been granted.
				Snackbar.make(rootView, R.string.permision_available_write, Snackbar.LENGTH_SHORT)
				        .show();
			} else {

				// Permission request was denied.
				Snackbar snackbar = Snackbar.make(rootView, R.string.write_permissions_not_granted, Snackbar.LENGTH_SHORT);
				// Add a button to the Snackbar.
				snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The denial snackbar's action sends the user to the app's system settings
						// page through MemeArtSelectionScreen.
						MemeArtSelectionScreen.openAppSettings(MemeCreatorActivity.this);
					}
				});
				snackbar.show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Called when image has been saved; opens the share screen.
	 */
	@Override
	public void onImageSaved(Uri uri, String savedImagePath) {
		// The activity's own save callback passes the path under the "imageUrl" extra, always
		// adding it even when null.
		memeView.setSaved(true);
		Intent intent = new Intent(this, ShareActivity.class);
		if (uri != null) {
			intent.setData(uri);
		}

		intent.putExtra("imageUrl", savedImagePath);
		startActivity(intent);
	}

	/**
	 * A new dialog is built on each call, and the stored texts are read again, so it always starts
	 * from the last confirmed texts.
	 */
	public void showTextDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_meme_text_dialog);

		final EditText topEdit = (EditText) dialog.findViewById(R.id.editTextTop);
		final EditText bottomEdit = (EditText) dialog.findViewById(R.id.editTextBottom);

		topText = PreferenceHelper.getMemeMessage1(this);
		bottomText = PreferenceHelper.getMemeMessage2(this);
		// Stored text that is empty or only whitespace is not put into the field.
		if (topText != null && topText.trim().length() > 0) {
			topEdit.setText(topText);
		}

		if (bottomText != null && bottomText.trim().length() > 0) {
			bottomEdit.setText(bottomText);
		}

		Button dialogButton_yes = (Button) dialog.findViewById(R.id.btnYes);
		Button dialogButton_no = (Button) dialog.findViewById(R.id.btnNo);
		dialogButton_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming applies both fields to the view even when empty and stores them, so
				// the next dialog is prefilled with them; the other button dismisses with no
				// change.
				topText = topEdit.getText().toString();
				bottomText = bottomEdit.getText().toString();
				memeView.setTexts(topText, bottomText);
				PreferenceHelper.setMemeMessage1(MemeCreatorActivity.this, topText);
				PreferenceHelper.setMemeMessage2(MemeCreatorActivity.this, bottomText);
				dialog.dismiss();
			}
		});
		dialogButton_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void onSave() {
		saveMeme();
	}

	@Override
	public void onDiscard() {
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd(this);
		}
		exitEditor();
	}

	@Override
	protected void onDestroy() {
		// Only tasks in the RUNNING state are cancelled; the reference is cleared so the finished
		// activity holds no task.
		if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING) {
			saveTask.cancel(true);
			saveTask = null;
		}

		if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
			imageTask.cancel(true);
			imageTask = null;
		}
		super.onDestroy();
	}
}
