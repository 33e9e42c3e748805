package com.km.animatetextutil;

import android.app.Application;

import com.km.textoverphoto.R;

import e.d.a.a.b.d.b;
import e.d.a.b.DisplayImageOptions;
import e.d.a.b.ImageLoader;
import e.d.a.b.ImageLoaderConfiguration;
import e.d.a.b.j.ImageScaleType;
import e.d.a.c.StorageUtils;

/**
 * Sets up the image loader singleton once per process, before any screen asks it for images.
 */
public class ApplicationController extends Application {
    @Override
    public void onCreate() {

        super.onCreate();
        StorageUtils.e(getApplicationContext(),
            "UniversalImageLoader/Cache");

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .D(R.drawable.loading)
            .u()
            .w()
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

        ImageLoader imageLoade = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
            .A(5)
            .B(4)
            .v()
            .z(new e.d.a.a.b.d.d_2())
            .z(new b(10 * 1024 * 1024))
            .w(new e.d.a.a.a.c.b())
            .defaultDisplayImageOptions(defaultOptions)
            .build();

        // This must run before any image load. Loads issued before init have no configuration to
        // use.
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
