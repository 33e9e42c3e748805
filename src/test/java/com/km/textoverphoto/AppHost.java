package com.km.textoverphoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.textoverphoto.remote.ServerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app under Robolectric, as a device would: SplashScreen, then the home screen, whose
 * entries it prints. Not part of the test suite (its name matches no test pattern); run it with
 * `mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startHttps();
        ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Splash screen: " + describe(splash.getWindow().getDecorView()));
        Intent next = StartTest.awaitNextActivity(splash);
        System.out.println("Splash screen opened " + next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Home screen: " + describe(home.findViewById(R.id.layout_entries)));
        server.stop();
    }

    /** The texts shown in a view tree, in order. */
    private static String describe(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append("[").append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
