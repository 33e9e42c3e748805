/*
 * Configures the Universal Image Loader singleton once when the application starts, so later loads
 * anywhere in the app find it ready.
 */
package com.km.animatetextutil;

import android.app.Application;

import com.km.textoverphoto.R;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {
    @Override
    public void onCreate() {

        super.onCreate();
        StorageUtils.getOwnCacheDirectory(getApplicationContext(),
            "UniversalImageLoader/Cache");

        // These options apply to every display call by default: a loading placeholder drawable,
        // memory and disk caching, and scaling down to the exact target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .cacheInMemory()
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

        ImageLoader imageLoade = ImageLoader.getInstance();
        // The loader uses five threads at priority 4 and keeps one cached size per image in
        // memory. Disk cache files are named from key hash codes, and the LRU cache limit is 10 *
        // 1024 * 1024 bytes, which is 10 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .threadPoolSize(5)
            .threadPriority(4)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new WeakMemoryCache())
            .memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024))
            .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
            .defaultDisplayImageOptions(defaultOptions)
            .build();

        // init must come before any load made through ImageLoader.getInstance().
        imageLoade.init(config);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
