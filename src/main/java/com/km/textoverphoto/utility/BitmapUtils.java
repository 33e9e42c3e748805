package com.km.textoverphoto.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapUtils {
    /**
     * @param options     The options object with the source height and width
     * @param reqWidth    desired width of the image
     * @param reqHeight   desired height of the image
     * @param orientation EXIF orientation of the image
     * @return The Sample Size which is to be inserted in options.inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For a 90° or 270° EXIF rotation the stored image is sideways, so its height is compared
        // with the requested width and its width with the requested height. The smaller ratio
        // keeps the less-reduced side. A ratio under 0.5 rounds to 0, and BitmapFactory treats any
        // value of 1 or less as 1.
        if ((height > reqWidth || width > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
            final int heightRatio = Math.round((float) height / (float) reqWidth);
            final int widthRatio = Math.round((float) width / (float) reqHeight);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            if (height > reqHeight || width > reqWidth) {
                // Calculate ratios of height and width to requested height and width
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);

                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            }
        }

        // Snaps the ratio to a power of two. 1 and 2 stay the same, 3–4 give 2, 5–8 give 4, 9–16
        // give 8, and above 16 gives 16. For example, 4000×3000 to 1000×750 gives ratio 4, which
        // becomes 2.
        if (inSampleSize > 16) {
            inSampleSize = 16;
        } else if (inSampleSize > 8) {
            inSampleSize = 8;
        } else if (inSampleSize > 4) {
            inSampleSize = 4;
        } else if (inSampleSize > 2) {
            inSampleSize = 2;
        }

        return inSampleSize;
    }

    /**
     * Default sampling function
     */
    public static Bitmap decodeSampledBitmap(Context context, int targetWidth, int targetHeight, boolean isURI, Uri uri, String filePath) {
        // Without a path, it is taken from the MediaStore DATA column for content URIs, or from
        // the URI path otherwise. An empty cursor leaves filePath null.
        if (filePath == null) {
            if (isURI) {//In case of content:// check the path of the file
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.
                        query(uri, filePathColumn, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                //This is a file location
                filePath = uri.getPath();
            }
        }

        //Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true; //Get only bitmap size
        BitmapFactory.decodeFile(filePath, options);
        //calculate scale

       int orientation = ExifInterface.ORIENTATION_UNDEFINED;
       // If EXIF can't be read, orientation stays UNDEFINED and the unrotated ratio branch is
       // used.
       try {
           orientation = (new ExifInterface(filePath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
       } catch (IOException | RuntimeException e) {
       }

        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight, orientation);

        //Decode bitmap With inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        bitmap = rotateBitmapByExif(bitmap, filePath);
        return
                bitmap;
    }
    /**
     * Only 90, 180 and 270 rotate. Mirrored or other tags, and any exception, return the input as
     * it is. A null input with a rotation tag fails inside the try and returns null.
     */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String filePath) {
        try {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            float rotationAngle = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }

            if (rotationAngle != 0) {
                // Rotate only if rotation is needed
                matrix.postRotate(rotationAngle);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Once rotated, the passed bitmap is recycled, so callers must use only the
                // returned one.
                bitmap.recycle(); // Recycle the original bitmap
                return rotatedBitmap;
            }
        } catch (Exception e) {
        }

        return bitmap; // Return the original bitmap if no rotation or error
    }
}
