package com.km.textoverphoto;

import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import e.b.a.a.e.a;

/**
 * MultiDexApplication enables multidex on older devices.
 */
public class ApplicationController extends MultiDexApplication {

	@Override
	public void onCreate() {

		super.onCreate();

		// Runs only on API 19 and lower. Any exception is swallowed so startup continues.
		if (Build.VERSION.SDK_INT <= 19) {
			try {
				a.a(this);
			} catch (Exception e) {
			}
		}
		// The ads SDK starts here, and its completion callback does nothing.
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});

		StorageUtils.e(getApplicationContext(),
				"UniversalImageLoader/Cache");

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.D(R.drawable.ic_loader_01).u().w()
				.imageScaleType(ImageScaleType.EXACTLY).build();

		ImageLoader imageLoader = ImageLoader.getInstance();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).A(5)
				.B(4).v()
				.z(new e.d.a.a.b.d.d_2())
				.z(new e.d.a.a.b.d.b(10 * 1024 * 1024))

				.w(new e.d.a.a.a.c.b()).defaultDisplayImageOptions(defaultOptions)
				.build();

		// ImageLoader is a singleton that must be initialised once before any image is displayed.
		imageLoader.init(config);
	}
}
