/*
 * Writes a bitmap as a JPEG into the device gallery on a background thread and hands the resulting
 * Uri and File to a SaveCallback. onPreExecute shows either a LoadingDialog or, when AppPrefs
 * reports the save flag, an inline SaveProgressView driven by a 5 s CountDownTimer. doInBackground
 * runs saveBitmap. For unpurchased users it first writes a plain copy to StoragePaths, then adds a
 * watermark on tier1 before writing through MediaStore (API 29+) or a direct file. saveSucceeded,
 * timerFinished and postExecuted are shared between onPostExecute and the timer's onFinish, both
 * on the main thread, so the result toast and callback fire once.
 */
package com.km.postertemplates;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.km.inapppurchase.BillingHelper;
import com.km.textoverphoto.R;
import com.km.textoverphoto.features.util.LoadingDialog;
import com.km.textoverphoto.utility.PreferenceHelper;

import lib.common.storage.paths.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the bitmap off the main thread. A result is reported either in onPostExecute or, when the
 * first-time flag is set, once both the save and the 5 s progress timer have finished.
 */
public class ImageSaveTask extends AsyncTask<Void,Void, Void> {
    private Activity activity;
    private Bitmap bitmap;
    private File savedFile;
    private Uri savedUri;
    private SaveCallback callback;
    private LoadingDialog progressDialog;
    private Boolean watermarkFlag = true;
    /**
     * Accumulated by the timer ticks and passed to the progress view as a percentage.
     */
    private int progressValue;
    private LinearLayout container;
    private SaveProgressView progressView;
    /**
     * Taken from AppPrefs in onPreExecute; it decides whether the timer path or the dialog path
     * runs.
     */
    private boolean firstTimeSave;
    /**
     * Written on the background thread by doInBackground and read on the main thread once the task
     * has finished or the timer has ended.
     */
    private boolean saveSucceeded;
    private boolean timerFinished;
    private boolean postExecuted;

