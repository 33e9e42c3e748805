package com.km.textoverphoto.utility;

import android.app.Application;

import com.km.textoverphoto.R;

/**
 * Builders run once at process start, and k() receives the finished configuration, so later
 * changes must go through these builders.
 */
public class ApplicationController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        e.d.a.c.e_2.e(getApplicationContext(), "UniversalImageLoader/Cache");

        e.d.a.b.c_2.a optionsBuilder = new e.d.a.b.c_2.a();
        optionsBuilder.D(R.drawable.loader);
        optionsBuilder.u();
        optionsBuilder.w();
        optionsBuilder.z(e.d.a.b.j.d_2.EXACTLY);
        e.d.a.b.c_2 options = optionsBuilder.t();

        e.d.a.b.d_2 imageLoader = e.d.a.b.d_2.j();
        e.d.a.b.e_2.a configBuilder = new e.d.a.b.e_2.a(getApplicationContext());
        configBuilder.A(5);
        configBuilder.B(4);
        configBuilder.v();
        configBuilder.z(new e.d.a.a.b.d.d_2());
        // 10 * 1024 * 1024 is 10,485,760 bytes.
        configBuilder.z(new e.d.a.a.b.d.b(10 * 1024 * 1024));
        configBuilder.w(new e.d.a.a.a.c.b());
        configBuilder.u(options);
        // This call must stay after all builder setters, because t() builds the configuration from
        // the values set so far.
        imageLoader.k(configBuilder.t());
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
