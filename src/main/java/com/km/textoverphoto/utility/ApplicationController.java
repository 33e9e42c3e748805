/*
 * Sets up the Universal Image Loader singleton once, when the application process is created. One
 * builder makes the default display options: a loader placeholder while loading, memory and disk
 * caching, and exact scaling. A second builder makes the loader configuration, which fixes the
 * thread pool, the memory cache and the disk file naming, and receives those options as its
 * defaults. The low-memory and terminate callbacks only defer to Application.
 */
package com.km.textoverphoto.utility;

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

/**
 * Builders run once at process start, and init() receives the finished configuration, so later
 * changes must go through these builders.
 */
public class ApplicationController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.loader);
        optionsBuilder.cacheInMemory();
        optionsBuilder.cacheOnDisc();
        // EXACTLY scales each decoded image to the size of its target view.
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        DisplayImageOptions options = optionsBuilder.build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // Five loader threads run at priority 4, one step below the normal Java thread priority of
        // 5.
        configBuilder.threadPoolSize(5);
        configBuilder.threadPriority(4);
        // Only one size of each image is kept in the memory cache.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.memoryCache(new WeakMemoryCache());
        // This later memoryCache call replaces the WeakMemoryCache set just above. The
        // configuration therefore uses an LRU cache limited to 10 * 1024 * 1024 = 10,485,760
        // bytes.
        configBuilder.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024));
        // Disk cache files are named by the hash code of the image URI.
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        configBuilder.defaultDisplayImageOptions(options);
        // This call must stay after all builder setters, because build() builds the configuration from
        // the values set so far.
        imageLoader.init(configBuilder.build());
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
