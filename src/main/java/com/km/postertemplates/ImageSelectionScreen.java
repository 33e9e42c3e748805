/*
 * Lets the user pick an image from the camera, the gallery or a grid of recently saved files, then
 * returns its file path to the caller under "selectedImage" and finishes. Each of the camera and
 * gallery paths passes a permission check whose success calls handlePermissionRequest with 195
 * (camera) or 196 (gallery). The camera writes to a temp file whose path is kept across recreation
 * through the saved instance state, and CopyUriToFileTask copies gallery picks to a file. The same
 * screen runs a billing client: onCreate calls BillingHelper.handleUsageLimit once the stored
 * selection count passes 1, a result with request code 104 starts a purchase flow, and a
 * successful acknowledgement marks the app purchased and restarts MainActivity in a fresh task.
 */
package com.km.postertemplates;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.snackbar.Snackbar;
import com.km.inapppurchase.BillingHelper;
import com.km.postertemplates.adapters.RecentImageAdapter;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.SplitEffectScreenBinding;
import com.km.textoverphoto.utility.CopyUriToFileTask;

import ads.client.core.AdManager;
import shared.media.picker.contracts.PickImageContract;
import lib.common.storage.paths.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Both billing listener interfaces are implemented here, so the client built in initBilling
 * reports purchase updates to this activity, and the activity passes itself to BillingHelper as
 * the listener.
 */
