/*
 * Robolectric tests of the purchase side of the app. The first drives InAppPurchaseOptionScreen
 * through setup, a back press, the close-button countdown and Continue, then checks the prices
 * shown and the result Intent. The second builds a real BillingClient and runs BillingHelper's
 * query, purchase and restore calls, checking that every purchase-state reader stays false. The
 * third writes a "rewardvideo" end time into "launch_prefs" and checks that isUnlocked follows it.
 * Each step idles the main looper so posted callbacks run before the asserts.
 */
package com.km.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.km.peopletext.PurchasePrefs;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The paywall shows prices, and buying or restoring against the store leaves the app unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    @Test
    public void paywallShowsFallbackPricesAndReturnsTheChosenProduct() {
        // setup() runs create, start and resume, so views and click listeners exist before the
        // lookups below.
        ActivityController<InAppPurchaseOptionScreen> controller = Robolectric.buildActivity(InAppPurchaseOptionScreen.class).setup();
        InAppPurchaseOptionScreen screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // These are exact text matches, so any change to the price strings or the trial wording
        // breaks the asserts.
        assertEquals("$9.99", ((TextView) screen.findViewById(R.id.txt_one_time)).getText().toString());
        assertEquals("3 days free, then $4.99", ((TextView) screen.findViewById(R.id.txt_free_trial)).getText().toString());

        // Back does nothing until the countdown has run out.
        screen.onBackPressed();
        // isFinishing() stays false, so the back press was swallowed instead of calling finish().
        assertFalse(screen.isFinishing());
        // idleFor moves the paused looper's clock on by three seconds, which runs the delayed work
        // that reveals the close button. A shorter wait leaves the button hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.findViewById(R.id.image_view_close).isShown());

        screen.findViewById(R.id.rl_free_trial).performClick();
        // onClickContinue is called with a null View, so it must not dereference its argument.
        screen.onClickContinue(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The extra key "purcaseType" is matched exactly as the screen spells it.
        assertEquals("textoverphoto.subsription.onetime01", shadowOf(screen).getResultIntent().getStringExtra("purcaseType"));
    }

    @Test
    public void buyingAndRestoringLeaveTheAppUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The billing library's builder requires enablePendingPurchases() before build(). The
        // purchase listener ignores updates.
        BillingClient client = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((result, purchases) -> { }).build();
        // Both callbacks are empty, so the test goes on without waiting for the connection and
        // checks only the stored outcome afterwards.
        client.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        BillingHelper.queryInAppDetails(client, activity, () -> { });
        shadowOf(Looper.getMainLooper()).idle();

        // After the launch and idling, neither isPurchased nor isUnlocked may turn true, so an
        // unanswered launch grants nothing.
        BillingHelper.launchPurchaseFlow(client, activity, "textoverphoto.onetime02", result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingHelper.isPurchased(activity));
        assertFalse(BillingHelper.isUnlocked(activity));

        // The one-element array lets the lambda write the restore outcome. It starts as null, so
        // the assertEquals(Boolean.FALSE, ...) below fails if the callback never ran, which
        // separates "not called" from "called with false".
        final Boolean[] restored = {null};
        BillingHelper.queryActiveSubscriptions(client, activity, result -> { }, purchased -> restored[0] = purchased);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, restored[0]);
        // PurchasePrefs is read directly to prove the restore wrote no purchased flag.
        // checkAlreadyPurchased answers synchronously.
        assertFalse(PurchasePrefs.isPurchased(activity));
        assertFalse(BillingHelper.checkAlreadyPurchased(client, activity, result -> { }));
    }

    @Test
    public void rewardPeriodUnlocksOnlyWhileItRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The reward is stored as an absolute end time in epoch millis, here one minute ahead.
        // commit() writes synchronously, so the next read sees it.
        activity.getSharedPreferences("launch_prefs", 0).edit().putLong("rewardvideo", System.currentTimeMillis() + 60000).commit();
        // While the end time is ahead, the app is unlocked but still not purchased, so a reward
        // never counts as a purchase.
        assertTrue(BillingHelper.isUnlocked(activity));
        assertFalse(BillingHelper.isPurchased(activity));
        // An end time one millisecond in the past locks again, so isUnlocked compares against the
        // current time on every call.
        activity.getSharedPreferences("launch_prefs", 0).edit().putLong("rewardvideo", System.currentTimeMillis() - 1).commit();
        assertFalse(BillingHelper.isUnlocked(activity));
    }
}
