/*
 * Edits a poster template on a canvas view and exports it. When launched with a stored template,
 * it waits for the canvas to be laid out, then fits a frame to the template's aspect ratio and
 * turns each template layer into a bitmap, text or SVG element on the canvas. Every template
 * position is mapped into view pixels the same way: multiply by a ratio (frame width over template
 * width), then add the frame's top-left corner. Toolbars, picker launchers and a text-editing
 * fragment add, replace, filter, select and restyle elements; the style callbacks act on the
 * element held in selectedText. Save renders the canvas to a bitmap, hands it to a save task and
 * opens the share screen, while preview first writes a temporary JPEG.
 */
package com.km.postertemplates;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.rennero.svgrendererlibrary.SvgIconPalettes;
import com.rennero.svgrendererlibrary.SvgLayer;
import com.rennero.svgrendererlibrary.render.SvgBuilder;
import com.rennero.svgrendererlibrary.svg.model.SvgDocument;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.km.alphabetpip.ShareActivity;
import com.km.alphabetpip.filter.FilterPreview;
import com.km.alphabetpip.filter.Filters;
import com.km.alphabetpip.view.FontLoader;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.postertemplates.model.BitmapElement;
import com.km.postertemplates.model.ImageObjectTemplate;
import com.km.postertemplates.model.ShapeElement;
import com.km.postertemplates.model.StickerObjectTemplate;
import com.km.postertemplates.model.TemplateStyle;
import com.km.postertemplates.model.TextObjectTemplate;
import com.km.postertemplates.textedit.HelpDialog;
import com.km.postertemplates.textedit.TextEditFragment;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.EditCollageScreenBinding;
import com.km.textoverphoto.util.ExitConfirmDialog;
import com.km.textoverphoto.utility.BitmapUtils;
import com.km.textoverphoto.utility.ImageScaler;

import ads.client.core.AdManager;
import lib.common.storage.paths.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Implements the text editor fragment's callbacks. Most of them change both the selected text
 * element's paint and textArtView, then redraw the canvas.
 */
public class EditCollageScreen extends AppCompatActivity implements
		TextEditFragment.TextStyleListener {

	/**
	 * Display size in pixels, read in setupStickerView. A third of each side is the decode bound
	 * for images from pickers and file-based template layers.
	 */
	private Point screenSize;
	/**
	 * Set in onCreate only when intent_from is neither 100 nor 200. While it is null, the layout
	 * callback in setupStickerView sizes the frame without loading any template layers.
	 */
	private TemplateStyle templateStyle;
	/**
	 * Canvas view taken from the binding. It holds the element list, the frame rect and the
	 * selection flags.
	 */
	private StickerViewEditCollage stickerView;
	private int intentFrom;
	private EditCollageScreenBinding binding;
	/**
	 * Set to true by addTemplateElement once any visible image layer is met.
	 */
	private boolean hasVisibleImage;
	/**
	 * Full-size preview whose filter output replaces the subject bitmaps. It and thumbnailPreview
	 * are created together, only in initFilterPreviews.
	 */
	private FilterPreview filterPreview;
	/**
	 * 100 x 100 preview used to draw the thumbnails in the filter strip.
	 */
	private FilterPreview thumbnailPreview;
	/**
	 * Filter chosen from the strip. applyFilterToImages reads it on a worker thread.
	 */
	private Filters.FilterType selectedFilterType;
	/**
	 * Display size from onCreate, used as the size of the full filter preview and of the filter
	 * strip items.
	 */
	private Point filterSize;
	/**
	 * Non-null while the text editor fragment is attached. onBackPressed sends back presses to it
	 * first, and closeTextEditor clears it.
	 */
	private TextEditFragment textEditFragment;
	/**
	 * Text element that the editor and the style callbacks change. It becomes null when the apply
	 * button is pressed or when an already selected text is long-clicked again.
	 */
	private ShapeElement selectedText;
	private TextArtView textArtView;

	/**
	 * Chooses the add action by the tapped view's id. Afterwards it unchecks the Add button, whose
	 * toggle listener then hides the add-media toolbar.
	 */
	private final View.OnClickListener addMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_add_text) {
				addTextElement();
			} else if (id == R.id.btn_add_sticker) {
				stickerLauncher.launch(new Intent(EditCollageScreen.this, StickerCategoryActivity.class));
			} else if (id == R.id.btn_add_image) {
				addImageLauncher.launch(new Intent(EditCollageScreen.this, ImageSelectionScreen.class));
			}
			binding.toolbarDefault.toggleGroupDefaultToolbar.uncheck(R.id.btn_add);
		}
	};

	/**
	 * Expects the picked file path under the "selectedImage" extra. Any other result, or a missing
	 * extra, is ignored.
	 */
	private final ActivityResultLauncher<Intent> addImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().hasExtra("selectedImage")) {
						String path = result.getData().getStringExtra("selectedImage");
						// Template units to view pixels. Example: a 1080 px frame over a 1000-unit
						// template gives 1.08.
						final float[] ratio = {stickerView.getFrameRect().width() / templateStyle.getWidth()};
						addImageFromPath(path,ratio[0]);


					}
				}
			});
	// Handles result after selecting new image to replace subject
	private final ActivityResultLauncher<Intent> replaceImageLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().hasExtra("selectedImage")) {
						String path = result.getData().getStringExtra("selectedImage");
						final float ratio = stickerView.getFrameRect().width() / templateStyle.getWidth();
						replaceImageElements(path);
					}
				}
			});
	// Handles result after selecting stickers
	private final ActivityResultLauncher<Intent> stickerLauncher =
			registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					// Expects a list of sticker paths under the "StickerpathList" extra. A
					// cancelled result adds nothing.
					if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().hasExtra("StickerpathList")) {
						ArrayList<String> stickerList = result.getData().getStringArrayListExtra("StickerpathList");
						addStickersFromPaths(stickerList);
					}

				}
			});