    /**
     * container is the layout the SaveProgressView inflates into when the progress-bar path is
     * chosen.
     */
    public ImageSaveTask(Activity activity,Bitmap bitmap, Boolean flag, SaveCallback callback, boolean isFirstTimeSave,LinearLayout container) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.callback = callback;
        this.watermarkFlag = flag;
        this.container = container;
    }

    /**
     * Copies the original onto a new ARGB_8888 bitmap of the same size, then scales the watermark
     * logo into the bottom-right corner. For an 800x600 image and a 200x100 logo, the width is
     * 800/8 = 100 and the height is 100 * 0.5 = 50. The rectangle moves to x = 800*7/8 - 5 = 695
     * and y = 600 - 50 - 8 = 542, so it spans 695–795 by 542–592.
     */
    private Bitmap addWatermark(Context context,Bitmap originalBitmap) {
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo_new);
        Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        if (originalBitmap != null) {
            canvas.drawBitmap(originalBitmap, 0f, 0f, null);
        }

        // Watermark is an eighth of the image width, keeping its aspect ratio
        float watermarkWidth = originalBitmap.getWidth() / 8;
        float watermarkHeight = watermarkWidth * (((float) watermarkBitmap.getHeight()) / watermarkBitmap.getWidth());

        // Make a rectangle for it in the top left
        RectF watermarkRect = new RectF(0f, 0f, watermarkWidth, watermarkHeight);

        // Offset it to the bottom right
        watermarkRect.offsetTo(originalBitmap.getWidth() * 7/8 - 5, originalBitmap.getHeight() - watermarkRect.height()-8f);

        if (watermarkBitmap != null) {
            canvas.drawBitmap(watermarkBitmap, null, watermarkRect, null);
        }

        if (watermarkBitmap != null) {
            // The logo is decoded fresh on each call and used only for this one draw, so it is
            // released here.
            watermarkBitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * The name is the three_d_camera_tag string followed by a 14-digit timestamp, to the second,
     * and ".jpg".
     */
    private String buildFileName() {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return activity.getString(R.string.three_d_camera_tag) + df.format(new Date()) + ".jpg";
    }

    @Override
    protected void onPreExecute() {
        // This is read before saveBitmap stores true. So the first save takes the LoadingDialog
        // path, and later saves by unpurchased users take the progress-view path.
        firstTimeSave = AppPrefs.isFirstTimeSave(activity);
        if(!firstTimeSave) {
            progressDialog = new LoadingDialog(activity);
        }
        else
        {
            progressView = new SaveProgressView(activity,container);

            startProgressTimer();
        }

        super.onPreExecute();
    }

    /**
     * Looks up the MIME type from the path's extension; ".jpg" names resolve to image/jpeg.
     * Returns null when the extension is unknown.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns false only when the gallery write throws. An exception while writing the plain copy
     * is caught and ignored, so it does not change the result.
     */
    private boolean saveBitmap(Boolean flag){

        // savedFile gives the display name on API 29+ and is the actual write target below that.
        File dir = AppUtils.getCameraFolder();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileName = buildFileName();
        savedFile = new File(dir, fileName);
        boolean saveSuccess = true;
        // Set to true on every save attempt, whether or not the write later succeeds.
        AppPrefs.setFirstTimeSave(activity, true);

        try
        {
            // Without a purchase, also keep an unwatermarked copy in the posters folder
            if (!BillingHelper.isPurchased(activity)) {

                // This copy is written at quality 90 and before addWatermark runs, so it never
                // carries the watermark.
                File tempDir = new File(StoragePaths.getInstance(activity).savePath);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }

                File tempFile = new File(tempDir, fileName);
                FileOutputStream fos = new FileOutputStream(tempFile);

                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            }
        }
        catch(Exception err)
        {

        }


        try {

            // Only unpurchased users on "tier1" get the watermark; the field bitmap is replaced by
            // the watermarked copy.
            if(!BillingHelper.isPurchased(activity) && PreferenceHelper.getTier(activity).equals("tier1")) {
                bitmap = addWatermark(activity, bitmap);
            }

            OutputStream outputStream = null;

            //Media store api for file save from API level 29 onwards . For api lower than 29 native file support is used.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(
                        MediaStore.MediaColumns.DISPLAY_NAME, savedFile.getName());
                contentValues.put(
                        MediaStore.MediaColumns.MIME_TYPE, getMimeType(savedFile.getAbsolutePath()));
                contentValues.put(
                        MediaStore.MediaColumns.ALBUM, activity.getString(R.string.app_name));
                contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + activity.getString(R.string.app_name));

                // The image goes into the primary external volume under DCIM/<app name>. On this
                // branch nothing is written to savedFile's own path; only its name is used.
                savedUri = resolver.insert(
                        MediaStore.Images.Media.getContentUri("external_primary"), contentValues);

                outputStream = resolver.openOutputStream(savedUri);

            }
            else
            {
                // Below API 29 the JPEG goes straight to savedFile. A MediaStore row pointing at
                // that path is also inserted. DATE_TAKEN is read just after the stream has created
                // the empty file.
                outputStream = new FileOutputStream(savedFile);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, savedFile.getPath());
                values.put(MediaStore.Images.Media.DATE_TAKEN, savedFile.lastModified());
                activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // The FileProvider Uri resolves only if the app declares a provider with the
                // authority packageName + ".FileProvider".
                savedUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".FileProvider",savedFile);
            }

            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Tells observers of the saved Uri that its content has changed.
            activity.getContentResolver().notifyChange(savedUri, null);

        } catch(Exception e) {
            saveSuccess = false;
            e.printStackTrace();
        }
        // This recycles whichever bitmap is current: the watermarked copy if one was made,
        // otherwise the bitmap the caller passed in. The caller must not draw that bitmap
        // afterwards.
        if(this.bitmap!=null)
        {
            this.bitmap.recycle();
            this.bitmap = null;
            System.gc();
        }
        return saveSuccess;
    }

    private void startProgressTimer() {
        // Ticks every 100 ms for 5 s and adds 2 each tick, so the bar climbs to about 100.
        // onFinish reports the result only if onPostExecute has already run.
        new CountDownTimer(5 * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                progressValue += 2;
                progressView.updateProgress(progressValue, 1);
            }

            public void onFinish() {
                // The view is reset and hidden at 5 s whether the save is still running or has
                // finished.
                progressView.resetProgress();
                progressView.hide();
                timerFinished = true;
                if(!postExecuted) {
                    return;
                }
                if(saveSucceeded) {
                    if (callback != null) {
                        callback.onImageSaved(savedUri, savedFile);
                    }
                    Toast.makeText(activity, R.string.msg_saved, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, R.string.msg_savefailed, Toast.LENGTH_SHORT).show();
                }

            }
        }.start();
    }

    @Override
    protected Void doInBackground(Void... avoid) {
        // With a null bitmap nothing is saved and saveSucceeded stays false, so the failure toast
        // is shown.
        if(this.bitmap!=null)
        {
            saveSucceeded = saveBitmap(watermarkFlag);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // progressDialog exists only on the non-timer path, so this dismisses nothing on the timer
        // path.
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        // In the first-time path the timer's onFinish delivers the result unless the timer has
        // already finished. Skipping it otherwise avoids a second callback and a second toast.
        postExecuted = true;
        if(!firstTimeSave || timerFinished) {
            if(saveSucceeded) {
                if (callback != null) {
                    callback.onImageSaved(savedUri, savedFile);
                }
                Toast.makeText(activity, R.string.msg_saved, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity, R.string.msg_savefailed, Toast.LENGTH_SHORT).show();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * savedUri is a MediaStore content Uri on API 29+ and a FileProvider Uri below that.
     * savedImageFile is the File built from the camera folder and the generated name.
     */
    public interface SaveCallback {
        void onImageSaved(Uri savedUri,File savedImageFile);
    }

}
