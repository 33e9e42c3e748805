/*
 * Shows a GIF passed in through the launching intent's data URI and lets the user send it to other
 * apps. The GIF goes either to one social app picked by package name or through the generic send
 * chooser. onCreate wires the views, hides share rows and menu items for apps that are not
 * installed, starts a BillingClient and decides whether the upgrade banner or the ad container is
 * shown. Purchase events go from the billing client into onPurchasesUpdated, which records the
 * response code and whether any purchase arrived. Then onAcknowledgePurchaseResponse reports the
 * outcome through BillingHelper and, on success, marks the app purchased and closes the screen.
 * BillingHelper.developerPayload is shared static state: this screen sets it to its own class name
 * and only handles acknowledgements while it still holds that value.
 */
package com.km.animatetextutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.km.inapppurchase.BillingHelper;
import com.km.inapppurchase.DetailsCallback;
import com.km.textoverphoto.R;
import com.km.textoverphoto.utility.PreferenceHelper;

import java.util.Iterator;
import java.util.List;

import app.rating.RatingDialog;
import app.ui.dialog.DialogTheme;
import pl.droidsonroids.gif.GifImageView;

public class GifShareActivity extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Rows that hold the share buttons; updateSocialButtons switches each between VISIBLE and
     * GONE.
     */
    private LinearLayout layoutFacebook, layoutInstagram, layoutWhatsapp, layoutTwitter, layoutSnapchat;

    /**
     * The GIF to share, taken from the launching intent's data; when it is null, every share
     * method does nothing.
     */
    private Uri imageUri;
    private Toolbar toolbar;
    private GifImageView gifImageView;
    private BillingClient billingClient;
    private FrameLayout adContainer;
    private RelativeLayout layoutUpgrade;
    /**
     * Set to true in onPurchasesUpdated when an OK result carries at least one purchase and never
     * reset, so it lets a later acknowledgement take the success branch even when that
     * acknowledgement's own code is not OK.
     */
    private boolean purchaseFound;
    /**
     * Last response code seen by onPurchasesUpdated; onAcknowledgePurchaseResponse sends it to the
     * server report next to the acknowledgement's own code.
     */
    private int billingResponseCode;


    /**
     * Chooses between the upgrade banner and the ad container, so exactly one of them is visible
     * after the call. The banner shows only for a user who has not purchased and whose stored tier
     * is "tier1"; any other tier, or a purchased user, gets the ad container. Both views must
     * already be found, so onCreate calls this only after their findViewById calls.
     */
    private void updateUpgradeVisibility() {

        if (!BillingHelper.isPurchased(this)) {
            if (PreferenceHelper.getTier(this).equals("tier1")) {
                layoutUpgrade.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.GONE);
            } else {
                layoutUpgrade.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
        } else {
            layoutUpgrade.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the screen size in pixels, falling back to the older width and height getters where
     * Display.getSize does not exist and the call throws NoSuchMethodError.
     */
    @SuppressLint("NewApi")
    @Deprecated
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Asks BillingHelper for product details and, when it reports done, refreshes the price label.
     * Called from the connection callback in setupBillingClient, so it runs only after the billing
     * client has finished setup.
     */
    private void queryPrice() {

        BillingHelper.queryInAppDetails(billingClient, this, new DetailsCallback() {
            @Override
            public void onDone() {
                showFreeTrialPrice();

            }
        });

    }

    /**
     * Shared exit path for the back key and the toolbar home button: shows the rating dialog when
     * the rating helper says it is due, then finishes the activity.
     */
    private void closeActivity() {

        if (app.rating.RatingDialog.shouldShowRating(getApplication())) {
            app.rating.RatingDialog.showRatingDialog(this);
        }

        finish();

    }

    /**
     * Formats the stored price of the "textoverphoto.subsription.onetime01" product into the
     * free-trial string resource and shows it in tv_price; onStartFreeTrial buys the same product
     * ID.
     */
    private void showFreeTrialPrice() {

        TextView textViewPrice = (TextView) findViewById(R.id.tv_price);
        textViewPrice.setText(String.format(getString(R.string.iap_price_free_trail), BillingHelper.getStoredPrice(this, "textoverphoto.subsription.onetime01")));

    }

    /**
     * Billing listener for purchase results, registered in setupBillingClient. Only an OK code
     * hands purchases to BillingHelper.processPurchases, which gets this activity as the
     * acknowledge listener. The other listed codes are only logged, and unlisted codes just leave
     * the stored code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result == null) {
            Log.wtf("IAP", "onPurchasesUpdated: null BillingResult");
            return;
        }

        // Kept in the field so onAcknowledgePurchaseResponse can report it later.
        billingResponseCode = result.getResponseCode();

        String debugMessage = result.getDebugMessage();
        String response = "onPurchasesUpdated: responseCode:" + billingResponseCode + ",debugMessage" + debugMessage;

        switch (billingResponseCode) {
            case BillingClient.BillingResponseCode.OK:
                // A null list is still passed on, as null, rather than skipped.
                if (purchases == null) {
                    BillingHelper.processPurchases(billingClient, null, this);
                } else {

                    // For example, one returned purchase sets the flag; an empty list leaves it as
                    // it was.
                    if (purchases.size() > 0) {
                        purchaseFound = true;
                    }

                    BillingHelper.processPurchases(billingClient, purchases, this);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("IAP", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("IAP", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                Log.i("IAP", "onPurchasesUpdated: The user does not own this item");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.i("IAP", "onPurchasesUpdated: The feature is not supported");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("IAP", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys." );
                break;
        }

    }

    /**
     * Handles the acknowledgement that follows a processed purchase. The whole body runs only
     * while the shared payload still holds this class's name.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {


        // setupBillingClient writes this class's simple name into developerPayload; if another
        // screen has since overwritten it, this acknowledgement is ignored here.
        if (!BillingHelper.developerPayload.equals(GifShareActivity.class.getSimpleName())) {
            return;
        }

        // This local shadows the field: the report gets the field (the purchase-update code) first
        // and this acknowledgement code second.
        int billingResponseCode = result.getResponseCode();
        String billingDebugMessage = result.getDebugMessage();

        String response = "onAcknowledgePurchaseResponse: responseCode:" + billingResponseCode + ",debugMessage" + billingDebugMessage;

        // The failure branch needs both a non-OK acknowledgement and no purchase seen. Example:
        // onPurchasesUpdated returned OK with one purchase, so purchaseFound is true; an
        // acknowledgement with a non-OK code then still takes the success branch.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && !purchaseFound) {
            // failed
            BillingHelper.ServerReportTask purchaseReport = new BillingHelper.ServerReportTask(GifShareActivity.this, this.billingResponseCode, billingResponseCode, false);
            purchaseReport.execute();
        } else {

            // success
            BillingHelper.ServerReportTask purchaseReport = new BillingHelper.ServerReportTask(GifShareActivity.this, this.billingResponseCode, billingResponseCode, true);
            purchaseReport.execute();
            // The purchased flag is saved before the screen closes, so code that reads
            // BillingHelper.isPurchased afterwards sees the new state.
            BillingHelper.setPurchased(this, true);
            finish();

        }


    }


    /**
     * Shows a share row only when its target package is installed. The whatsapp row is hidden on
     * every API level above 23 whether or not the app is installed, and follows the install check
     * only on 23 and below.
     */
    public void updateSocialButtons() {

        if (isFacebookInstalled()) {
            layoutFacebook.setVisibility(View.VISIBLE);
        } else {
            layoutFacebook.setVisibility(View.GONE);
        }

        if (isInstagramInstalled()) {
            layoutInstagram.setVisibility(View.VISIBLE);
        } else {
            layoutInstagram.setVisibility(View.GONE);
        }

        if (isTwitterInstalled()) {
            layoutTwitter.setVisibility(View.VISIBLE);
        } else {
            layoutTwitter.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            layoutWhatsapp.setVisibility(View.GONE);
        } else {
            if (isWhatsappInstalled()) {
                layoutWhatsapp.setVisibility(View.VISIBLE);
            } else {
                layoutWhatsapp.setVisibility(View.GONE);
            }
        }

        if (isSnapchatInstalled()) {
            layoutSnapchat.setVisibility(View.VISIBLE);
        } else {
            layoutSnapchat.setVisibility(View.GONE);
        }


    }

    /**
     * Probes the package manager for "com.facebook.katana"; getPackageInfo throws when the package
     * is absent, and any exception maps to false. The other is...Installed methods follow the same
     * pattern with their own package names.
     */
    public Boolean isFacebookInstalled() {
        boolean isResult = false;

        Context context = getApplicationContext();
        // A null application context skips the lookup and leaves the result false.
        if (context != null) {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                isResult = true;
            } catch (Exception e) {
                isResult = false;
            }
        }

        return isResult;
    }

    /**
     * Same probe as isFacebookInstalled, for "com.instagram.android".
     */
    public Boolean isInstagramInstalled() {
        boolean isResult = false;
        Context context = getApplicationContext();

        if (context != null) {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                isResult = true;
            } catch (Exception e) {
                isResult = false;
            }
        }

        return isResult;
    }

    /**
     * Same probe, for "com.snapchat.android".
     */
    public Boolean isSnapchatInstalled() {
        boolean isResult = false;
        Context context = getApplicationContext();

        if (context != null) {
            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
                isResult = true;
            } catch (Exception e) {
                isResult = false;
            }
        }

        return isResult;
    }

    /**
     * Same probe, for "com.twitter.android".
     */
    public Boolean isTwitterInstalled() {
        boolean isResult = false;
        Context context = getApplicationContext();

        if (context != null) {

            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                isResult = true;
            } catch (Exception e) {
                isResult = false;
            }
        }
        return isResult;
    }

    /**
     * Same probe, for "com.whatsapp"; updateSocialButtons consults it only on API 23 and below.
     */
    public Boolean isWhatsappInstalled() {
        boolean isResult = false;
        Context context = getApplicationContext();

        if (context != null) {

            PackageManager pm = getApplicationContext().getPackageManager();
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                isResult = true;
            } catch (Exception e) {
                isResult = false;
            }
        }
        return isResult;
    }

    /**
     * Handles the result of request code 104 by reading the "purcaseType" extra. Any other request
     * code, a non-OK result or missing data goes straight to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 104 && data != null) {
            String purchaseID = data.getStringExtra("purcaseType");

            // A missing extra falls back to the "textoverphoto.onetime02" product.
            if (purchaseID == null) {
                purchaseID = "textoverphoto.onetime02";
            }

            // "restore_click" re-checks existing purchases instead of buying; any other value is
            // used as the product ID for a new purchase flow.
            if (purchaseID.equals("restore_click")) {
                // Launch Purchase Dialog
                BillingHelper.checkAlreadyPurchased(billingClient, this, this);
            } else {
                // Launch Billing Flow (For Pro and Lifetime Purchase)
                BillingHelper.launchPurchaseFlow(billingClient, GifShareActivity.this, purchaseID, this);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        closeActivity();

    }

    /**
     * The order of steps matters: the share rows must be found before updateSocialButtons, and
     * adContainer and layoutUpgrade before updateUpgradeVisibility, since both calls dereference
     * those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_share);


        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        gifImageView = (GifImageView) findViewById(R.id.drawingView);
        getDisplaySize(wm.getDefaultDisplay());
        toolbar = findViewById(R.id.sticker_action_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The title is wrapped in a font tag so the toolbar text renders white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#ffffff\">" + getString(R.string.share_label) + "</font>"));
        // showing the back button in action bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        imageUri = intent.getData();

        // If the launching intent has no data, imageUri stays null and the share methods later do
        // nothing.
        gifImageView.setImageURI(imageUri);

        FloatingActionButton facebook = (FloatingActionButton) findViewById(R.id.imgView_facebook);
        layoutFacebook = (LinearLayout) findViewById(R.id.layout_facebook);
        FloatingActionButton instagram = (FloatingActionButton) findViewById(R.id.imgView_instagram);
        layoutInstagram = (LinearLayout) findViewById(R.id.layout_instagram);
        FloatingActionButton twitter = (FloatingActionButton) findViewById(R.id.imgView_twitter);
        layoutTwitter = (LinearLayout) findViewById(R.id.layout_twitter);
        FloatingActionButton whatsapp = (FloatingActionButton) findViewById(R.id.imgView_whatsapp);
        layoutWhatsapp = (LinearLayout) findViewById(R.id.layout_whatsapp);
        FloatingActionButton snapchat = (FloatingActionButton) findViewById(R.id.imgView_snapchat);
        layoutSnapchat = (LinearLayout) findViewById(R.id.layout_snapchat);


        updateSocialButtons();

        DialogTheme.init(this, R.style.Theme_AppCompat_Light_Dialog);
        // Also sets developerPayload, which acknowledgement handling depends on.
        setupBillingClient();

        adContainer = findViewById(R.id.adViewBottom);
        layoutUpgrade = findViewById(R.id.layout_upgrade);


        updateUpgradeVisibility();


        // For a purchased user, the ad container that updateUpgradeVisibility just made visible is
        // hidden again. The share area rl_share then fills the parent with weight 5.
        if (BillingHelper.isPurchased(this)) {

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5.0f);

            adContainer.setVisibility(View.GONE);
            findViewById(R.id.rl_share).setLayoutParams(layoutParams);
        }


        // The rating dialog can appear when the screen opens as well as when it closes.
        if (RatingDialog.shouldShowRating(getApplication())) {
            RatingDialog.showRatingDialog(this);
        }


    }

    /**
     * Mirrors updateSocialButtons for the toolbar menu, except that the whatsapp item follows only
     * the install check, with no API-level rule.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_share_activity, menu);

        if (menu != null) {

            if (isFacebookInstalled()) {
                menu.findItem(R.id.share_facebook).setVisible(true);
            } else {
                menu.findItem(R.id.share_facebook).setVisible(false);
            }

            if (isWhatsappInstalled()) {
                menu.findItem(R.id.share_whatsapp).setVisible(true);
            } else {
                menu.findItem(R.id.share_whatsapp).setVisible(false);
            }
            if (isInstagramInstalled()) {
                menu.findItem(R.id.share_insta).setVisible(true);
            } else {
                menu.findItem(R.id.share_insta).setVisible(false);
            }
            if (isSnapchatInstalled()) {
                menu.findItem(R.id.share_snap).setVisible(true);
            } else {
                menu.findItem(R.id.share_snap).setVisible(false);
            }
            if (isTwitterInstalled()) {
                menu.findItem(R.id.share_twitter).setVisible(true);
            } else {
                menu.findItem(R.id.share_twitter).setVisible(false);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * Menu dispatch: action_close repeats the closeActivity steps inline, and the home button
     * calls closeActivity. The method returns false for every item, including the ones it handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_close:
                if (app.rating.RatingDialog.shouldShowRating(getApplication())) {
                    app.rating.RatingDialog.showRatingDialog(this);
                }
                finish();
                break;
            case R.id.share_whatsapp:
                shareToWhatsapp();
                break;

            case R.id.share_facebook:
                shareToFacebook();
                break;

            case R.id.share_twitter:
                shareToTwitter();
                break;

            case R.id.share_insta:
                shareToInstagram();
                break;

            case R.id.share_snap:
                shareToSnapchat();
                break;
            case R.id.share_all:
                shareToAll();
                break;

            case android.R.id.home:
                closeActivity();
                break;
        }

        return false;
    }

    /**
     * Re-checks installed apps each time the screen comes back to the foreground, so installing or
     * removing a target app while away updates the rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSocialButtons();
    }

    /**
     * Routes share-button clicks by view id to the matching share method; imgView_share goes to
     * the generic chooser, and unknown ids do nothing.
     */
    public void onShareClick(View v) {
        switch (v.getId()) {

            case R.id.imgView_facebook:
                shareToFacebook();
                break;
            case R.id.imgView_instagram:
                shareToInstagram();
                break;

            case R.id.imgView_whatsapp:
                shareToWhatsapp();
                break;
            case R.id.imgView_twitter:
                shareToTwitter();
                break;
            case R.id.imgView_share:
                shareToAll();
                break;
            case R.id.imgView_snapchat:
                shareToSnapchat();
                break;
        }
    }

    /**
     * Starts buying the subscription product only when BillingHelper does not already report the
     * app unlocked; the outcome arrives through onPurchasesUpdated.
     */
    public void onStartFreeTrial(View v) {
        if (!BillingHelper.isUnlocked(getApplicationContext())) {
            BillingHelper.launchPurchaseFlow(billingClient, this, "textoverphoto.subsription.onetime01", this);
        }
    }

    /**
     * Must run before any purchase flow, since those use billingClient. developerPayload is set
     * first so that onAcknowledgePurchaseResponse accepts later acknowledgements. This activity is
     * the purchases listener, and once setup finishes the price query runs whatever the result
     * code.
     */
    public void setupBillingClient() {

        BillingHelper.developerPayload = GifShareActivity.class.getSimpleName();

        final BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {

                queryPrice();
            }

            @Override
            public void onBillingServiceDisconnected() {

            }

        });

    }


    /**
     * Builds an ACTION_SEND intent with the GIF, a read grant for its URI, and a text of two
     * string resources plus this app's package name. It then pins the intent to the first handling
     * activity whose package starts with "com.facebook.katana" or "com.facebook.orca", in list
     * order. If nothing matches, the intent stays unpinned and the system picks the receiver.
     */
    public void shareToFacebook() {

        if (imageUri != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            // Only the last setType counts, so both matching and the shared type use image/gif.
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                    + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());

            // Matches on the send action and the image/gif type set above; package names are
            // compared in lower case.
            List resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            Iterator resInfo = resInfoList.iterator();
            while (resInfo.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo.next();
                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                } else if (packageName.toLowerCase().startsWith("com.facebook.orca")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }

            startActivity(shareIntent);
        }
    }

    /**
     * Same flow as shareToFacebook, pinned to the first package starting with
     * "com.instagram.android".
     */
    public void shareToInstagram() {

        if (imageUri != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                    + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());

            List resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            Iterator resInfo = resInfoList.iterator();
            while (resInfo.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo.next();
                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.toLowerCase().startsWith("com.instagram.android")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }

            startActivity(shareIntent);
        }
    }


    /**
     * Same flow as shareToFacebook, pinned to the first package starting with
     * "com.snapchat.android".
     */
    public void shareToSnapchat() {

        if (imageUri != null) {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            // setFlags replaces every flag, so it must come before addFlags; in the reverse order
            // the read-URI grant would be dropped.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("text/plain");
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                    + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());

            List resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            Iterator resInfo = resInfoList.iterator();
            while (resInfo.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo.next();
                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.toLowerCase().startsWith("com.snapchat.android")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }

            startActivity(shareIntent);
        }
    }


    /**
     * Same flow as shareToFacebook, pinned to the first package starting with
     * "com.twitter.android"; setFlags again precedes addFlags so the read grant is kept.
     */
    public void shareToTwitter() {

        if (imageUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("text/plain");
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                    + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());

            List resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            Iterator resInfo = resInfoList.iterator();
            while (resInfo.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo.next();
                String packageName = resolveInfo.activityInfo.packageName;

                if (packageName.toLowerCase().startsWith("com.twitter.android")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }

            startActivity(shareIntent);
        }
    }


    /**
     * Same flow as shareToFacebook, pinned to the first package starting with "com.whatsapp"; this
     * one sets only the image/gif type.
     */
    public void shareToWhatsapp() {

        if (imageUri != null) {


            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                    + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());

            List resInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            Iterator resInfo = resInfoList.iterator();
            while (resInfo.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) resInfo.next();
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.toLowerCase().startsWith("com.whatsapp")) {
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }

            startActivity(shareIntent);
        }
    }

    /**
     * Sends the GIF through an unpinned ACTION_SEND, so the system offers every app that accepts
     * image/gif.
     */
    public void shareToAll() {


        if (imageUri != null) {

            // Any exception from starting the intent, such as no app being able to handle it, is
            // printed rather than closing the activity.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + getString(R.string.shared_by_rennero)
                        + " " + getString(R.string.share_link) + getApplicationContext().getPackageName());
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sendIntent.setType("image/gif");
                startActivity(sendIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


}
