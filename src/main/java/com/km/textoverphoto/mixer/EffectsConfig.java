package com.km.textoverphoto.mixer;

import android.content.Context;
import android.os.Environment;

import com.km.textoverphoto.R;

import java.io.File;

/**
 * Holds the storage paths and the effect resources used by the effects screen.
 */
public class EffectsConfig {
	
	/** The local path where the effect results are saved. */
	public  final String effectsPath;

	/**
	 * Cut folder under the app-specific Pictures directory.
	 */
	public final String cutPath;
	
	/** The path where the application stores bitmap caches. */
	public final String cachePath;

	/** Scratch files of a collage session; the free collage deletes it when it closes. */
	public final String tempPath;

	/** The free collage's folder. */
	public final String collagePath;
	
	
	/** The texture resource ids. */
	public static final int[] textureIds = new int[] { R.drawable.texture1, R.drawable.texture2,
	        R.drawable.text_kid_1, R.drawable.text_kid_4, R.drawable.text_kid_5, R.drawable.texture_6,
	        R.drawable.texture7, R.drawable.texture8 };
	/** The effect icon resource ids. */
	public static int[] effectIcons = new int[] { R.drawable.selector_effect_sepia, R.drawable.selector_effect_blackwhite, R.drawable.selector_effect_blue, R.drawable.selector_effect_green, R.drawable.selector_effect_red };
	
	/**
	 * Each name labels the icon at the same index in effectIcons, so both arrays must keep the
	 * same length and order.
	 */
	public static String[] effectNames = new String[]{"Retro","GrayScale","Blue","Green","Red"};

	/**
	 * Creates a new EffectsConfig for the given context.
	 * 
	 * @param context
	 *            the context
	 * @return a new EffectsConfig
	 */
	
	public static EffectsConfig create(Context context) {

		// Every call returns a new instance and queries the storage directories again.
		return new EffectsConfig(context);

	}

	/**
	 * Instantiates a new effects config.
	 */
	private EffectsConfig(Context context) {
		// getExternalFilesDir can return null when shared storage is unavailable. Both
		// String.valueOf and string concatenation then insert the text "null", so the paths become
		// relative.
		cutPath = String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
		        + File.separator + "photoapps" + File.separator + "PhotoBlendCollage" + File.separator + "Cut";
		
		// Unlike the other paths, this one ends with a separator.
		cachePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "photoapps"
		        + File.separator + "collagephoto" + File.separator + "cache" + File.separator;
		
		effectsPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM) + File.separator + "Effects";

		collagePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "photoapps"
		        + File.separator + "collagephoto" + File.separator + "collage";
		tempPath = collagePath + File.separator + "temp";

	}
}