// Handles result from PreviewActivity
ActivityResultLauncher<Intent> previewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
		 result -> handlePreviewResult(result));
	/**
	 * Decodes the chosen image, crops it to the template size and sets it on the subject image
	 * elements. Non-subject elements keep their bitmaps.
	 */
	private void replaceImageElements(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		// Decoded to at most a third of the screen, then cropped to the template size,
		// getWidth() by getHeight().
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this
				, screenSize.x / 3,
				screenSize.y / 3, true, null,
				path);
		bitmap = ImageScaler.fitOrCropBitmap(bitmap,templateStyle.getWidth(),
				templateStyle.getHeight(),
				ImageScaler.ScaleMode.CROP);

		// Every subject element found gets the same bitmap instance, and the canvas is redrawn
		// after each one.
		for(int i = 0 ; i < stickerView.getImageList().size() ; i++) {
			if(stickerView.getImageList().get(i) instanceof BitmapElement){
				if(((BitmapElement)stickerView.getImageList().get(i)).isSubject()){
					((BitmapElement)stickerView.getImageList().get(i)).setBitmap(bitmap);
					stickerView.invalidate();
				}
			}
		}
	}
	/**
	 * Adds a BitmapElement for a decoded sticker bitmap.
	 *
	 * @param bitmap the decoded sticker
	 * @param ratio1 template-units to canvas-pixels scale factor
	 */
	private void addBitmapElement(Bitmap bitmap,float ratio1){
		// A null bitmap adds nothing.
		if (bitmap != null) {

			// The rect spans the bitmap's pixel size back from the template's bottom-right corner,
			// getWidth() by getHeight(). Example: template 1000 x 1500, bitmap 200 x 100: (800,
			// 1400, 1000, 1500), times ratio 1.08 = (864, 1512, 1080, 1620), then shifted by the
			// frame origin.
			RectF bounds = new RectF(templateStyle.getWidth()-bitmap.getWidth(),templateStyle.getHeight()-bitmap.getHeight(),templateStyle.getWidth(),templateStyle.getHeight());
			Matrix matrix = new Matrix();
			matrix.postScale(ratio1, ratio1);
			matrix.mapRect(bounds);
			bounds.offset(stickerView.getFrameRect().left, stickerView.getFrameRect().top);
			// The new element can be moved and is not a subject, so replace, filter and the
			// subject flag leave it alone. It starts selected, with a purple border and a delete
			// icon.
			BitmapElement imageElement = new BitmapElement(bitmap, getResources());
			imageElement.setImagePath("");
			imageElement.setFixed(false);
			imageElement.setSubject(false);
			imageElement.setLocked(false);
			imageElement.setSelectable(false);
			imageElement.setSelected(true);
			imageElement.setBorderColor(ContextCompat.getColor(this, R.color.purple_200));
			imageElement.setDeleteIcon(ContextCompat.getDrawable(this, R.drawable.ic_delete_purple_circle));
			imageElement.setBorderWidth(2);

			// fitLastImageToFrame acts on the most recently added item, so addItem must come
			// first.
			stickerView.addItem(imageElement);
			stickerView.fitLastImageToFrame(this, bounds,0);
			stickerView.invalidate();
		}
	}
	/**
	 * Places a picked image the same way as addBitmapElement: its pixel size back from the
	 * template's bottom-right corner. It also keeps the path, but sets no border width and does
	 * not redraw the canvas.
	 */
	private void addImageFromPath(String imagePath, float ratio) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(this
				, screenSize.x / 3,
				screenSize.y / 3, true, null,
				imagePath);
		// A null bitmap from the decoder adds nothing.
		if (bitmap != null) {
			RectF bounds = new RectF(templateStyle.getWidth()-bitmap.getWidth(),templateStyle.getHeight()-bitmap.getHeight(),templateStyle.getWidth(),templateStyle.getHeight());
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			matrix.mapRect(bounds);
			bounds.offset(stickerView.getFrameRect().left, stickerView.getFrameRect().top);
			BitmapElement imageElement = new BitmapElement(bitmap, getResources());
			imageElement.setImagePath(imagePath);
			imageElement.setFixed(false);
			imageElement.setSubject(false);
			imageElement.setLocked(false);
			imageElement.setSelectable(false);
			imageElement.setSelected(true);
			imageElement.setBorderColor(ContextCompat.getColor(this, R.color.purple_200));
			imageElement.setDeleteIcon(ContextCompat.getDrawable(this, R.drawable.ic_delete_purple_circle));
			stickerView.addItem(imageElement);
			stickerView.fitLastImageToFrame(this, bounds,0);
		}
	}

	/**
	 * Adds placeholder text and opens the editor in add mode. addTextObject must run first because
	 * showTextEditor reads the text of selectedText, which addTextObject sets.
	 */
	private void addTextElement() {
		String dummyText = getString(R.string.text_dummy);
		addTextObject(dummyText);
		showTextEditor(false, -1);
	}


	/**
	 * Loads each path through Glide on a worker thread. A load that is interrupted or fails is
	 * skipped, and the loop goes on with the next path.
	 */
	private void addStickersFromPaths(List<String> pathList) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... strings) {
				for(int i = 0; i < pathList.size(); i++) {
					try {
						// submit().get() blocks until the bitmap is ready, which is why this runs
						// in doInBackground and not on the UI thread.
						Bitmap bitmap = Glide.with(EditCollageScreen.this)
								.asBitmap().load(pathList.get(i)).submit().get();
						addDecodedBitmap(bitmap);
					} catch (InterruptedException | ExecutionException e) {
					}
				}
				return null;
			}

			private void addDecodedBitmap(Bitmap bitmap) {
				if (bitmap != null) {
					// The ratio is read from the current frame rect when each bitmap arrives, then
					// handed to the posted runnable.
					final float ratio = stickerView.getFrameRect().width()
							/ templateStyle.getWidth();
					// The view's list is changed on the UI thread.
					runOnUiThread(() -> addBitmapElement(bitmap, ratio));
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Void unused) {
				stickerView.invalidate();
				super.onPostExecute(unused);
			}
		}.execute();

	}

	/**
	 * Builds a placeholder text element in a fixed bundled font, measured with the font's metrics
	 * and anchored from the middle of the canvas. ratio and pageRatio hold the same value: frame
	 * width over template width.
	 */
	private void addTextObject(String text) {
		float ratio = stickerView.getFrameRect().width() / templateStyle.getWidth();
		String fontName = "fonts/AlexBrush-Regular.ttf";
		Typeface typeface = FontLoader.loadTypeface(this, fontName);
		float pageRatio = stickerView.getFrameRect().width() / templateStyle.getWidth();
		// Measure
		Rect textBounds = new Rect();
		TextPaint textPaint = new TextPaint();
		textPaint.setTypeface(typeface);
		textPaint.setColor(getResources().getColor(R.color
				.white));

		textPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is the dimension resource times the ratio, so the placeholder scales with
		// the frame.
		textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_add_text) * pageRatio);
		textPaint.getTextBounds(text, 0
				, text.length(),textBounds);
		final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		int w = textBounds.width();
		// The height runs from the font's top to its bottom metric, not from the glyph bounds. The
		// box therefore covers the full ascent and descent whatever the letters are.
		int h =(int) (fontMetrics.bottom - fontMetrics.top);
		Log.e(text, "w:" + w + "h:" + h);

		// Horizontal offset for centred text
		int x = w / 2;

		// Position
		int[] relativePosition = new int[2];
		float[] position = new float[2];
		// The view centre, times the ratio, is the anchor. relativePosition becomes the box's
		// top-left corner and position the anchor inside the box. Example: view 1080 x 1400, ratio
		// 1, w 200, font top -40 gives anchor (540, 700), relativePosition (440, 660), position
		// (100, 40).
		position[0] = stickerView.getWidth() / 2f;
		position[1] = stickerView.getHeight() / 2f;
		position[0] *= ratio;
		position[1] *= ratio;
		relativePosition[0] = (int)(position[0] - x);
		relativePosition[1] =  (int)(position[1] + (fontMetrics.top));
		position[0] -= relativePosition[0];
		position[1] -= relativePosition[1];
		// Storing the element in selectedText is what lets addTextElement open the editor on it.
		selectedText = new ShapeElement(w, h, getResources(), textPaint);
		selectedText.setFontName(fontName);
		selectedText.setText(text);
		selectedText.setBorderColor(ContextCompat.getColor(this, R.color.purple_200));
		selectedText.setDeleteIcon(ResourcesCompat.getDrawable(getResources(),
				R.drawable.ic_delete_purple_circle,null));
		selectedText.setPosition(getResources(), relativePosition, position,0);
		stickerView.addItem(selectedText);
	}

	/**
	 * Runs the chosen filter on the worker thread and assigns a result to each subject image.
	 * filterPreview already holds the subject bitmap, set in buildFilterPreviews.
	 */
	private void applyFilterToImages() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... strings) {
				for(int i = 0 ; i < stickerView.getImageList().size() ; i++) {
					if(stickerView.getImageList().get(i) instanceof BitmapElement){
						if(((BitmapElement)stickerView.getImageList().get(i)).isSubject()){
							((BitmapElement)stickerView.getImageList().get(i)).setBitmap(filterPreview.applyFilter(selectedFilterType,"0"));
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				// Redraws once, after every subject has its filtered bitmap.
				stickerView.invalidate();
			}
		}.execute();
	}

	/**
	 * Moves selectedText to the next or previous text element in EditorState's element list and
	 * wraps around the ends. It takes at most size minus one steps, so it never lands back on the
	 * start. Example: list [T0, B, T1] with T0 selected; stepping back goes to index -1, which
	 * wraps to 2, so T1 is chosen. If no other text exists, the selection stays as it was.
	 */
	private void editNeighbourText(boolean isPrev) {
		List<Object> elements = EditorState.getInstance().getElements();
		int index = elements.indexOf(selectedText);
		if(index!=-1 && elements.size()>1){
			int addIndex = isPrev ? -1 : 1;
			index+= addIndex;
			for(int i =0;i<elements.size()-1;i++) {
				// Adding the size before the modulo keeps the index non-negative when stepping
				// back from 0.
				index = (index + elements.size()) % elements.size();
				if(elements.get(index) instanceof ShapeElement) {
					selectedText = (ShapeElement) elements.get(index);
					pushTextStateToEditor();

					break;
				}
				index += addIndex;
			}
		}
	}
	/**
	 * Selects the element equal to object and clears the flag on every other text, bitmap and SVG
	 * element. Passing null clears them all. Elements of any other type are left untouched.
	 */
	private void selectOnly(Object object){

		Iterator<Object> iterator = stickerView.getImageList().iterator();
		while(iterator.hasNext()){
			Object myBitmapElement = iterator.next();
			if(myBitmapElement instanceof  ShapeElement){
				if(myBitmapElement.equals(object)){
					ShapeElement selectedElement = (ShapeElement)object;
					// A matching text element is toggled, not set, so passing the selected text
					// again deselects it. Bitmap and SVG matches are always set to selected.
					selectedElement.setSelected(!selectedElement.isSelected());

				}else{
					ShapeElement selectedElement = (ShapeElement)myBitmapElement;
					selectedElement.setSelected(false);

				}
			}else if(myBitmapElement instanceof  BitmapElement){
				if(myBitmapElement.equals(object)){
					BitmapElement selectedElement = (BitmapElement)object;
					selectedElement.setSelected(true);

				}else{
					BitmapElement selectedElement = (BitmapElement)myBitmapElement;
					selectedElement.setSelected(false);

				}
			}else if(myBitmapElement instanceof  SvgLayer){
				if(myBitmapElement.equals(object)){
					SvgLayer selectedElement = (SvgLayer)object;
					selectedElement.setSelected(true);

				}else{
					SvgLayer selectedElement = (SvgLayer)myBitmapElement;
					selectedElement.setSelected(false);

				}
			}
		}
	}
	/**
	 * Sets the fixed flag on every subject image. The subject apply button passes true. The
	 * reposition toggle passes the opposite of its checked state, so checking it clears the flag.
	 */
	private void setSelectedImageFlag(boolean selected){
		for(int i = 0 ; i < stickerView.getImageList().size() ; i++) {
			if(stickerView.getImageList().get(i) instanceof BitmapElement){
				if(((BitmapElement)stickerView.getImageList().get(i)).isSubject()){
					((BitmapElement)stickerView.getImageList().get(i)).setFixed(selected);
					stickerView.invalidate();
				}
			}
		}
	}
	// Decodes a drawable resource as RGB_565
	private Bitmap loadBitmapResource(int mResource, boolean scaleByDensity)
	{
		// Stays null if decoding throws, so callers can get null.
		Bitmap result = null;
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// With false, the drawable is decoded at its stored pixel size, without density
			// scaling.
			opts.inScaled = scaleByDensity;
			result = BitmapFactory.decodeResource(getResources(), mResource, opts);
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Pixel size of the display in its current orientation, taken from the resource display
	 * metrics.
	 */
	private Point getDisplaySize() {
		Point ret = new Point();
		final DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		ret.x = displaymetrics.widthPixels;
		ret.y = displaymetrics.heightPixels;
		return ret;
	}

	/**
	 * Trims and lowercases before matching. Example: " Center " gives CENTER. Null, an empty
	 * string and any other word give LEFT.
	 */
	private Paint.Align parseAlignment(String alignment) {
		if (TextUtils.isEmpty(alignment)) return Paint.Align.LEFT;

		switch (alignment.trim().toLowerCase()) {
			case "center": return Paint.Align.CENTER;
			case "right":  return Paint.Align.RIGHT;
			default:       return Paint.Align.LEFT;
			// "left" and anything unrecognised fall through to LEFT
		}
	}

	/**
	 * Fits the frame rect to the template's aspect ratio, centres it in the
	 * sticker view, then adds every template layer to the sticker view.
	 *
	 * Called after the sticker view has been laid out so dimensions are valid.
	 */
	private void fitFrameToCanvas() {
		// The frame takes the template's aspect, getHeight() over getWidth(), at full view
		// width. If that is too tall, it is refitted to full view height instead. Example: a 1000
		// x 1500 template in a 1080 x 1400 view gives height 1620 > 1400, so height is 1400 and
		// width is 1400 * 1000 / 1500 = 933.
		float frameAspect = (float) templateStyle.getHeight()
				/ templateStyle.getWidth();
		float viewW = stickerView.getWidth();
		float width = viewW;
		float height = viewW * frameAspect;
		if(height>stickerView.getHeight()){
			frameAspect = (float) templateStyle.getWidth()/templateStyle.getHeight();
			height= stickerView.getHeight();
			width = height * frameAspect;
		}
		// Centres the frame in the view. Example: a 933 x 1400 frame in a 1080 x 1400 view moves
		// left to 73.5 with top 0.
		RectF bounds = new RectF(0, 0, width, height);
		bounds.offsetTo(
				stickerView.getWidth() / 2f - bounds.centerX(),
				stickerView.getHeight() / 2f - bounds.centerY());

		stickerView.setFrameRect(bounds);
		// Example: 933 / 1000 = 0.933, the ratio every layer is scaled by.
		float ratio = stickerView.getFrameRect().width() / templateStyle.getWidth();

		// Layers are added in template order, and each one gets its index so text can later be
		// re-anchored to its layer.
		for (int i = 0; i < templateStyle.getLayers().size(); i++) {
			addTemplateElement(templateStyle.getLayers().get(i), ratio,i);
		}


	}
	/**
	 * Frame and layer sizing need real view dimensions, so setup waits for the first global layout
	 * before doing it.
	 */
	private void setupStickerView(){
		screenSize = getDisplaySize();
		stickerView = binding.sticker;
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		stickerView.invalidate();
		stickerView.getViewTreeObserver().
				addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Removing the listener first makes this run only once, so later
								// layouts do not add the template a second time.
								stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								stickerView.invalidate();
								// With a template, the layers are loaded. Without one, the frame
								// becomes a centred square (orientation 3) or the whole view, and
								// EditorState resizes the elements it already holds to that frame.
								if (templateStyle != null) {
									loadCollageInBackground();
								} else {
									if (getIntent().getIntExtra("extra_orientation", 1) == 3) {
										// Example: a 1080 x 1400 view gives a 1080 square frame
										// moved down to top 160.
										float size = Math.min(stickerView.getWidth(),
												stickerView.getHeight());
										RectF frame = new RectF(0, 0, size, size);
										frame.offsetTo(stickerView.getWidth() / 2f - frame.centerX(),
												stickerView.getHeight() / 2f - frame.centerY());
										EditorState.getInstance().setBounds(frame);
										stickerView.setFrameRect(EditorState.getInstance().getBounds());
										EditorState.getInstance().resizeElements();
									}else{
										stickerView.setFrameRect(new RectF(0, 0, stickerView.getWidth(), stickerView.getHeight()));
										EditorState.getInstance().resizeElements();
									}
									stickerView.invalidate();
								}

							}
						});
		stickerView.setOnStickClickListener(new StickerViewEditCollage.StickerClickListener() {
			@Override
			public void onItemSelectionChanged(Object item,boolean isDelete) {
				// Deleting a subject image returns early, so it stays in the element list.
				// Deleting a text element also hides the text-edit toolbar.
				if(isDelete) {
					if(item instanceof  BitmapElement){

							if(((BitmapElement)item).isSubject()) {
								return;

							}

					}else if(item instanceof ShapeElement){
						binding.toolbarTextEdit.getRoot().setVisibility(View.GONE);

					}
					EditorState.getInstance().getElements().remove(item);
					stickerView.invalidate();
				}
			}

			@Override
			public void onItemTapped(Object item) {

			}
			@Override
			public void onItemLongClicked(Object item) {
				// Select Item

				if(item instanceof  ShapeElement){
					// A long-click on the text that is already selected clears selectedText and
					// hides the toolbar. selectOnly then toggles that element off. Any other text
					// becomes selectedText and shows the toolbar.
					if(selectedText!=null && selectedText.equals(item) && selectedText.isSelected()){
						selectedText = null;
						textArtView = null;
						binding.toolbarTextEdit.getRoot().setVisibility(View.GONE);
					}else{
						selectedText = (ShapeElement)item;
						binding.toolbarTextEdit.getRoot().setVisibility(View.VISIBLE);

					}
					selectOnly(item);
				}else if(item instanceof  BitmapElement){
					// A subject image is not selected. Instead, the subject button is checked,
					// which shows the subject toolbar, and every selection is cleared.
					if(((BitmapElement)item).isSubject()) {
						binding.toolbarDefault.toggleGroupDefaultToolbar.check(R.id.btn_subject);

						selectOnly(null);
					}else{
						selectOnly(item);

					}
				}else if(item instanceof  SvgLayer){
					selectOnly(item);

				}

			}
		});

	}

	/**
	 * Adds a single template layer (image, text or SVG sticker) to the sticker view.
	 *
	 * @param element  the template layer object
	 * @param ratio    template-units to canvas-pixels scale factor
	 * @param pos      index of the layer in the template
	 */
	private void addTemplateElement(
			Object element, float ratio,int pos) {

		if (element instanceof ImageObjectTemplate) {
			ImageObjectTemplate layer=(ImageObjectTemplate) element;
			// hasVisibleImage only ever goes from false to true here.
			if (layer.isVisible() && !hasVisibleImage) {
				hasVisibleImage = true;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			Bitmap bitmap=null;
			if(layer.getImagePath()!=null && layer.getImagePath().contains("file://")){
				bitmap=BitmapUtils.decodeSampledBitmap(this
						, screenSize.x / 3,
						screenSize.y / 3, true, null,
						layer.getImagePath().replace("file://",""));
			}else
			if(layer.getImagePath()!=null){
				try {
					InputStream inp = null;
					inp = getAssets().open(layer.getImagePath());
					bitmap = BitmapFactory.decodeStream(inp);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}


			// If decoding failed or there was no path, no element is added for this layer.
			if (bitmap != null) {
				// The edges are in template units. postScale maps them to pixels
				// relative to the frame, and the offset then moves them into view coordinates.
				RectF bounds = new RectF(layer.getLayerX(), layer.getLayerY(), layer.getRight(), layer.getBottom());

				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				matrix.mapRect(bounds);
				bounds.offset(stickerView.getFrameRect().left, stickerView.getFrameRect().top);

				BitmapElement imageElement = new BitmapElement(bitmap, getResources());
				imageElement.setImagePath(layer.getImagePath());
				// Template images are fixed. A visible layer becomes the subject, which is the
				// element that replace, filter and reposition act on.
				imageElement.setFixed(true);
				imageElement.setSubject(layer.isVisible());
				imageElement.setLocked(layer.isLocked());
				imageElement.setSelectable(layer.isSelectable());
				imageElement.setDeleteIcon(ContextCompat.getDrawable(this, R.drawable.ic_delete_purple_circle));
				// Template rotations are in degrees, and the canvas takes radians.
				float rotation = toRadians(layer.getRotation());

				stickerView.addItem(imageElement);
				stickerView.fitLastImageToFrame(this, bounds, rotation);

			}
		}else if (element instanceof TextObjectTemplate) {
			TextObjectTemplate lay=(TextObjectTemplate) element;

			// Same value as the ratio parameter, because both divide the frame width by the
			// template width.
			float pageRatio = stickerView.getFrameRect().width() / templateStyle.getWidth();
			String text = lay.getText();
			// Measure
			Rect textBounds = new Rect();
			TextPaint textPaint = new TextPaint();
			textPaint.setTypeface(TypefaceLoader.loadTypeface(this, lay.getFontName()));
			// The text size is in template units and the rotation below in degrees.
			textPaint.setColor(lay.getColor());

			textPaint.setTextAlign(parseAlignment(lay.getAlignment()));
			textPaint.setTextSize(lay.getTextSize() * pageRatio);
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

			int w = textBounds.width();
			// The inner cast truncates the bottom metric before top is subtracted.
			int h = (int) ((int) fontMetrics.bottom - fontMetrics.top);
			Log.e(text, "w:" + w + "h:" + h);
			RectF bounds = new RectF(0, 0, w, h);

			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			matrix.mapRect(bounds);
			// Anchor offset inside the box by alignment. Example, w 200: CENTER gives 100, RIGHT
			// gives 200, LEFT gives 0.
			int x = ((textPaint.getTextAlign() == Paint.Align.CENTER ?
					w / 2 : textPaint.getTextAlign() == Paint.Align.RIGHT ?
					w : 0));
			bounds.offset(x, -fontMetrics.top);
			bounds.offset(stickerView.getFrameRect().left, stickerView.getFrameRect().top);

			// Position
			int[] relativePosition = new int[2];
			float[] position = new float[2];
			// The two origin values are the text anchor in template units. Once scaled
			// and moved into the frame they give the anchor in view pixels. relativePosition then
			// becomes the top-left of the text box, and position becomes the anchor's offset
			// inside that box. Example: anchor (500, 300), ratio 1.08, frame origin (73, 0),
			// centred text w 200, font top -40: anchor (613, 324), relativePosition (513, 284),
			// position (100, 40).
			position[0] = lay.getOrigin()[0];
			position[1] = lay.getOrigin()[1];
			position[0] *= ratio;
			position[1] *= ratio;
			position[0] += stickerView.getFrameRect().left;
			position[1] += stickerView.getFrameRect().top;
			relativePosition[0] = (int) (position[0] - x);
			relativePosition[1] = (int) (position[1] + (fontMetrics.top));
			position[0] -= relativePosition[0];
			position[1] -= relativePosition[1];

			ShapeElement textItem = new ShapeElement(w, h, getResources(), textPaint);
			// The layer index lets reloadSelectedText find this layer again when the text changes.
			textItem.setTemplateIndex(pos);
			textItem.setFontName(lay.getFontName());
			textItem.setText(lay.getText());
			textItem.setBorderColor(ContextCompat.getColor(this, R.color.purple_200));
			textItem.setDeleteIcon(ResourcesCompat.getDrawable(getResources(),
					R.drawable.ic_delete_purple_circle,null));
			float rotationInRadians = toRadians(lay.getRotation());
			textItem.setPosition(getResources(), relativePosition, position, rotationInRadians);
			stickerView.addItem(textItem);

		}
		else if (element instanceof StickerObjectTemplate) {

			StickerObjectTemplate layer = (StickerObjectTemplate) element;
				// Only file-based SVG stickers are added. Other sticker paths add nothing.
				if (layer.getImagePath() != null && layer.getImagePath().contains("file://")) {
					RectF bounds = new RectF(layer.getLayerX(), layer.getLayerY(), layer.getRight(), layer.getBottom());

					Matrix matrix = new Matrix();
					matrix.postScale(ratio, ratio);
					matrix.mapRect(bounds);
					bounds.offset(stickerView.getFrameRect().left, stickerView.getFrameRect().top);


					// The SVG is built at the pixel size of the scaled bounds. Example: a 200 x
					// 100 unit layer at ratio 1.08 renders at 216 x 108.
					int screenWidth = (int) bounds.width();
					int screenHeight = (int) bounds.height();


					// The builder steps run in the order parse, compute bounds, scale, prepare
					// shapes, build.
					SvgBuilder svgBuilder = new SvgBuilder(screenWidth, screenHeight);

					svgBuilder.setFilePath(layer.getImagePath().replace("file://",""));
					svgBuilder.parse();
					svgBuilder.computeBounds();
					svgBuilder.applyScale();
					svgBuilder.prepareShapes();
					SvgDocument svgDocument = svgBuilder.build();
					// Starts from the first palette, then applies the layer's own hex colours.
					SvgLayer svgShape = new SvgLayer(svgDocument, getResources(), screenWidth, screenHeight, SvgIconPalettes.colorPalettes[0]);
					svgShape.setSelectionColor(ContextCompat.getColor(this, R.color.purple_200));
					svgShape.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete_purple_circle, null));
					svgShape.setColors(layer.getColorHex());
					stickerView.addItem(svgShape);
					int[] relativePosition = new int[2];
					relativePosition[0] = (int) bounds.left;
					relativePosition[1] = (int) bounds.top;
					float rotationInRadians = toRadians(layer.getRotation());
					// applyLastSvg places the most recently added item, with its top-left corner
					// at the scaled bounds and rotated by the layer's angle.
					stickerView.applyLastSvg(getBaseContext(), relativePosition, rotationInRadians);


				}

		}
	}


	/** Loads the template asynchronously and adds elements to stickerview */
	private void loadCollageInBackground() {

		// Shows a progress dialog that cannot be cancelled, posts fitFrameToCanvas back to the UI
		// thread, and dismisses the dialog in onPostExecute.
		new AsyncTask<String, Integer, String>()
				{
				ProgressDialog progressDialog;
				@Override
				protected String doInBackground(String... params) {
					// The frame and the layers are set on the view, so this runs on the UI thread.
					runOnUiThread(EditCollageScreen.this::fitFrameToCanvas);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					stickerView.invalidate();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog = new ProgressDialog(EditCollageScreen.this);
					progressDialog.setMessage(getString(R.string.msg_loading));
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
	}.execute();
		}


		/**
		 * Runs only while either preview is missing. Once both exist, later checks of the filter
		 * button skip setup, even when no subject bitmap was found to build thumbnails from.
		 */
		private void initFilterPreviews() {
		if(filterPreview==null || thumbnailPreview==null) {
			binding.viewFilter.getRoot().setVisibility(View.VISIBLE);

			binding.viewFilter.scrlView.setOnItemLockedListener(this::onFilterItemSelected);

			// The full preview is sized to the display, the thumbnail preview to 100 x 100.
			filterPreview = new FilterPreview(this, 0, filterSize.x, filterSize.y);
			thumbnailPreview = new FilterPreview(this, 0, 100, 100);
			buildFilterPreviews();

		}
		}
	/**
	 * Hides the default toolbar and adds a new editor fragment showing the text of selectedText,
	 * so selectedText must be non-null. isEditMode and the option id go in as arguments.
	 */
	private void showTextEditor(boolean isEditMode, int optionType) {
		binding.toolbarDefault.getRoot().setVisibility(View.GONE);

		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		textEditFragment = new TextEditFragment();
		textEditFragment.setText(selectedText.getText());
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEditMode", isEditMode);
		bundle.putInt("option", optionType);
		textEditFragment.setArguments(bundle);
		fragmentManager.add(R.id.fragment_container_edit_text, textEditFragment);
		fragmentManager.commit();
	}

	/** Re-measures the selected text element and adds it back to the sticker view. */
	private void reloadSelectedText(String newText) {
		// The element is taken out of the list and added back after it is re-measured and
		// repositioned.
		EditorState.getInstance().getElements().remove(selectedText);
		Rect textBounds = new Rect();
		// Measures the new text with the element's own paint, so its current size, typeface and
		// alignment set the box.
		selectedText.getPaint().getTextBounds(newText, 0, newText.length(), textBounds);
		selectedText.setTextChanged(true);

		float pageRatio = stickerView.getFrameRect().width() / templateStyle.getWidth();
		final Paint.FontMetrics fontMetrics = selectedText.getPaint().getFontMetrics();
		int w = textBounds.width();
		int h = (int) (fontMetrics.bottom - fontMetrics.top);
		Log.e(newText, "w:" + w + "h:" + h);
		// Horizontal offset for the text alignment
		int x = selectedText.getPaint().getTextAlign() == Paint.Align.CENTER ?
				w / 2 : selectedText.getPaint().getTextAlign() == Paint.Align.RIGHT ?
				w : 0;


		// Position
		int[] relativePosition = new int[2];
		// The new size is set before the position, which is computed from it.
		selectedText.setSize(w, h);
		// Text that came from a template layer is re-anchored at that layer's stored anchor and
		// rotation, using the same maths as addTemplateElement. Other text is re-centred on the
		// sticker view at once, so the editor's Next and Previous find it in the list.
		if(selectedText.getTemplateIndex()!=-1 && templateStyle.getLayers().get(selectedText.getTemplateIndex()) instanceof TextObjectTemplate){
			TextObjectTemplate template = (TextObjectTemplate)templateStyle.getLayers().get(selectedText.getTemplateIndex());
			float[] position = new float[2];
			position[0] = template.getOrigin()[0];
			position[1] = template.getOrigin()[1];
			position[0] *= pageRatio;
			position[1] *= pageRatio;
			position[0] += stickerView.getFrameRect().left;
			position[1] += stickerView.getFrameRect().top;
			relativePosition[0] = (int) (position[0] - x);
			relativePosition[1] = (int) (position[1] + (fontMetrics.top));
			position[0] -= relativePosition[0];
			position[1] -= relativePosition[1];
			float rotationInRadians = toRadians(template.getRotation());
			selectedText.setPosition(getResources(), relativePosition, position, rotationInRadians);
			stickerView.addItem(selectedText);
			stickerView.invalidate();
		
		}else {
			// Position
			float[] position = new float[2];
			// Same centring as addTextObject: the view centre times the ratio, with no rotation.
			position[0] = stickerView.getWidth() / 2f;
			position[1] = stickerView.getHeight() / 2f;
			position[0] *= pageRatio;
			position[1] *= pageRatio;
			relativePosition[0] = (int) (position[0] - x);
			relativePosition[1] = (int) (position[1] + (fontMetrics.top));
			position[0] -= relativePosition[0];
			position[1] -= relativePosition[1];

			selectedText.setPosition(getResources(), relativePosition, position, 0);
			stickerView.addItem(selectedText);
			stickerView.invalidate();
		}
	}

	/**
	 * Presets 1 to 6 choose a radius and an offset, and any other value uses radius 3 with offset
	 * (3, 3). The blur is half the radius. The same shadow, in shadowColor, goes on the element's
	 * paint, on textArtView and on textArtView's paint. Example: preset 2 gives blur 10 with no
	 * offset.
	 */
	private void applyShadowStyle(int preset) {
		final int shadowRadius;
		final int shadowDx;
		final int shadowDy;
		switch (preset) {
			case 1:
				shadowRadius = 3;
				shadowDx = 3;
				shadowDy = -3;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			case 2:
				shadowRadius = 20;
				shadowDx = 0;
				shadowDy = 0;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			case 3:
				shadowRadius = 30;
				shadowDx = 0;
				shadowDy = 0;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			case 4:
				shadowRadius = 8;
				shadowDx = 1;
				shadowDy = 1;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			case 5:
				shadowRadius = 14;
				shadowDx = 5;
				shadowDy = 9;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			case 6:
				shadowRadius = 40;
				shadowDx = 0;
				shadowDy = 0;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
			default:
				shadowRadius = 3;
				shadowDx = 3;
				shadowDy = 3;
				selectedText.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				textArtView.getPaint().setShadowLayer(shadowRadius / (float) 2, shadowDx, shadowDy, shadowColor);
				break;
		}
	}

	/**
	 * Selects only the current text, then loads its text, colour, style, font, shadow, angle, arc
	 * and opacity into the editor. textEditFragment must be non-null.
	 */
	private void pushTextStateToEditor() {
		selectOnly(selectedText);
		stickerView.invalidate();
		textEditFragment.restoreState(
				selectedText.getText(),
				selectedText.getPaint().getColor(),
				selectedText.getStyle(),
				selectedText.getFontName(),
				selectedText.getNeonRadius(),
				selectedText.getNeonDx(),selectedText.getNeonDy(),
				selectedText.getNeonColor(),
				selectedText.getAngle(),
				selectedText.getArcStart(),
				selectedText.getArcSweep(),
				selectedText.getOpacity()
		);
		textEditFragment.refreshViews();
	}

	/**
	 * Uses the subject's bitmap as the filter source; if there are several subjects, the last one
	 * in the list wins. With no subject, nothing is loaded.
	 */
	private void buildFilterPreviews() {
		Bitmap faceRestoredBitmap = null;
		for(int i = 0 ; i < stickerView.getImageList().size() ; i++) {
			if(stickerView.getImageList().get(i) instanceof BitmapElement){
				if(((BitmapElement)stickerView.getImageList().get(i)).isSubject()){
					faceRestoredBitmap=((BitmapElement)stickerView.getImageList().get(i)).getBitmap();
					stickerView.invalidate();
				}
			}
		}
		if (faceRestoredBitmap != null) {

			filterPreview.setBitmap(faceRestoredBitmap);
			thumbnailPreview.reset();

			ArrayList effectItemList = new ArrayList<>();
			Collections.addAll(effectItemList, Filters.FILTER_ITEMS);

			// Build thumbnail preview for effect items
			Bitmap myBitmap = ThumbnailUtils.extractThumbnail(faceRestoredBitmap,100, 100);
			thumbnailPreview.setBitmap(myBitmap);
			Bitmap transparentBitmap = loadBitmapResource(R.drawable.ic_transparent,
					false);
			// The strip's item positions follow FILTER_TYPES, which onFilterItemSelected indexes.
			binding.viewFilter.scrlView.loadFilters(getApplicationContext(),
					thumbnailPreview,
					myBitmap,
					transparentBitmap,
					effectItemList,
					filterSize,
					Filters.FILTER_TYPES);
		}
	}
	private void handlePreviewResult(ActivityResult result) {
		// Only an OK result runs the save-and-share flow. Any other result returns to editing.
		if (result.getResultCode() == RESULT_OK) {
			// Preview returned OK: save and share.
			onClickDone(null);
		}
	}

	/**
	 * Passes the saved image as the intent data and also as an absolute path extra. finish()
	 * closes the editor, so back from the share screen does not return here.
	 */
	private void openShare(Uri uri, File tempFile) {
		Intent i = new Intent(this, ShareActivity.class);
		i.setData(uri);
		i.putExtra("savedImagePath", tempFile.getAbsolutePath());

		startActivity(i);
		finish();
	}

	private void showHelp(View v) {
		HelpDialog.newInstance().show(getSupportFragmentManager(), "Help");
	}

	/**
	 * The checked button is unchecked at once, so the group works like push buttons. Its id is
	 * passed to the editor as the option to open.
	 */
	private void onStyleToggled(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
		if (isChecked) {
			binding.toolbarTextEdit.getRoot().setVisibility(View.GONE);
			binding.toolbarTextEdit.toggleGroupDefaultToolbar.uncheck(checkedId);
			showTextEditor(true, checkedId);
		}
	}

	/**
	 * Unchecking the subject button hides the subject toolbar through the toggle listener, and the
	 * subject images are marked fixed.
	 */
	private void onSubjectClicked(View v) {
		binding.toolbarDefault.toggleGroupDefaultToolbar.uncheck(R.id.btn_subject);
		setSelectedImageFlag(true);
	}

	private void onFilterItemSelected(int position) {
		// The position must match the FILTER_TYPES order given to the strip in
		// buildFilterPreviews.
		selectedFilterType = Filters.FILTER_TYPES[position];
		applyFilterToImages();
	}

	@Override
	public void onTextStyleApplied(
			int preset, int color) {
		// Both are kept so onShadowColorChanged can reapply the preset with a new colour.
		shadowColor = color;
		shadowStyle = preset;
		applyShadow(preset);
		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override

	public void onTypefaceChanged(
			Typeface typeface) {
		// Only the paints change here. The element's stored font name is updated in
		// updateTextFromEditor.
		selectedText.getPaint().setTypeface(typeface);
		textArtView.setTypeface(typeface);
		textArtView.getPaint().setTypeface(typeface);

		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override

	public void onShaderChanged(
			Shader textShader) {
		selectedText.getPaint().setShader(textShader);
		textArtView.getPaint().setShader(textShader);
		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override
	public void onTextChanged(
			String text) {
		// Only the preview view gets the text. The element's text is written when
		// updateTextFromEditor receives the editor's values.
		textArtView.setText(text);
		textArtView.invalidate();
		stickerView.invalidate();
	}
	/**
	 * commitAllowingStateLoss lets the editor be removed even after the activity state is saved.
	 * Clearing the field sends the next back press to the toolbar, and every selection is cleared.
	 */
	public void closeTextEditor() {
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		fragmentManager.remove(textEditFragment);
		fragmentManager.commitAllowingStateLoss();
		textEditFragment = null;
		binding.toolbarDefault.getRoot().setVisibility(View.VISIBLE);
		selectOnly(null);
	}
	@Override

	public void onColorChanged(int textColor) {
		// The shader is cleared on both paints so the plain colour is what gets drawn.
		selectedText.getPaint().setShader(null);
		selectedText.getPaint().setColor(textColor);
		textArtView.getPaint().setShader(null);
		textArtView.setTextColor(textColor);
		textArtView.getPaint().setColor(textColor);
		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override
	public void onCurveChanged(float value, float amount) {
		textArtView.setCurve(value, amount);
		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override
	public void onOpacityChangedListener(int opacity) {
		// Opacity is stored on the element for restoreState and also set as the paint alpha.
		selectedText.setOpacity(opacity);
		selectedText.getPaint().setAlpha(opacity);
		textArtView.getPaint().setAlpha(opacity);
		textArtView.invalidate();
		stickerView.invalidate();
	}

	@Override
	public void onShadowChanged(float radius, float xoffset, float yoffset, int color) {
		// The shadow values are also kept as the element's neon fields, so restoreState and
		// updateTextFromEditor can read them back.
		selectedText.getPaint().setShadowLayer(radius, xoffset, yoffset, color);
		textArtView.setShadowLayer(radius, xoffset, yoffset, color);
		textArtView.getPaint().setShadowLayer(radius, xoffset, yoffset, color);
		textArtView.invalidate();
		selectedText.getPaint().setShadowLayer(radius, xoffset, yoffset, color);
		selectedText.setNeonRadius(radius);
		selectedText.setNeonDx(xoffset);
		selectedText.setNeonDy(yoffset);
		selectedText.setNeonColor(color);
		stickerView.invalidate();
	}

	@Override
	public void onAngleChanged(int anInt) {
		selectedText.setAngle(anInt);
		textArtView.setCurvingAngle(anInt);
		textArtView.invalidate();
		stickerView.invalidate();
	}
	private float toRadians(float degrees) {
		// Example: 90 degrees gives about 1.5708.
		return degrees * (float) Math.PI / 180f;
	}
	@Override

	public void onBackPressed() {
		// Back closes the first open layer it finds: the text editor, then any checked toolbar
		// button, then the screen. An unmodified editor shows an ad if one is ready and finishes;
		// a modified one asks whether to save or discard.
		int checkedId = binding.toolbarDefault.toggleGroupDefaultToolbar.getCheckedButtonId();
		if (textEditFragment != null) {
			textEditFragment.handleBack();
		} else if (checkedId != View.NO_ID) {
			binding.toolbarDefault.toggleGroupDefaultToolbar.uncheck(checkedId);
		} else {
			if (!EditorState.getInstance().isModified()) {
				if (AdManager.isAdReady(getApplication())) {
					AdManager.showAd(this);
				}
				finish();
			} else {
				ExitConfirmDialog.show(this, new ExitConfirmDialog.ExitConfirmListener() {
					@Override
					public void onSave() {
						onClickDone(null);
					}

					@Override
					public void onDiscard() {
						if (AdManager.isAdReady(getApplication())) {
							AdManager.showAd(EditCollageScreen.this);
						}

						// Calls the superclass directly so this override's own checks are not run
						// again.
						EditCollageScreen.super.onBackPressed();
					}
				});
			}
		}
	}

	public void onClickDone(View view) {
		// Clearing the selection first keeps borders and delete icons out of the rendered bitmap.
		// The modified flag is cleared before rendering, and the save callback opens the share
		// screen.
		selectOnly(null);
		EditorState.getInstance().setModified(false);
		Bitmap myBitmap = stickerView.getFinalBitmap();
		ImageSaveTask.SaveCallback listener = (uri, tempFile) -> openShare(uri, tempFile);
		new ImageSaveTask(
				this,
				myBitmap,
				false,
				listener,false,binding.layoutProgress).execute();
	}



	public void onClickEffectDone(View view) {
		// Unchecking the filter button also hides the filter view through the toggle listener.
		binding.toolbarDefault.btnFilter.setChecked(false);
		binding.viewFilter.getRoot().setVisibility(View.GONE);

	}
	private void onBackClicked(View v) {
		onBackPressed();
	}

	private boolean onMenuItemSelected(MenuItem item) {
			if(item.getItemId() == R.id.action_save) {
				onClickDone(null);
				return true;
			}
			return false;
	}

	private void onPreviewClicked(View v) {
		// Writes the temporary JPEG on the UI thread and launches the preview with its file URI.
		// An OK result from the preview then saves and shares.
		Uri temp = saveTempImage();
		previewLauncher.launch(
				new Intent(this, PreviewActivity.class)
						.setData(temp));
	}


	private void onEffectsClicked(View v) {
		binding.viewFilter.getRoot().setVisibility(View.GONE);
		// Opens the editor in edit mode on the first text element in the list. If there is none,
		// only the filter view is hidden.
		for (Object item : EditorState.getInstance().getElements()) {
			if (item instanceof ShapeElement) {
				selectedText = (ShapeElement) item;
				selectOnly(selectedText);
				showTextEditor(true, -1);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentFrom = getIntent().getIntExtra("intent_from", 0);
		// intent_from 200 sets orientation from extra_orientation: 1 and 3 request portrait (1), 2
		// requests landscape (0), and other values leave it unchanged. 100 resets the shared
		// state. Any other value takes the stored template and goes landscape when getWidth()
		// exceeds getHeight().
		if(intentFrom == 200) {
			if (getIntent().getIntExtra("extra_orientation", 1) == 3) {
				setRequestedOrientation(1);

				EditorState.getInstance().setEditable(true);

			}else if (getIntent().getIntExtra("extra_orientation", 1) == 1) {
				setRequestedOrientation(1);

				EditorState.getInstance().setEditable(true);

			}else if (getIntent().getIntExtra("extra_orientation", 1) == 2) {
				setRequestedOrientation(0);

				EditorState.getInstance().setEditable(true);

			}
		}else if(intentFrom == 100){
			EditorState.getInstance().reset();

			setRequestedOrientation(1);
			EditorState.getInstance().setEditable(true);

		}else {
			// setRequestedOrientation takes 0 for landscape and 1 for portrait.
			templateStyle = EditorState.getInstance().getStyle();
			if(templateStyle!=null && templateStyle.getWidth()>templateStyle.getHeight()) {
				setRequestedOrientation(0);
			}else{
				setRequestedOrientation(1);
			}

		}
		// The display size is read before the layout is inflated and used for the filter previews.
		filterSize = getDisplaySize();
		binding = EditCollageScreenBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbarEditCollage);

		binding.toolbarDefault.btnHelp.setOnClickListener(this::showHelp);
		binding.toolbarEditCollage.setNavigationOnClickListener(this::onBackClicked);
		binding.toolbarEditCollage.setOnMenuItemClickListener(this::onMenuItemSelected);
		binding.toolbarDefault.btnPreview.setOnClickListener(this::onPreviewClicked);
		// Each toolbar button shows its panel while checked and hides it when unchecked. The
		// filter previews are built the first time the filter button is checked.
		binding.toolbarDefault.toggleGroupDefaultToolbar.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
			@Override
			public void onButtonChecked(
					MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
				if (checkedId == R.id.btn_add) {
					binding.toolbarAddMedia.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);
				} else if (checkedId == R.id.btn_subject) {
					binding.toolbarSubject.getRoot().setVisibility(isChecked ? View.VISIBLE : View.GONE);

				}else if(checkedId == R.id.btn_filter){
					if(isChecked) {
						binding.viewFilter.getRoot().setVisibility(View.VISIBLE);
						initFilterPreviews();
					}else{
						binding.viewFilter.getRoot().setVisibility(View.GONE);

					}
				}
			}
		});
		binding.toolbarDefault.btnAllText.setOnClickListener(this::onEffectsClicked);

		binding.toolbarTextEdit.toggleGroupDefaultToolbar.addOnButtonCheckedListener((group, checkedId, isChecked) -> onStyleToggled(group, checkedId, isChecked));
		binding.toolbarTextEdit.btnApplyTextStyle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying the style ends text editing: the toolbar is hidden, selectedText and
				// textArtView are cleared, and so is every selection.
				binding.toolbarTextEdit.getRoot().setVisibility(View.GONE);
				selectedText = null;
				textArtView = null;
				selectOnly(null);
				stickerView.invalidate();
			}
		});
		binding.toolbarSubject.btnApply.setOnClickListener(this::onSubjectClicked);
		binding.toolbarAddMedia.btnAddText.setOnClickListener(addMenuClickListener);
		binding.toolbarAddMedia.btnAddSticker.setOnClickListener(addMenuClickListener);
		binding.toolbarAddMedia.btnAddImage.setOnClickListener(addMenuClickListener);
		binding.toolbarSubject.btnReplaceSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceImageLauncher.launch(new Intent(EditCollageScreen.this,
						ImageSelectionScreen.class));
			}
		});
		binding.toolbarSubject.btnRepositionSubject.addOnCheckedChangeListener(new MaterialButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MaterialButton button, boolean isChecked) {
				setSelectedImageFlag(!isChecked);
			}
		});
		// Runs after setContentView, so the binding's sticker view exists when the layout listener
		// is registered.
		setupStickerView();
		if (AdManager.isAdReady(getApplication())) {
			AdManager.showAd(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_template_edit_screen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		stickerView.resetImages();
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(stickerView!=null)
		stickerView.invalidate();
	}

	@Override

	public void onShadowColorChanged(int color) {
		// Reapplies the stored preset with the new colour.
		shadowColor = color;
		applyShadow(shadowStyle);
		textArtView.invalidate();
		stickerView.invalidate();
	}
	/**
	 * Both start at 0. Preset 0 falls into the default shadow case of applyShadowStyle.
	 */
	private int shadowColor, shadowStyle;

	protected void applyShadow(int preset) {
		applyShadowStyle(preset);
	}

	public void syncEditorState() {
		// Returns without acting while the editor is absent, not attached or being removed.
		if (textEditFragment == null || !textEditFragment.isAdded()) return;
		if (textEditFragment.isRemoving()) return;
		if (selectedText != null) {
			textEditFragment.restoreState(
					selectedText.getText(), selectedText.getPaint().getColor(),
					selectedText.getStyle(), selectedText.getFontName(), selectedText.getNeonRadius(),
					selectedText.getNeonDx(),selectedText.getNeonDy(), selectedText.getNeonColor(), selectedText.getAngle(),
					selectedText.getArcStart(), selectedText.getArcSweep(), selectedText.getOpacity());
		}

	}
	/** Apply user edits back to the canvas. */
	public void updateTextFromEditor(
			String text, int color, int style, String font,
			int opacity, float arcStart, float arcSweep, int angle,
			float neonRadius, float neonDx, float neonDy, int neonColor,
			boolean hasNext, boolean hasPrev) {

		// isSizeSame and isTextSizeSame compare the arc start and the arc sweep.
		boolean isTextSame = Objects.equals(selectedText.getText(), text);
		boolean isAngleSame = selectedText.getAngle() == angle;
		boolean isSizeSame = selectedText.getArcStart() == arcStart;
		boolean isTextSizeSame = selectedText.getArcSweep() == arcSweep;
		boolean isFontSame = Objects.equals(selectedText.getFontName(), font);

		// Text, angle, arc and font unchanged: no re-layout is needed
		boolean isLayoutSame = isTextSame && isAngleSame && isSizeSame && isTextSizeSame && isFontSame;

		// isSame also requires the opacity, shadow values, style and paint colour to be unchanged.
		boolean isSame = isLayoutSame &&
				selectedText.getOpacity() == opacity &&
				selectedText.getNeonRadius() == neonRadius &&
				selectedText.getNeonColor() == neonColor &&
				selectedText.getNeonDx() == neonDx &&
				selectedText.getNeonDy() == neonDy &&
				selectedText.getStyle() == style &&
				selectedText.getPaint().getColor() == color;

		// With no change, only navigation happens: hasNext false closes the editor, otherwise the
		// neighbour in the direction given by hasPrev is opened.
		if (isSame) {
			if (!hasNext) {
				closeTextEditor();

			} else {
				editNeighbourText(hasPrev);
			}
		} else {
			selectedText.setText(text);
			selectedText.setAngle(angle);
			selectedText.setArcStart(arcStart);
			selectedText.setArcSweep(arcSweep);
			selectedText.setOpacity(opacity);
			selectedText.setNeonRadius(neonRadius);
			selectedText.setNeonDx(neonDx);
			selectedText.setNeonDy(neonDy);
			// The element is deselected before the style and typeface are applied.
			selectedText.setSelected(false);
			selectedText.setNeonColor(neonColor);
			selectedText.applyStyle(this, style, color);

			// The typeface is reloaded from the font name every time, even when the font is
			// unchanged.
			selectedText.setTypeface(TypefaceLoader.loadTypeface(this, font), font);

			// Only a change in text, angle, arc or font requires re-measuring. Colour, opacity and
			// shadow changes just redraw.
			if (isLayoutSame)
				stickerView.invalidate();
			else
				reloadSelectedText(text);

			// true for hasPrev steps backward through the list, false steps forward.
			if (!hasNext) {
				closeTextEditor();
			} else {
				editNeighbourText(hasPrev);
			}
		}
	}

	public Uri saveTempImage() {
		// The file is always named temp.jpg in the temp folder. Any earlier copy is deleted first,
		// so each preview replaces the last.
		File mainFolder = new File(StoragePaths.getInstance(this).tempPath);
		if (!mainFolder.exists()) {
			mainFolder.mkdirs();
		}
		String fileName = "temp.jpg";
		File file = new File(mainFolder, fileName);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		selectOnly(null);
		Bitmap bmp = stickerView.getFinalBitmap();
		// JPEG at quality 90. Selections are cleared first, as in onClickDone. The modified flag
		// stays, because a preview is not a save.
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Uri.fromFile(file);
	}

}
