/*
 * Runs once when the process starts. It calls ServerSettings.getBaseUrl with this context, and on
 * API 19 and lower it asks Play services to install an updated security provider, ignoring any
 * failure. It then starts the Mobile Ads SDK with an empty completion callback and initialises the
 * shared Universal Image Loader instance.
 */
package com.km.textoverphoto;

import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import com.google.android.gms.security.ProviderInstaller;
import com.km.textoverphoto.remote.ServerSettings;

public class ApplicationController extends MultiDexApplication {

	@Override
	public void onCreate() {

		super.onCreate();
		ServerSettings.getBaseUrl(this);

		if (Build.VERSION.SDK_INT <= 19) {
			try {
				ProviderInstaller.installIfNeeded(this);
			} catch (Exception e) {
			}
		}
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
					}
				});

		StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"UniversalImageLoader/Cache");

		// By default, images show a loader drawable while loading, are cached in memory and on
		// disk, and are scaled to exact size.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loader_01).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();

		ImageLoader imageLoader = ImageLoader.getInstance();

		// Five loader threads at priority 4, one cached size per image, and an LRU memory limit of
		// 10 * 1024 * 1024 = 10,485,760 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(5)
				.threadPriority(4).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024))

				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).defaultDisplayImageOptions(defaultOptions)
				.build();

		imageLoader.init(config);
	}
}
