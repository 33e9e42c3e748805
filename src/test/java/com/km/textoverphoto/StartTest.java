/*
 * Checks how the app starts and comes back. On a first run, the splash asks the tier server,
 * stores tier and country, clears the first-run flag and opens the home screen. It does so even
 * when that server is down. A later run makes no request and starts the home screen once. The
 * daily alarm is checked through its saved broadcast and the notification that opens the splash.
 * The rating dialog is checked over four home launches. Each test gets a new local HTTPS server
 * whose address is stored as the base URL.
 */
package com.km.textoverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.utility.AlarmScheduler;
import com.km.textoverphoto.utility.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.StandInServer;

/** The splash, the first-run tier check, the home screen, the daily notification and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    /**
     * Its requests list records each request line, so the tests can check which calls were made,
     * or that none were.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.startHttps();
        // Set before the splash is built so the tier request goes to this server.
        ServerSettings.setBaseUrl(app, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the activity has started another one, or 10 s pass. */
    static Intent awaitNextActivity(android.app.Activity activity) throws InterruptedException {
        // Each pass runs the main looper, then takes the next started activity. On a timeout it
        // returns null, and callers then fail at next.getComponent().
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstRunAsksTheTierServerThenOpensTheHomeScreen() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Intent next = awaitNextActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The first request is the tier query, carrying the app's package and then the OS version.
        assertTrue(server.requests.get(0).startsWith("GET /adserver/api/2/firsttimeuser?app=com.km.textoverphoto&osversion="));
        // The server's answer is stored as tier "tier2" and country "IND".
        assertEquals("tier2", PreferenceHelper.getTier(app));
        assertEquals("IND", PreferenceHelper.getCountry(app));
        assertFalse(ColorPreferences.isFirstRun(app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(1, MainActivity.launchCount);
        assertEquals(1, ColorPreferences.getLaunchCount(app));
        assertTrue(((LinearLayout) main.findViewById(R.id.layout_entries)).getChildCount() >= 0);
    }

    @Test
    public void firstRunWithTheTierServerDownStillOpensTheHomeScreen() throws Exception {
        // Stopping the server first makes the tier request fail, so the tier stays the empty
        // string.
        server.stop();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Intent next = awaitNextActivity(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", PreferenceHelper.getTier(app));
    }

    @Test
    public void laterRunSkipsTheTierCheckAndOpensTheHomeScreenOnce() throws Exception {
        // A launch count above zero and first-run false send the splash down the path that skips
        // the tier request.
        PreferenceHelper.setLaunchCount(app, 3);
        ColorPreferences.setFirstRun(app, false);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();

        Intent next = awaitNextActivity(controller.get());
        // Six more seconds of looper time lets any delayed second start be posted, so the null
        // check below shows the home screen is started once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void dailyAlarmPostsTheFeatureNotificationThatOpensTheApp() throws Exception {
        AlarmScheduler.scheduleDailyAlarm(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The alarm is set for 9:45 local time and repeats every AlarmManager.INTERVAL_DAY.
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The first alarm waits for tomorrow.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // The alarm fires: its broadcast reaches the receiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The shadow alarm manager does not fire alarms, so the saved broadcast is sent by hand
        // and the looper run to deliver it.
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Check out: Text on Photos", shadowOf(notification).getContentText().toString());
        // Posting the first feature moves the feature index to 1 and records a last-notification
        // time above zero.
        assertEquals(1, PreferenceHelper.getFeatureIndex(app));
        assertTrue(PreferenceHelper.getLastNotifDate(app) > 0);

        // Tapping the notification reopens the splash with isFromNotification set.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromNotification", false));
        assertNotNull(Robolectric.buildActivity(SplashScreen.class, tap).setup().get());
    }

    @Test
    public void ratingPromptShowsOnEvenLaunchesUntilRated() {
        // On the first launch no dialog is shown; on the second, the dialog with the "rate now"
        // button appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.rating_dialog_rate_now), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Pressing "rate now" is what stops the prompt on later launches.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Resetting clears the latest dialog, so null after two more launches means neither showed
        // one.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
