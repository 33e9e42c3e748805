/*
 * Stand-in for the ad network's analytics (not rebuilt here): launches are not reported anywhere.
 */
package ads.client.core;

import android.content.Context;
import android.os.Bundle;

public class AdAnalytics {
    public static void logLaunch(Context context, Bundle params) {
    }
}
