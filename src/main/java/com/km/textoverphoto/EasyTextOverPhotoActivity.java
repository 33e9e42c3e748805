/*
 * Lets the user place text images as movable stickers over a background photo and save the result.
 * onCreate reads the photo path, license link and caller flag from the intent extras, then
 * loadPhoto downloads an http source if needed and decodes it off the main thread, scaled down and
 * turned upright from its EXIF tag, into the sticker view. The add-text button opens
 * AddTextActivity for a result, and the returned image path becomes a centered sticker. Touch
 * callbacks from the view select or delete stickers, and saving clears all selection before taking
 * the view's bitmap, then returns it to the calling app or opens the share screen.
 */
package com.km.textoverphoto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.km.textoverphoto.features.flickr.PhotoLicenseActivity;
import com.km.textoverphoto.util.GestureHandler;
import com.km.alphabetpip.ShareActivity;
import com.km.textoverphoto.utility.BitmapSaver;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.view.EasyTextOverPhotoView;
import com.km.svgstickers.render.IoUtils;
import ads.client.core.AdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import lib.common.storage.paths.StoragePaths;

/**
 * Acts as the sticker view's action listener for selection and deletion, and as a click listener
 * for the license view.
 */
public class EasyTextOverPhotoActivity extends AppCompatActivity implements
		EasyTextOverPhotoView.OnActionListener, View.OnClickListener {
	static {
		// Runs once when the class loads, so vector drawables from resources are enabled before
		// any instance inflates its layout.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private EasyTextOverPhotoView stickerView;
	private TextArtSticker previousSticker;

	private String photoUrl;
	private String licenseUrl;
	/**
	 * Read from the extras; it decides whether a saved image goes back to the caller or to the
	 * share screen.
	 */
	private boolean isIntentFromOtherApp;
	private ImageView licenseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, as Android refuses window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_easy_text_over_photo);

		setupClickListeners();
		stickerView = (EasyTextOverPhotoView)this.findViewById(R.id.sticker);
		stickerView.setOnActionListener(this);
		licenseButton= (ImageView)findViewById(R.id.imgShowLicence);
		// Without extras no photo is loaded and the license view keeps the visibility set in the
		// layout.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			photoUrl = extras.getString("url");
			boolean isCut = extras.getBoolean("iscut");
			boolean isCollage= extras.getBoolean("iscollage");
			licenseUrl= extras.getString("licence");
			isIntentFromOtherApp = extras.getBoolean("isIntentFromOtherApp");
			if(licenseUrl!=null)
				licenseButton.setVisibility(View.VISIBLE);
			else
				licenseButton.setVisibility(View.GONE);
			loadPhoto(photoUrl);
		}
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd(this);
		}
	}

	/**
	 * Decodes the text image at full size and centers it in the view; a file that fails to decode
	 * adds nothing. The view's current size is used, so it must already be laid out. Example: view
	 * 1080x1920 and bitmap 400x200 give the bounds 340,860 to 740,1060.
	 */
	private void addStickerFromPath(String textImageFilePath) {
		Bitmap textBitmap = BitmapFactory.decodeFile(textImageFilePath);
		if (textBitmap != null) {
			TextArtSticker sticker=new TextArtSticker(textBitmap,getResources());
			sticker.setClipEnabled(false);
			this.stickerView.addItem(sticker);

			int x_w = this.stickerView.getWidth();
			int x_h = this.stickerView.getHeight();
			int half_x_w = (x_w / 2);
			int half_x_h = (x_h / 2);
			int adjusted_halfstickertextwidth = (textBitmap.getWidth() / 2);
			int adjusted_halfstickertextheight = (textBitmap.getHeight() / 2);
			RectF rect= new RectF(half_x_w - adjusted_halfstickertextwidth,
					half_x_h - adjusted_halfstickertextheight, half_x_w + adjusted_halfstickertextwidth,
					half_x_h + adjusted_halfstickertextheight);
			int parseColor = Color.parseColor("#ff6600");
			sticker.setBorderColor(parseColor);
			sticker.setRightHandleBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.close));
			// Applies the bounds to the item added last, so it has to follow addItem.
			this.stickerView.updateLastItemBounds(this, rect);

			this.stickerView.invalidate();
		}
	}

	/**
	 * Written by decodeScaledBitmap, which resets it to 0 on each call before reading the EXIF
	 * tag.
	 */
	private int rotationAngle = 0;

	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes with a
	 * power-of-two sample size chosen so both sides stay at least the shorter screen side.
	 * Example: screen 1080x2340 and image 4000x3000 give 2000x1500 with scale 2; one more halving
	 * would make 1000x750, below 1080, so the loop stops there.
	 */
	private Bitmap decodeScaledBitmap(String photoPath) throws FileNotFoundException {
		getWindowManager().getDefaultDisplay();
		int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
		int deviceHeight= getWindowManager().getDefaultDisplay().getHeight();
		File selectedImage  = new File(photoPath);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		FileInputStream boundsStream = new FileInputStream(selectedImage);
		try {
			BitmapFactory.decodeStream(boundsStream, null, o);
		} finally {
			IoUtils.closeQuietly(boundsStream);
		}

		int scale=1;
		rotationAngle = 0;

		// An unreadable EXIF block leaves the angle at 0, and orientations other than the three
		// rotations (such as mirrored ones) are also drawn as stored.
		try {
			ExifInterface exif = new ExifInterface(
					photoPath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;

		} catch (IOException e) {
		}
		int more_to_reduce=0;
		if(deviceWidth < deviceHeight)
		{
			more_to_reduce=deviceWidth;
		}else{
			more_to_reduce=deviceHeight;
		}

		int w=o.outWidth;
		int h=o.outHeight;
		// halve the sample size until a side would drop below the smaller screen side
		while(true)
		{
			if((w/2<more_to_reduce) || (h/2<more_to_reduce))
				break;
			w/=2;
			h/=2;
			scale*=2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// BitmapFactory applies the sample size per side, so scale 2 decodes roughly a quarter of
		// the pixels.
		o2.inSampleSize = scale;
		Bitmap bitmap;
		FileInputStream decodeStream = new FileInputStream(selectedImage);
		try {
			bitmap = BitmapFactory.decodeStream(decodeStream, null, o2);
		} finally {
			IoUtils.closeQuietly(decodeStream);
		}

		// A 90 or 270 degree turn swaps the bitmap's width and height; the unrotated copy is
		// recycled at once to free its pixel memory.
		if (rotationAngle != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(rotationAngle);

			Bitmap correctBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
			bitmap.recycle();
			bitmap = correctBmp;
		}

		return bitmap;
	}

	/**
	 * Wires the toolbar views to their handlers; back finishes the activity without saving.
	 */
	private void setupClickListeners() {
		((ImageView) findViewById(R.id.imageview_gallery_photo))
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		((ImageView) findViewById(R.id.imageview_add_text))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAddText();
					}
				});

		((ImageView) findViewById(R.id.imageview_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EasyTextOverPhotoActivity.this.finish();
					}
				});

		((Button) findViewById(R.id.button_save))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                       saveImage();
					}
				});
	}


	/**
	 * A background picked from a web feed comes as an http(s) URL. It is downloaded to the app's
	 * work folder first, as the editor decodes local files only.
	 */
	private String localPath(String url) throws IOException {
		// Any string not starting with http, including a plain file path, is returned as is; https
		// also starts with http and so is downloaded.
		if (!url.startsWith("http")) {
			return url;
		}
		// The name comes from the URL's hashCode, so the same URL always maps to the same file,
		// and a repeat download overwrites it.
		File file = new File(StoragePaths.getInstance(this).workPath, url.hashCode() + ".png");
		file.getParentFile().mkdirs();
		// Both streams close on success or failure, and an IOException reaches loadPhoto, which
		// treats it as a failed load.
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
		return file.getPath();
	}

	/**
	 * The spinner is shown on the UI thread, download and decode run in doInBackground, and any
	 * exception there yields null, which shows an error toast and closes the activity.
	 */
	private void loadPhoto(String photoPath) {
		new AsyncTask<String, Integer, Bitmap>() {

			ProgressDialog progressDialog;

			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					Bitmap b = decodeScaledBitmap(localPath(params[0]));
					return b;
				} catch (Exception e) {e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {progressDialog.dismiss();
				if (result != null) {
					stickerView.setPhotoBitmap(result);
					stickerView.invalidate();
				} else{
					Toast.makeText(EasyTextOverPhotoActivity.this, R.string.unable_to_load_photo, Toast.LENGTH_LONG)
							.show();
					finish();
				}
			}
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(EasyTextOverPhotoActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}

		}.execute(photoPath);
	}


	/**
	 * Saving needs at least one sticker, otherwise a short toast asks for one. Selection is
	 * cleared before getTextureBitmap is called.
	 */
	private void saveImage() {
		if (stickerView.hasItems()) {
			deselectAllStickers();
			new BitmapSaver(EasyTextOverPhotoActivity.this, stickerView.getTextureBitmap(), new BitmapSaver.SaveCallback() {
				@Override
				public void onImageSaved(Uri uri, String path) {
					// Another app gets the saved image back; otherwise it is shown for sharing.
					if (isIntentFromOtherApp) {
						// The caller receives the saved image's Uri as the intent data with
						// RESULT_OK.
						setResult(RESULT_OK, new Intent().setData(uri));
						finish();
					} else {
						Intent intent = new Intent(EasyTextOverPhotoActivity.this, ShareActivity.class);
						intent.setData(uri);
						intent.putExtra("savedImagePath", path);
						startActivity(intent);
					}
				}
			}).execute();
		} else {
			Toast.makeText(EasyTextOverPhotoActivity.this, getString(R.string.msg_pls_add_sticker), Toast.LENGTH_SHORT).show();
		}
	}





	/**
	 * Only a long tap on a sticker that is already selected opens the menu; its single entry,
	 * index 0, removes that sticker and redraws.
	 */
	@Override
	public void onPrimaryHandleTouched(Object item, boolean longTap) {
		if (!longTap || !((TextArtSticker) item).isSelected())
			return;
		final TextArtSticker sticker = (TextArtSticker) item;
		String[] items = { getString(R.string.delete_sticker_dialog_title)};

			if (item != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item_num) {
						switch (item_num) {
							case 0:
								stickerView.removeItem(sticker);
								stickerView.invalidate();
								break;
						}

					}
				});

				builder.create().show();
			}
	}

	@Override
	public void onEmptyAreaTouched(Object item, GestureHandler.ActionKind action) {
		if (item != null) {
			for (int i = 0; i < this.stickerView.getImages().size(); i++) {
				if (this.stickerView.getImages().get(i) instanceof TextArtSticker) {
					((TextArtSticker) this.stickerView.getImages().get(i))
							.setSelected(false);
					this.stickerView.invalidate();
				}
			}
			if (item instanceof TextArtSticker) {
				TextArtSticker sticker = (TextArtSticker) item;
				if (!sticker.isSelected()) {
					sticker.setSelected(true);
					this.stickerView.invalidate();
				}
			}
		} else {
			for (int i = 0; i < this.stickerView.getImages().size(); i++) {
				if (this.stickerView.getImages().get(i) instanceof TextArtSticker) {
					((TextArtSticker) this.stickerView.getImages().get(i))
							.setSelected(false);
					this.stickerView.invalidate();
				}
			}
		}
	}

	@Override
	public void onSecondaryHandleTouched(Object item, boolean longTap) {

	}

	/**
	 * Clears the selected flag of every TextArtSticker in the view and redraws; items of other
	 * types are left alone.
	 */
	public void deselectAllStickers(){
		for (int i = 0; i < this.stickerView.getImages().size(); i++) {
			if (this.stickerView.getImages().get(i) instanceof TextArtSticker) {
				((TextArtSticker) this.stickerView.getImages().get(i))
						.setSelected(false);
				this.stickerView.invalidate();
			}
		}
	}

	public void openAddText(){
		Intent addTextSticker = new Intent(EasyTextOverPhotoActivity.this, AddTextActivity.class);
		// Request code 1001 is what onActivityResult matches to add a new sticker.
		EasyTextOverPhotoActivity.this.startActivityForResult(addTextSticker, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled results or results without data are ignored, and super is still called
			// after every branch.
			if (data != null && resultCode == RESULT_OK) {
				String addTextImagePathWithData = data.getStringExtra("textimgurl");
				if(1001 == requestCode){
					if (addTextImagePathWithData != null) {
						this.addStickerFromPath(addTextImagePathWithData);
					}
				} else if (requestCode == 103){
					if (resultCode == RESULT_OK) {
						String textImageFilePathEdit = data.getStringExtra("textimgurl");
						if (data != null && textImageFilePathEdit != null) {
							if (previousSticker != null) {
								this.stickerView.removeItem(previousSticker);
							}
							this.addStickerFromPath(addTextImagePathWithData);
							previousSticker = null;
						}
					}

				}
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The ad is shown, when due, before the normal back handling closes the activity.
		if (AdManager.shouldShowAd(getApplication())) {
			AdManager.showAd(this);
		}
		super.onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the license view is handled; its link is passed on under the extra key "license".
		switch (v.getId()) {
			case R.id.imgShowLicence:
				if(licenseUrl !=null) {
					Intent intent = new Intent(this, PhotoLicenseActivity.class);
					intent.putExtra("license", licenseUrl);
					startActivity(intent);
				}
				break;
		}
	}
}
