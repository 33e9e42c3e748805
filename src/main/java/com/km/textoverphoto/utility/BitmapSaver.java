/*
 * Saves a bitmap to the device gallery as a JPEG on a background thread and reports the outcome on
 * the UI thread. A constructor captures the bitmap and its size, and onPreExecute builds a loading
 * dialog. doInBackground optionally trims transparent borders and calls saveBitmap. onPostExecute
 * dismisses the dialog, passes the Uri and path to the callback, and then shows either an ad or a
 * toast. saveBitmap hands its results to onPostExecute through the saved, savedUri and savedFile
 * fields; for unpurchased "tier1" users it keeps an unmarked copy under picturesPath and
 * watermarks the gallery copy.
 */
package com.km.textoverphoto.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.km.inapppurchase.BillingHelper;
import com.km.textoverphoto.R;
import com.km.textoverphoto.features.util.LoadingDialog;

import ads.client.core.AdManager;
import lib.common.storage.paths.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapSaver extends AsyncTask<Void, Void, Void> {
    /**
     * Captured at construction. When the constructor gets null, this stays null and the size stays
     * zero, so doInBackground skips saving and onPostExecute reports failure.
     */
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    /**
     * Set by saveBitmap and read by onPostExecute to choose between the callback path and the
     * failure toast.
     */
    private boolean saved;
    private Activity activity;
    /**
     * Gallery Uri handed to the callback: the MediaStore entry on API 29+, or a FileProvider Uri
     * for savedFile below that.
     */
    private Uri savedUri;
    private LoadingDialog progressDialog;
    /**
     * Its name is also used as the MediaStore display name, but the file itself is only written to
     * disk below API 29.
     */
    private File savedFile;
    private boolean cropToContent;
    /**
     * Folder from StoragePaths that receives the unwatermarked copy for tier1 users who have not
     * purchased.
     */
    public final String picturesPath;

    public BitmapSaver(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        picturesPath = StoragePaths.getInstance(activity).savePath;
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            this.bitmap = bitmap;
        }
    }

    /**
     * Called on the UI thread after a successful save; path is null when savedFile does not exist
     * on disk.
     */
    public interface SaveCallback {
        void onImageSaved(Uri uri, String path);
    }

    /**
     * Stays null with the two-argument constructor, in which case a successful save only triggers
     * the ad or the toast.
     */
    private SaveCallback callback;

    public BitmapSaver(Activity activity, Bitmap bitmap, SaveCallback callback) {
        this.activity = activity;
        picturesPath = StoragePaths.getInstance(activity).savePath;
        this.callback = callback;
        if (bitmap != null) {
            this.bitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }

    /**
     * When cropToContent is true, doInBackground trims fully transparent borders before saving.
     */
    public BitmapSaver(Activity activity, Bitmap bitmap, boolean cropToContent, SaveCallback callback) {
        this.activity = activity;
        picturesPath = StoragePaths.getInstance(activity).savePath;
        this.callback = callback;
        this.cropToContent = cropToContent;
        if (bitmap != null) {
            this.bitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }
    }


    /**
     * Returns a new ARGB_8888 copy of original with the logo drawn at one eighth of its width near
     * the bottom-right corner; original itself is not changed or recycled. For an 800x600 image
     * and a 200x100 logo, the logo is 100 wide and 50 high, with left 800*7/8-5 = 695 and top
     * 600-50-8 = 542. It therefore ends 5 px from the right and 8 px from the bottom.
     */
    public static Bitmap addSmallWatermark(Context context, Bitmap original) {
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo_new);
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        if (original != null) {
            canvas.drawBitmap(original, 0f, 0f, null);
        }
        float ratio = (float) watermark.getHeight() / (float) watermark.getWidth();
        int screenWidth = original.getWidth();

        // Integer division truncates before the value becomes a float, e.g. 803/8 gives 100.
        float width = screenWidth / 8;

        RectF imageRect = new RectF(0, 0, width, width * ratio);

        imageRect.offsetTo(original.getWidth() * 7 / 8 - 5, original.getHeight() - imageRect.height()
                - 8);

        if (watermark != null) {
            canvas.drawBitmap(watermark, null, imageRect, null);
        }

        // The decoded logo is only needed for this one draw, so it is freed straight away.
        if (watermark != null)
            watermark.recycle();

        return result;
    }

    /**
     * Like addSmallWatermark, but the logo spans one fifth of the width and its right edge is
     * placed 5 px from the right. For a 1000x800 image and a 200x100 logo, the logo rect is
     * 200x100 at left 795 and top 692.
     */
    public static Bitmap addLargeWatermark(Context context, Bitmap original) {

        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo_new);
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        if (original != null) {
            canvas.drawBitmap(original, 0f, 0f, null);
        }
        float ratio = (float) watermark.getHeight() / (float) watermark.getWidth();
        int screenWidth = original.getWidth();

        float width = screenWidth / 5;

        RectF imageRect = new RectF(0, 0, width, width * ratio);

        imageRect.offsetTo(original.getWidth() - imageRect.width() - 5, original.getHeight() - imageRect.height()
                - 8);

        if (watermark != null) {
            canvas.drawBitmap(watermark, null, imageRect, null);
        }

        if (watermark != null)
            watermark.recycle();

        return result;
    }

    /**
     * Finds the bounding box of pixels that are not fully transparent by reading every pixel,
     * which costs width*height getPixel calls. The cropped size is max minus min, so content
     * spanning x 10..50 and y 20..80 gives createBitmap(b, 10, 20, 40, 60). If no pixel is opaque,
     * minX stays at the width and maxX at 0, giving a negative width. A single row or column of
     * content gives zero. In both cases b is returned unchanged.
     */
    private Bitmap cropToContent(Bitmap b) {
        int maxX = 0, maxY = 0;
        int minX = b.getWidth();
        int minY = b.getHeight();

        for (int i = 0; i < b.getWidth(); i++) {
            for (int j = 0; j < b.getHeight(); j++) {
                if (b.getPixel(i, j) != Color.TRANSPARENT) {
                    if (minY > j) minY = j;
                    if (maxY < j) maxY = j;
                    if (minX > i) minX = i;
                    if (maxX < i) maxX = i;
                }
            }
        }
        int width = maxX - minX;
        int height = maxY - minY;

        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(b, minX, minY, width, height);
        }

        return b;
    }

    /**
     * Looks up the MIME type from the extension of the given path, e.g. ".jpg" yields image/jpeg.
     * Returns null when there is no extension or the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns true only when the gallery write completes; a failure while writing the unmarked
     * copy is swallowed and does not change the result.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        File file = getSaveDirectory();
        if (!file.exists()) {
            file.mkdirs();
        }
        // The millisecond timestamp keeps file names distinct between saves.
        String fileName = activity.getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        savedFile = new File(file, fileName);

        // keep a copy without watermark in the app folder
        try {
            if (!BillingHelper.isPurchased(activity)) {
                if (PreferenceHelper.getTier(activity).equals("tier1")) {
                    File dir = new File(picturesPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file2 = new File(dir, fileName);
                    // The quality-90 copy is written before the watermark is applied below; any
                    // exception here is swallowed so the gallery save still runs.
                    FileOutputStream fos = new FileOutputStream(file2);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                }
            }
        } catch (Exception ex) {

        }


        try {
            OutputStream out = null;
            if (!BillingHelper.isPurchased(activity)) {
                if (PreferenceHelper.getTier(activity).equals("tier1")) {
                    // Rebinds the local variable to a new watermarked bitmap, so the bitmap held
                    // in the field carries no mark.
                    bitmap = addSmallWatermark(activity, bitmap);
                }
            }
            // On API 29+ savedFile only supplies the name; the image goes to MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, savedFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(savedFile.getAbsolutePath()));
                contentValues.put(MediaStore.Images.Media.ALBUM, activity.getString(R.string.app_name));
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + activity.getString(R.string.app_name));
                // The row is inserted first so the returned Uri can be opened for writing; the
                // image lands under DCIM/<app name>.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                savedUri = imageUri;
                out = resolver.openOutputStream(imageUri);
            } else {
                // Below API 29, the JPEG is written straight to savedFile, and a MediaStore row
                // pointing at its absolute path registers it in the gallery.
                out = new FileOutputStream(savedFile);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, savedFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, savedFile.lastModified());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Uses the authority packageName + ".FileProvider", which must match the provider
                // declared for the app.
                savedUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", savedFile);
            }
            // The gallery copy uses quality 100. Any compress or stream error falls into the catch
            // and makes the method return false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Notifies observers of the saved Uri so that gallery views can refresh.
            activity.getContentResolver().notifyChange(savedUri, null);

            saved = true;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Skips saving entirely for a null or empty bitmap, leaving saved false.
        if (bitmapWidth != 0 && bitmapHeight != 0 && bitmap != null) {
            if (cropToContent) bitmap = cropToContent(bitmap);
            saved = saveBitmap(bitmap);
        }
        return null;
    }

    /**
     * Chooses the parent folder for savedFile, preferring DCIM/Camera. Otherwise it picks the DCIM
     * subfolder with the most entries, ignoring two named folders; ties go to the first one listed
     * because the comparison is strict. It falls back to the public Pictures folder when DCIM has
     * no non-empty subfolder.
     */
    public File getSaveDirectory() {

        File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dcimDirectory, "Camera");
        if (cameraDir.exists() && cameraDir.isDirectory()) {
            return cameraDir;
        } else {
            File[] listFiles = dcimDirectory.listFiles();
            File largestFolder = null;
            if (listFiles != null && listFiles.length > 0) {
                int largestFolderSize = 0;
                for (File f : listFiles) {
                    File[] children = f.isDirectory() ? f.listFiles() : null;
                    if (children != null && children.length > largestFolderSize) {
                        if (!f.getName().equalsIgnoreCase(".thumbnails")) {
                            if (!f.getName().equalsIgnoreCase("Facebook")) {
                                largestFolderSize = children.length;
                                largestFolder = f;
                            }
                        }
                    }
                }
            }
            if (largestFolder == null) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                return dir;
            } else {
                return largestFolder;
            }
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // Dismissed first, whatever the outcome.
        if (progressDialog != null) progressDialog.dismiss();
        if (saved) {
            if (callback != null)
                callback.onImageSaved(savedUri, savedFile != null && savedFile.exists() ? savedFile.getAbsolutePath() : null);
            // After a successful save, an ad replaces the success toast whenever AdManager allows
            // one.
            if (AdManager.shouldShowAd(activity.getApplication())) {
                AdManager.showAd(activity);
            } else {
                Toast.makeText(activity, R.string.photo_saved_to_gallery, Toast.LENGTH_SHORT).show();
            }
        } else Toast.makeText(activity, R.string.saving_failed, Toast.LENGTH_SHORT).show();
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        // Created on the UI thread before doInBackground starts, so onPostExecute can dismiss it.
        progressDialog = new LoadingDialog(activity);
        super.onPreExecute();
    }
}
