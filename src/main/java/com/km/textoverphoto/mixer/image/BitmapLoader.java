package com.km.textoverphoto.mixer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.km.textoverphoto.utility.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image scaled down to about the requested size, from a file path or from a
 * content:// or file:// address (the free collage hands on picked photos as Uri strings).
 */
public class BitmapLoader {

	/** Returns null when the path is missing or can't be decoded. */
	public static Bitmap decodeFile(final Context context, final String path, final int width, final int height) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("content:") || path.startsWith("file:")) {
			return decodeUri(context, Uri.parse(path), width, height);
		}
		return BitmapUtils.decodeSampledBitmap(context, width, height, false, null, path);
	}

	/** Returns null when the address can't be opened or decoded. */
	public static Bitmap decodeUri(final Context context, final Uri uri, final int width, final int height) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height, ExifInterface.ORIENTATION_NORMAL);
			options.inJustDecodeBounds = false;
			return decode(context, uri, options);
		}
		catch (IOException | SecurityException e) {
			return null;
		}
	}

	private static Bitmap decode(final Context context, final Uri uri, final BitmapFactory.Options options) throws IOException {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
