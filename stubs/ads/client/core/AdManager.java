/*
 * Stand-in for the ad network's interstitial manager (not rebuilt here): it never has an ad
 * ready, and where the app waits for an ad to close it calls back as a closed ad would.
 */
package ads.client.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    /** Delay before the first interstitial, set by the splash screen. */
    public static int adDelay;

    public interface AdListener {
        void onAdClosed();
    }

    /** No ad is loaded: a waiting listener hears at once (after the caller's own step) that the ad closed. */
    public static void init(Application application, boolean unlocked, final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed();
                }
            });
        }
    }

    public static boolean shouldShowAd(Application application) {
        return false;
    }

    public static boolean shouldShowAds(Application application) {
        return false;
    }

    public static boolean isReady(Application application) {
        return false;
    }

    public static boolean isAdReady(Application application) {
        return false;
    }

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static boolean isAdLoaded(Application application) {
        return false;
    }

    public static boolean isLoaded(Application application) {
        return false;
    }

    public static void show(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }

    public static void showInterstitial(Activity activity) {
    }
}
