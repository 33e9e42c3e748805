/*
 * Decides on each app start whether to ask the user for a store rating and, if so, builds and
 * shows a dialog that cannot be cancelled. init stores a config, bumps the persisted launch count
 * through RatingPrefs and copies it into the static launchCount, then showIfNeeded checks the
 * rated flag and that count. The buttons set the rated flag or reset the counter, and the rate
 * button opens the store page for this package. All state is static, so every caller in the
 * process shares one config, listener and count.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.km.textoverphoto.R;

public class RatingDialog {

    /**
     * Checked for null before each callback, so the dialog works when no listener is set.
     */
    private static RatingActionListener actionListener;
    /**
     * Copy of the persisted count, updated only by incrementLaunchCount; until that runs in the
     * process it stays 0.
     */
    private static int launchCount;
    private static RatingConfig config = new RatingConfig();

    public interface RatingActionListener {
        void onRate();

        void onLater();
    }

    public static class RatingConfig {
        /**
         * A zero in any of the text fields makes buildDialog fall back to the built-in string
         * resource.
         */
        private int launchLimit = 0;
        private int rateButtonText = 0;
        private int dontShowText = 0;
        private int laterText = 0;
        private int theme = 0;

        public int getTheme() {
            return theme;
        }

        public RatingConfig(int appLaunchLimit, int dialogTheme) {
            this.launchLimit = appLaunchLimit;
            this.theme = dialogTheme;
        }

        public RatingConfig() {
            //Default ctor
        }
    }

    static void rateApp(Context context) {
        launchStore(context);
    }

    private static void resetRatingState(Context context) {
        RatingPrefs.setLaunchCount(context, 0);
        RatingPrefs.setUserRated(context, false);
    }

    /**
     * Sets the configuration for rating dialog
     */
    public static void setConfig(RatingConfig config) {
        RatingDialog.config = config;
    }

    /**
     * initialize the dialog with parameters.
     * @param applicationContext Provides the context of application
     * @param theme the theme for dialog
     */
    public static void init(Context applicationContext, int theme) {
        // Order matters: the config must be in place before the dialog is built, and the count
        // must be incremented before showIfNeeded, because shouldShowRating reads the static
        // launchCount rather than the stored value.
        setConfig(new RatingConfig(2, theme));
        incrementLaunchCount(applicationContext);
        showIfNeeded(applicationContext);
    }

    /**
     * Increments the launch counter of the application
     * @param applicationContext Context used for the preferences
     */
    public static void incrementLaunchCount(Context applicationContext) {
        RatingPrefs.setLaunchCount(applicationContext, RatingPrefs.getLaunchCount(applicationContext) + 1);
        // Reads the value back so the static field matches what was stored.
        launchCount = RatingPrefs.getLaunchCount(applicationContext);
    }

    /**
     * Shows the dialog only if eligible
     * @param context Context that shows the dialog
     * @return True if eligible, else False
     */
    public static boolean showIfNeeded(Context context) {
        if (RatingDialog.shouldShowRating(context)) {
            showRatingDialog(context);
            return true;
        }
        return false;
    }

    public static void showRatingDialog(final Context context) {
        // The default config has theme 0, in which case the builder uses the context's default
        // alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, config.getTheme());
        buildDialog(context,builder);
    }

    public static boolean shouldShowRating(Context context) {
        Log.e("RV", "Has user given rating?: " + RatingPrefs.hasUserRated(context) +
                ", LaunchTimes =" + launchCount +
                ", Limit=" + config.launchLimit
        );

        // The rated flag wins over any count. Otherwise any even count shows the dialog: counts 2
        // and 4 return true, and 3 and 5 return false. A count of 0, as before
        // incrementLaunchCount runs, also returns true.
        if (RatingPrefs.hasUserRated(context)) {
            return false;
        } else if(launchCount%2==0||launchCount==2) {
            return true;
        }
        return false;
    }

    private static void buildDialog(final Context context, AlertDialog.Builder builder) {
        // A tap outside or the back key does not close the dialog, so the user leaves it through a
        // button.
        builder.setCancelable(false);
        int laterButtonText = config.laterText != 0 ? config.laterText : R.string.rating_dialog_later;
        int dontShowText = config.dontShowText != 0 ? config.dontShowText : R.string.rating_dialog_dontshow;
        int rateNowText = config.rateButtonText != 0 ? config.rateButtonText : R.string.rating_dialog_rate_now;
        LayoutInflater inflater = LayoutInflater.from(context);
        builder.setView(inflater.inflate(R.layout.layout_rating,null));
        builder.setPositiveButton(rateNowText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (actionListener != null)
                            actionListener.onRate();
                        // The rated flag is saved before the store is opened, so the dialog stays
                        // hidden on later launches.
                        RatingPrefs.setUserRated(context, true);
                        RatingDialog.rateApp(context);
                    }
                })
                .setNegativeButton(laterButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (actionListener != null)
                            actionListener.onLater();
                    }
                });
        // The "don't show" button appears from the sixth launch on: count 6 gives three buttons,
        // and count 4 gives two. Its click sets the same rated flag as rating does, which hides
        // the dialog for good.
        if (launchCount>5) {

            builder.setNeutralButton(dontShowText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (actionListener != null) {
                        actionListener.onLater();
                    }
                    RatingPrefs.setUserRated(context, true);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (actionListener != null)
                    actionListener.onLater();
                // Cancelling sets the count back to 0 and clears the rated flag, so counting
                // starts over.
                RatingDialog.resetRatingState(context);
            }})
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .create().show();
    }

    private static void launchStore(Context context) {
        try {
            // Tries the store app's own scheme first. If no activity handles it, the same details
            // page is opened as a web address, and a failure there is not caught.
            context.startActivity(buildStoreIntent(context, "market://details"));
        } catch (ActivityNotFoundException e) {
            context.startActivity(buildStoreIntent(context, "https://play.google.com/store/apps/details"));
        }
    }

    private static Intent buildStoreIntent(Context context, String storeUrl) {
        // The package name is appended as the id query parameter, so one format serves both the
        // app scheme and the web address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", storeUrl, context.getPackageName())));
        // NO_HISTORY drops the store activity from the back stack once the user leaves it.
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task instead of on top of the
        // caller.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        intent.addFlags(flags);
        return intent;
    }

}