public class ImageSelectionScreen extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * All launchers are registered in field initializers, so registration happens when the
     * activity is constructed, before it starts, as the activity result API requires.
     * processPickedImage ignores a null Uri.
     */
    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new PickImageContract(), this::processPickedImage);

    /**
     * TakePicture writes into the Uri given at launch and returns only a success flag. The path
     * therefore comes from cameraImageFile, which onCreate restores if the activity was recreated
     * while the camera was open.
     */
    ActivityResultLauncher<Uri> cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean point) {
            if (point) {
                returnImagePath(cameraImageFile.getAbsolutePath());
            }
        }
    });
    /**
     * On grant, continues to the camera through code 195. On denial, shows a snackbar that stays
     * until dismissed, whose action opens the app's system settings, where the permission can
     * still be granted by hand.
     */
    ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean point) {
            if (point) {
                handlePermissionRequest(195);
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.camera_permissions_not_granted),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.goToPermissionSetting), this::openAppSettings);
                snackbar.show();
            }
        }

        private void openAppSettings(View view) {
            AppUtils.openAppSettings(ImageSelectionScreen.this);
        }
    });

    /**
     * Same flow as the camera permission, but a grant continues to the gallery through code 196.
     */
    ActivityResultLauncher<String> storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean point) {
            if (point) {
                handlePermissionRequest(196);
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.permissions_not_granted_rw),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.goToPermissionSetting), this::openAppSettings);
                snackbar.show();
            }
        }

        private void openAppSettings(View view) {
            AppUtils.openAppSettings(ImageSelectionScreen.this);
        }
    });
    /**
     * Response code of the last purchase update. It is sent in the server report together with the
     * acknowledgement's own code.
     */
    private int purchaseResponseCode;
    /**
     * Set once an OK update delivers at least one purchase. It makes onAcknowledgePurchaseResponse
     * treat the purchase as successful even when the acknowledgement code is not OK.
     */
    private boolean hasPurchases;
    private BillingClient billingClient;
    /**
     * File the camera writes into. Its path is saved in onSaveInstanceState and rebuilt in
     * onCreate.
     */
    private File cameraImageFile;
    private SplitEffectScreenBinding binding;

    public void captureImage(View view) {
        requestCameraPermission();
    }

    /**
     * Three outcomes: if the permission is already held, the camera opens at once; if the system
     * wants a rationale, a snackbar's Done action launches the request; otherwise the request
     * launches straight away.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.camera_permissions_not_granted),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.done), this::onCameraRationaleAccepted);
                snackbar.show();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                }
            }
        } else {
            handlePermissionRequest(195);
        }
    }


    // 195 opens the camera, 196 opens the gallery
    private void handlePermissionRequest(int requestCode) {
        // Codes other than 195 and 196 do nothing.
        switch (requestCode) {
            case 195:
                openCamera();
                break;
            case 196:
                openGallery();
                break;

        }

    }

    private void openGallery() {
        pickImageLauncher.launch("Select image");
    }

    private void openCamera() {
        // Any exception in this block shows the same toast. That covers a failure to create the
        // temp file, an unmapped FileProvider path, or no app to handle the capture.
        try {
            // mkdirs makes sure the folder exists, because createTempFile fails when the directory
            // is missing. The file name is the app name, the current millis and a random part,
            // ending in ".jpg".
            StoragePaths.getInstance(this).imageDir.mkdirs();
            cameraImageFile = File.createTempFile(getString(R.string.app_name) + System.currentTimeMillis(), ".jpg", StoragePaths.getInstance(this).imageDir);
            // The authority must equal the provider authority declared for this package,
            // "<package>.FileProvider", and getUriForFile throws when the file lies outside that
            // provider's configured paths.
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", cameraImageFile);
            cameraLauncher.launch(imageUri);
        } catch (Exception exception) {
            Toast.makeText(this, getString(R.string.no_activity_found), Toast.LENGTH_SHORT).show();
        }
    }


    private boolean hasCameraPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The position is not needed, because the item already carries the file path. A null item
     * returns nothing.
     */
    private void onRecentImagePicked(int position, String item) {
        if (item != null) {
            returnImagePath(item);
        }
    }


    /**
     * Each copied gallery image raises the stored selection count that onCreate compares against
     * 1.
     */
    private void onImageCopied(Uri uri, File copiedFile, boolean isLimitOver) {
        AppPrefs.incrementImageSelectCount(this);
        returnImagePath(copiedFile.getAbsolutePath());

    }

    private void processPickedImage(Uri uri) {
        if (uri != null) {
            // The copy runs asynchronously, and onImageCopied then returns the copied file's path,
            // not the picked Uri.
            CopyUriToFileTask task = new CopyUriToFileTask(this, uri, (u, f, isLimitOver) -> onImageCopied(u, f, isLimitOver));
            task.execute();
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onCameraRationaleAccepted(View view) {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    private void onStorageRationaleAccepted(View view) {
        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Write permission is checked only below Android 10 (Q). From Q on, the gallery opens without
     * any check.
     */
    private void requestStoragePermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.permissions_not_granted_rw),
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.done), this::onStorageRationaleAccepted);
                    snackbar.show();
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            } else {
                handlePermissionRequest(196);
            }
        } else {
            handlePermissionRequest(196);
        }


    }

    /**
     * Lists every entry of the three StoragePaths folders, skipping folders that don't exist and
     * listFiles calls that return null. The comparator puts larger lastModified values first: a
     * file modified at 2000 ms comes before one modified at 1000 ms. onResume calls this each
     * time, so files saved meanwhile appear when the screen returns.
     */
    private void loadRecentImages() {
        binding.recyclerViewRecent.setLayoutManager(new GridLayoutManager(this, 3));
        List<File> filesList = new ArrayList<>();
        File appMainDir = new File(StoragePaths.getInstance(this).appMainPath);
        if (appMainDir.exists()) {
            File[] workLogs = appMainDir.listFiles();
            if (workLogs != null && workLogs.length > 0) {
                filesList.addAll(Arrays.asList(workLogs));
            }
        }
        File picturesMainDir = new File(StoragePaths.getInstance(this).picturesMainPath);
        if (picturesMainDir.exists()) {
            File[] workLogs = picturesMainDir.listFiles();
            if (workLogs != null && workLogs.length > 0) {
                filesList.addAll(Arrays.asList(workLogs));
            }
        }
        File appAvatarDir = new File(StoragePaths.getInstance(this).appAvatarPath);
        if (appAvatarDir.exists()) {
            File[] workLogs = appAvatarDir.listFiles();
            if (workLogs != null && workLogs.length > 0) {
                filesList.addAll(Arrays.asList(workLogs));
            }
        }
        // newest first
        Collections.sort(filesList, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
        RecentImageAdapter recentImageAdapter = new RecentImageAdapter(this, filesList, R.layout.item_recently_picked);
        binding.recyclerViewRecent.setAdapter(recentImageAdapter);
        // A tap on a recent file returns its path at once, with no permission check or copy.
        recentImageAdapter.setOnFileSelectedListener((position, item) -> onRecentImagePicked(position, item));

    }

    /**
     * A null result is logged and ignored. Otherwise the code is kept for the server report. An OK
     * result sends the purchases, or null, to BillingHelper.processPurchases, and every other code
     * is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf("km", "onPurchasesUpdated: null BillingResult");
            return;
        }
        purchaseResponseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String logMessafe = "onPurchasesUpdated: responseCode:" + purchaseResponseCode + ",debugMessage" + debugMessage;
        switch (purchaseResponseCode) {
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                Log.i("km", "onPurchasesUpdated: The feature is not supported");
                break;
            case BillingResponseCode.OK:
                // A null purchase list is still passed on, so BillingHelper decides what an OK
                // result without purchases means.
                if (purchases == null) {
                    BillingHelper.processPurchases(billingClient, null, this);
                } else {
                    if (purchases.size() > 0) {
                        hasPurchases = true;
                    }
                    BillingHelper.processPurchases(billingClient, purchases, this);
                }
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("km", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingResponseCode.ITEM_NOT_OWNED:
                Log.i("km", "onPurchasesUpdated: The user does not own this item");
                break;
            case BillingResponseCode.USER_CANCELED:
                Log.i("km", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                Log.e("km", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                break;
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // developerPayload is a static field that initBilling sets to this class's simple name.
        // When it holds any other value, this acknowledgement is ignored.
        if (!BillingHelper.developerPayload.equals(ImageSelectionScreen.class.getSimpleName())) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String logMessage = "onAcknowledgePurchaseResponse: responseCode:" + responseCode + ",debugMessage" + billingResult.getDebugMessage();
        // Example: if the acknowledgement code is not OK and no purchases arrived, only a failure
        // report is sent and the screen stays. If the code is OK, or earlier purchases arrived, a
        // success report is sent, the purchased flag is set and the app restarts.
        if (billingResult.getResponseCode() != BillingResponseCode.OK && !hasPurchases) {
            new BillingHelper.ServerReportTask(this, purchaseResponseCode, responseCode, false).execute();
        } else {
            new BillingHelper.ServerReportTask(this, purchaseResponseCode, responseCode, true).execute();
            BillingHelper.setPurchased(this, true);
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the task's existing activities, so
            // MainActivity starts alone, and finish() closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Code 104 starts a purchase for the "purcaseType"
        // extra, with a fixed product id when that extra is absent. Code 583 returns the "path"
        // extra as the picked image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    if (data != null) {
                        String opr = data.getStringExtra("purcaseType");
                        if (opr == null) {
                            opr = "textoverphoto.onetime02";
                        }
                        String logMessage = "Got Purchase result :" + opr;
                        BillingHelper.launchPurchaseFlow(billingClient, this, opr, this);

                    }
                    break;
                case 583:
                    String path = data.getStringExtra("path");
                    boolean isLimitOver = data.getBooleanExtra("isLimitOver", false);
                    returnImagePath(path);
                    break;
            }
        }


    }

    @Override
    public void onBackPressed() {
        // When an ad is available, it is shown and back is not passed on, so the screen stays
        // open. Back navigates only when no ad is available.
        if (AdManager.isAdAvailable(this.getApplication())) {
            AdManager.showAd(this);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickGallery(View view) {
        requestStoragePermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera file is restored first, so a capture result delivered after recreation still
        // finds its path.
        String savedCameraPath = savedInstanceState != null ? savedInstanceState.getString("cameraImageFile") : null;
        if (savedCameraPath != null) {
            cameraImageFile = new File(savedCameraPath);
        }

        setContentView(R.layout.activity_split_effect_screen);
        // The content view is already set from the layout, so the binding attaches to its root
        // view instead of inflating a new one.
        binding = SplitEffectScreenBinding.bind(findViewById(R.id.root_view));

        // The count rises by one per copied gallery image. Once it reaches 2, for example after
        // two gallery picks, every later opening of this screen calls handleUsageLimit.
        int licCount = AppPrefs.getImageSelectCount(this);
        if (licCount > 1) {
            BillingHelper.handleUsageLimit(this);
        }
        binding.toolbarAddImage.setNavigationOnClickListener(this::onNavigationClick);

        // initBilling sets the payload that onAcknowledgePurchaseResponse checks. Its connection
        // callbacks are empty, so nothing waits for the connection to finish.
        initBilling();
        if (AdManager.isAdAvailable(this.getApplication())) {
            AdManager.showAd(this);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The path is stored as a string because File can't be put in a Bundle here. onCreate
        // rebuilds the File from it.
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null) {
            outState.putString("cameraImageFile", cameraImageFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles only request code 195. It checks the permission again, then either opens the camera
     * or shows the settings snackbar. Every code is still passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if (requestCode == 195) {
            if (hasCameraPermission()) {
                openCamera();
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.camera_permissions_not_granted),
                        Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.goToPermissionSetting), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openAppSettings(ImageSelectionScreen.this);
                    }
                });
                snackbar.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the recent grid each time the screen comes to the foreground.
        loadRecentImages();
    }

    /**
     * Sets RESULT_OK with the path under "selectedImage" and closes the screen. Every selection
     * route ends here.
     */
    public void returnImagePath(String path) {
        Intent data = new Intent();
        data.putExtra("selectedImage", path);
        setResult(RESULT_OK, data);
        finish();
    }


    public void initBilling() {
        // This must be set before any acknowledgement arrives, because
        // onAcknowledgePurchaseResponse compares against it.
        BillingHelper.developerPayload = ImageSelectionScreen.class.getSimpleName();
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


}
