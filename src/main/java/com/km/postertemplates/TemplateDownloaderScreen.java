/*
 * Opens a template for editing once its files are available: premium templates are downloaded
 * through a TemplateDownloadTask, and others are read from the app's assets through an
 * AssetTemplateTask. The template comes from EditorState, and DownloadViewHolder hands the
 * screen's progress bar and action image to it. A finished download passes a storage permission
 * check before openEditor, while an asset load calls openEditor directly. openEditor reloads the
 * template locally, stores it and its first style in EditorState, and starts EditCollageScreen.
 * Back and toolbar navigation ask for confirmation before cancelling the running task and leaving.
 */
package com.km.postertemplates;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.client.core.AdManager;
import ads.core.banner.BannerAdHelper;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.km.inapppurchase.BillingHelper;
import com.km.postertemplates.listeners.TemplateActionListener;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.model.TemplateStyle;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.TemplateDownloaderScreenBinding;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;

public class TemplateDownloaderScreen
        extends AppCompatActivity {
    /**
     * Premium templates use downloadTask and others use loadTask, so only one of the two is set on
     * a given screen.
     */
    private TemplateDownloadTask downloadTask;
    private AssetTemplateTask loadTask;
    private Template currentTemplate;
    /**
     * Read from the launching intent; when true, openEditor loads the photo at swapPath into the
     * template's style before the editor opens.
     */
    private boolean isSimilarFrame;
    private String swapPath;
    private TemplateDownloaderScreenBinding binding;

    /**
     * Cancels the download if one was started, otherwise the asset load, allowing interruption. An
     * ad is shown only if one is already loaded, and the screen closes either way.
     */
    private void onStopDownloadConfirmed(DialogInterface dialog, int which) {

        if (downloadTask != null) {

            downloadTask.cancel(true);

        } else if (loadTask != null) {

            loadTask.cancel(true);

        }
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd(this);
        }

        finish();
    }





    /**
     * Replaces the default back behaviour with a confirmation dialog, so leaving always goes
     * through onStopDownloadConfirmed; Cancel just dismisses the dialog.
     */
    @Override
    public void onBackPressed()
    {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_MetalDetector_MaterialAlertDialog);

        builder.setMessage(R.string.txt_stopdownloading).setPositiveButton(R.string.ok_caps, (dialog, which) -> {

            onStopDownloadConfirmed(dialog, which);
        }).setNegativeButton(R.string.cancel_caps, null);

        builder.create().show();

    }

    private void onNavigationClicked(View v) {

        onBackPressed();
    }

    /**
     * Its field initialiser and constructor look up views in this activity, so it must be created
     * after setContentView and while currentTemplate is non-null. The constructor tints the
     * progress bar red and hands it and the action image to the template.
     */
    public class DownloadViewHolder {
        public TextView titleText = findViewById(R.id.textView);
        public ProgressBar progressBar;
        public ImageView actionImage;
        /**
         * Set while a task runs so the action image cannot start a second download; the listeners'
         * onRefresh clears it.
         */
        public boolean isDownloading;

        public DownloadViewHolder() {
            progressBar = findViewById(R.id.downloadProgressBar);
            progressBar.getProgressDrawable()

                    .setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
            actionImage = findViewById(R.id.imgStartDownloading);
            currentTemplate.setProgressBar(progressBar);

            currentTemplate.setThumbnailView(actionImage);
        }

    }

    /**
     * The banner loads only for users without a purchase. If EditorState holds no template, the
     * screen shows a toast and closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = TemplateDownloaderScreenBinding.inflate(getLayoutInflater());
        setContentView(
                binding.getRoot()
        );

        setSupportActionBar(binding.toolbarDownloadTemplate);

        if (!BillingHelper.isPurchased(this))
        {
            BannerAdHelper.loadBanner(binding.adViewBottom,this);
        }

        binding.toolbarDownloadTemplate
                .setNavigationOnClickListener(this::onNavigationClicked);
        currentTemplate = EditorState.getInstance().getTemplate();

        if (currentTemplate != null) {

            // Both extras are kept for openEditor and startEditor, which run after the template is
            // ready.
            isSimilarFrame = getIntent().getBooleanExtra("isSimilarFrame",false);

            swapPath = getIntent().getStringExtra("swappath");

            DownloadViewHolder viewHolder = new DownloadViewHolder();

            if (currentTemplate != null) {

                viewHolder.titleText.setText(currentTemplate.getTitle());
                // Featured previews are found under the template's base URL; all others are
                // under PREVIEW_PATH.
                if (currentTemplate.isFeatured())
                {
                    Glide.with(binding.imageView).load(ServerSettings.resolve(this, currentTemplate.getBaseUrl()+ File.separatorChar +currentTemplate.getThumbnailUrl())).into(binding.imageView);
                }
                else {
                    Glide.with(binding.imageView).load(AppUtils.PREVIEW_PATH+File.separatorChar+currentTemplate.getThumbnailUrl()).into(binding.imageView);

                }

                // Premium templates are fetched over the network straight away; other templates
                // must be present in the app's assets.
                if (currentTemplate.isPremium()) {

                    startDownload(viewHolder, currentTemplate);

                } else {

                    startTemplateLoad(viewHolder);
                }


                // The action image only retries a premium download, because
                // onDownloadButtonClicked ignores free templates and downloads still running.
                viewHolder.actionImage.setOnClickListener(v -> onDownloadButtonClicked(viewHolder, v));

            }

        } else {

            // No template found, show a toast with the error message and finish the activity.
            Toast.makeText(this, "Template not available", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Every menu item, the toolbar home button included, leads to the leave-confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a network connection; without one the action button is shown again so the user can
     * retry. The zip URL is the base URL and zipUrl joined by a separator.
     */
    public void startDownload(final DownloadViewHolder holder, Template template) {

        if (NetworkUtils.isNetworkAvailable(this)) {
            // The state becomes QUEUED and the action image is hidden before the task starts, so a
            // second tap cannot queue another download.
            currentTemplate.setDownloadState(Template.DownloadState.QUEUED);

            holder.isDownloading = true;

            String path = template.getBaseUrl() + File.separatorChar + template.getZipUrl();

            // The joined path goes through fixHttpUrl and then ServerSettings.resolve; the result
            // is reused below so the returned template keeps the same zip URL.
            final String zipUrl = ServerSettings.resolve(this, AppUtils.fixHttpUrl(path));
            holder.actionImage.setVisibility(View.GONE);
            // On success the task's template replaces currentTemplate and moves on to the
            // permission check. onRefresh undoes the queued state and shows the action image again
            // for a retry.
            downloadTask = new TemplateDownloadTask(template, this, zipUrl, new TemplateActionListener() {
                @Override
                public void onTemplateAction(Template template) {

                    if (template != null) {

                        holder.isDownloading = true;

                        holder.actionImage.setVisibility(View.GONE);

                        currentTemplate = template;
                        currentTemplate.setZipUrl(zipUrl);

                        checkStoragePermission();
                    }

                }

                @Override
                public void onRefresh() {
                    holder.actionImage.setVisibility(View.VISIBLE);

                    holder.isDownloading = false;
                    currentTemplate.setDownloadState(Template.DownloadState.NOT_STARTED);

                }
            });
            // The shared thread pool lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {

            Toast.makeText(this, R.string.check_ntwrk, Toast.LENGTH_SHORT).show();
            holder.actionImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a free template only when its zip is found in the assets; otherwise a toast appears
     * and the screen stays open with nothing loading.
     */
    private void startTemplateLoad(final DownloadViewHolder holder) {

        if (AppUtils.isTemplateInAssets(this, currentTemplate.getZipUrl())) {
            currentTemplate.setDownloadState(Template.DownloadState.QUEUED);
            holder.isDownloading = true;
            // The asset zip name is captured now so it can be put back on the template the task
            // returns.
            final String zipUrl = currentTemplate.getZipUrl();
            holder.actionImage.setVisibility(View.GONE);
            loadTask = new AssetTemplateTask(currentTemplate, this, new TemplateActionListener() {
                @Override
                public void onTemplateAction(Template template) {

                    if (template != null) {

                        holder.isDownloading = true;
                        holder.actionImage.setVisibility(View.GONE);

                        currentTemplate = template;
                        currentTemplate.setZipUrl(zipUrl);

                        openEditor();
                    }

                }

                @Override
                public void onRefresh() {
                    holder.actionImage.setVisibility(View.VISIBLE);
                    holder.isDownloading = false;
                    currentTemplate.setDownloadState(Template.DownloadState.NOT_STARTED);
                }
            });
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Handle the situation when the template is not available
            Toast.makeText(this, "Template not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces currentTemplate with the locally loaded version and stores it and its first style
     * in EditorState, so the template needs at least one style. For a similar-frame request, the
     * photo at swapPath is loaded into the style before the editor starts.
     */
    private void openEditor() {
        // Initialize and open the editor screen for the loaded template

        currentTemplate = TemplateLoader.loadLocalTemplate(this, currentTemplate);

        EditorState.getInstance().setTemplate(currentTemplate);

        EditorState.getInstance().setStyle((TemplateStyle) currentTemplate.getStyles().get(0));

        if (isSimilarFrame)
        {
            TemplateLoader.loadStyleWithPhoto(this,currentTemplate,swapPath);

            startEditor();
        }
        else {
            startEditor();
        }
        finish();
    }

    /**
     * Below Android 10 (Q), write access to external storage must be granted before the editor
     * opens; from Q on, or once access is granted, the editor opens at once. After an earlier
     * denial, a snackbar explains why and asks again on Done; otherwise the system prompt appears
     * directly.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_main_parent), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.done), (View.OnClickListener) view -> onPermissionRequestClicked(view));
                snackbar.show();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            openEditor();
        }
    }

    /**
     * Ignored for free templates and while a download is running.
     */
    private void onDownloadButtonClicked(DownloadViewHolder holder, View v) {
        if (!holder.isDownloading && currentTemplate.isPremium()) {
            startDownload(holder, currentTemplate);
        }
    }

    private void onPermissionRequestClicked(View view) {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Passes the similar-frame flag to EditCollageScreen and closes this screen, so back from the
     * editor does not return here.
     */
    private void startEditor() {
        Intent intent = new Intent(TemplateDownloaderScreen.this, EditCollageScreen.class);

        intent.putExtra("isSimilarFrame",isSimilarFrame);
        startActivity(intent);
        finish();
    }

    /**
     * Registered in a field initialiser, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires. A grant opens the
     * editor; a denial shows a snackbar that links to the app's settings page.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean o) {
                    if (o)
                    {
                        openEditor();
                    }
                    else {
                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_main_parent), getString(R.string.permissions_not_granted_rw), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(getString(R.string.goToPermissionSetting), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppUtils.openAppSettings(TemplateDownloaderScreen.this);
                            }
                        });
                        snackbar.show();
                    }
                }
            });

}
