/*
 * Stand-in for the ad network's banner helper (not rebuilt here): no banner is ever loaded.
 */
package ads.core.banner;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAdHelper {
    public static void loadBanner(ViewGroup container, Activity activity) {
    }
}
