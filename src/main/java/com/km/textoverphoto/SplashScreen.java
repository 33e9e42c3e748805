/*
 * A launch screen that schedules a daily alarm, sets up ads and then opens MainActivity. On a
 * first run (launch count zero or the first-run flag set), the first-time-user request and a 5000
 * ms timer race, and whichever ends first navigates and clears the flag. On later runs, unlocked
 * users go straight on. Otherwise, an ad-closed callback and a second 5000 ms timer race through
 * openMainScreen. onDestroy cancels pending timers and blocks late navigation.
 */
package com.km.textoverphoto;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.km.gallerywithstickerlibrary.gallery.GalleryUtils;
import com.km.inapppurchase.BillingHelper;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.remote.RemoteDataTask;
import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.remote.model.TierData;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.utility.AlarmScheduler;
import ads.client.core.AdAnalytics;
import ads.client.core.AdManager;

public class SplashScreen extends AppCompatActivity implements AdManager.AdListener {
    /**
     * Guards the first-run race, so only one of the task result and the timer navigates; onDestroy
     * also sets it to block a result that arrives late.
     */
    private boolean navigated = false;
    /**
     * Set by openMainScreen, so the ad-closed callback and the later-run timer start MainActivity
     * only once between them.
     */
    private boolean launched = false;
    /**
     * Created on the main thread along with the activity, so runnables posted to it run on the
     * main thread.
     */
    private final Handler handler = new Handler();

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void checkFirstTimeUser() {
        if (NetworkUtils.isOnline(this)) {
            if (GalleryUtils.isAvailable(this)) {
                // The TierData result is not read; only its arrival triggers navigation.
                // THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's serial
                // executor.
                new RemoteDataTask(this, new RemoteDataTask.ResultListener() {
                    @Override
                    public void onResult(TierData tierData) {
                        if (!navigated) {
                            navigated = true;
                            ColorPreferences.setFirstRun(SplashScreen.this, false);
                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ServerSettings.resolve(this, "https://ads.example/adserver/api/2/firsttimeuser"));
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (!launched) {
            openMainScreen();
        }
    }

    public void openMainScreen() {
        launched = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        AlarmScheduler.scheduleDailyAlarm(this);
        boolean unlocked = BillingHelper.isUnlocked(this);
        int launchCount = ColorPreferences.getLaunchCount(this);
        // The launch count is only read here, never incremented.
        if (launchCount == 0 || ColorPreferences.isFirstRun(this)) {
            checkFirstTimeUser();
            // A null listener means onAdClosed is not called back on a first run; the task or the
            // timer must do the navigation.
            AdManager.init(getApplication(), unlocked, null);
            AdAnalytics.logLaunch(this, null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!navigated) {
                        navigated = true;
                        ColorPreferences.setFirstRun(SplashScreen.this, false);
                        openMainScreen();
                    }
                }
            }, 5000);
        } else {
            if (unlocked) {
                AdManager.init(getApplication(), unlocked, this);
                openMainScreen();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!launched) {
                            openMainScreen();
                        }
                    }
                }, 5000);
                // For example, a launch count of 6 sets adDelay to 30000, and a count of 3 sets it
                // to 45000. The value is set before init runs.
                if (launchCount > 5) {
                    AdManager.adDelay = 30000;
                } else {
                    AdManager.adDelay = 45000;
                }
                AdManager.init(getApplication(), unlocked, this);
                AdAnalytics.logLaunch(this, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so neither timer fires after destroy.
        handler.removeCallbacksAndMessages(null);
        navigated = true;
        super.onDestroy();
    }
}
