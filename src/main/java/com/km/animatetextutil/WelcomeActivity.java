/*
 * Shows a grid of text-animation templates and sends the user to the animation screen, either with
 * a chosen template or with a cropped photo. The grid first gets templates from a bundled
 * per-language file, then adds server templates fetched in the background. Below API 29, template
 * taps and the compose button first pass a storage-permission check, using request code 101 to
 * pick a photo and 102 to open a template. The same codes come back through
 * onRequestPermissionsResult. A picked photo goes on through onActivityResult: it is copied to a
 * local file and opened in the cropper, whose result returns under code 150.
 */
package com.km.animatetextutil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.km.animatetextutil.adapter.TemplateGridAdapter;
import com.km.animatetextutil.jsonunit.TemplateStore;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.listener.OnTemplateSelectedListener;
import com.km.cropperlibrary.CropFragment;
import com.km.cropperlibrary.CropperLibMainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.CopyUriToFileTask;
import ads.client.core.AdManager;
import lib.common.storage.paths.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's template-selection listener and as the click listener for the compose
 * button, so both entry points land in this class.
 */
public class WelcomeActivity extends AppCompatActivity implements OnTemplateSelectedListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private TemplateGridAdapter adapter;
    /**
     * Kept so that the permission callback for code 102 can still start the animation screen with
     * the tapped template after the system dialog returns.
     */
    private TemplateStyles selectedTemplate;
    /**
     * The initial value is never read, because loadTemplates reassigns both file names before they
     * are used.
     */
    private String templateFileName="texttemplates-ko.txt";

    /**
     * Passed with the preview URL to fetchServerTemplates and localized the same way as the
     * bundled file name.
     */
    private String  serverFileName="texttemplates_for_server.txt";
    private FloatingActionButton fab;
    /**
     * The list given to the adapter; server results are appended to it on the main thread.
     */
    List<TemplateStyles> templates = null;
    /**
     * Set in onResume and cleared in onPause and onDestroy, so template taps count only while the
     * activity is in the foreground.
     */
    private boolean resumed;

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tests only the write permission, while checkStoragePermission requires both read and write
     * before acting directly.
     */
    private boolean hasStoragePermission() {
        return (checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    // Open App settings, to grant the permission
    public static void openAppSettings(Activity context) {
        // Opens this package's app-details settings screen, where the user can grant a permission
        // after choosing not to be asked again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The parameter is used as the request code, so the picked image comes back to
     * onActivityResult under that value (101 from both callers). If the hard-coded photo package
     * is missing or the default picker is preferred, a plain image GET_CONTENT picker is used;
     * otherwise the same intent is limited to that package. If no activity resolves, nothing
     * starts and the user gets no feedback.
     */
    private void pickImage(int resultCode) {
        final Intent pickPhoto;
        if (PackageUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos")==false || ColorPreferences.isDefaultPickerPreferred(WelcomeActivity.this)) {

            pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setType("image/*");
            if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pickPhoto, resultCode);
            }
        } else {
            pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
            pickPhoto.setPackage("com.google.android.apps.photos");
            pickPhoto.setType("image/*");
            if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pickPhoto, resultCode);
            }
        }

    }

    private void loadTemplates() {
        templateFileName="texttemplates.txt";
        serverFileName="texttemplates_for_server.txt";
        // Picks the per-language names, replacing the two defaults just assigned.
        selectLocalizedTemplateFiles();
        templates = TemplateStore.loadLocalTemplates(this, templateFileName);
        // The cast requires loadLocalTemplates to return an ArrayList; any other List type would
        // throw here.
        adapter = new TemplateGridAdapter(this, (ArrayList<TemplateStyles>) templates, this);
        recyclerView.setAdapter(adapter);

        // The adapter is already set above, so the grid shows the bundled templates right away and
        // server templates are added later.
        AsyncTask<String, Integer, List<TemplateStyles>> task = new AsyncTask<String, Integer, List<TemplateStyles>>() {
            @Override
            protected List<TemplateStyles> doInBackground(String... strings) {
                // Runs off the main thread because it uses the network.
                List<TemplateStyles> serverTemplates = TemplateStore.fetchServerTemplates(WelcomeActivity.this, getString(R.string.template_preview_json_url), serverFileName);
                return serverTemplates;
            }

            @Override
            protected void onPostExecute(List<TemplateStyles> serverTemplates) {
                super.onPostExecute(serverTemplates);
                // A null or empty server result leaves the grid exactly as the local load left it.
                if (serverTemplates != null && serverTemplates.size() > 0) {
                    if (templates != null && serverTemplates != null) {
                        // Adds the server entries after the local ones, then tells the adapter to
                        // redraw.
                        templates.addAll(serverTemplates);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * Expects code 101 or 102; any other code does nothing when both permissions are granted. If
     * either permission is missing, the code is carried into the request, so the answer comes back
     * to onRequestPermissionsResult under the same value.
     */
    private void checkStoragePermission(final int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
        ) {

            if (requestCode == 101) {
                pickImage(requestCode);
            } else if (requestCode == 102) {
                Intent intent = new Intent(this, AnimationActivity.class);
                intent.putExtra("title", getString(R.string.txt_popular_animations));
                intent.putExtra(AnimationActivity.TEMPLATE_KEY, selectedTemplate);
                startActivity(intent);
            }


        } else {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // An indefinite snackbar stays visible until its action is tapped, and that action
                // asks for both permissions again.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.done, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(WelcomeActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                    }
                });
                snackbar.show();

            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Reached when the system gives no rationale, for example on the first ask or
                // after "don't ask again"; in the second case the dialog does not appear and the
                // callback reports denial.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
                return;
            }

        }

    }

    /**
     * Ignores grantResults and re-reads the write permission instead. On grant, 101 opens the
     * picker and 102 opens the stored template. On denial, each of the three codes shows a
     * snackbar that links to app settings; for 103 nothing else happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101: {
                if (hasStoragePermission()) {
                    pickImage(101);
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(WelcomeActivity.this);
                        }
                    });
                    snackbar.show();
                }
                break;

            }
            case 102: {
                if (hasStoragePermission()) {
                    Intent intent = new Intent(this, AnimationActivity.class);
                    intent.putExtra("title", getString(R.string.txt_popular_animations));
                    intent.putExtra(AnimationActivity.TEMPLATE_KEY, selectedTemplate);
                    startActivity(intent);
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(WelcomeActivity.this);
                        }
                    });
                    snackbar.show();
                }
                break;

            }
            case 103: {
                if (hasStoragePermission()) {

                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(WelcomeActivity.this);
                        }
                    });
                    snackbar.show();
                }
                break;

            }
        }
        // The superclass call comes after handling, so fragments also receive the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Passes the photo as a file URI plus display extras under the cropper library's string keys.
     * The result returns as request code 150.
     */
    private void openCropper(String filePath) {
        Uri selectedUri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(WelcomeActivity.this, CropperLibMainActivity.class);
        intent.putExtra("icon for back button", R.drawable.ic_back);
        intent.putExtra("top bar background", getResources().getColor(R.color.colorPrimary));
        intent.setData(selectedUri);
        startActivityForResult(intent, 150);
    }

    /**
     * Maps the locale language code to suffixed file names. For example, "fr" gives
     * texttemplates-fr.txt and texttemplates_for_server-fr.txt, while an unlisted code such as
     * "ja" takes the default, unsuffixed names.
     */
    private void selectLocalizedTemplateFiles() {
        final String language = getResources().getConfiguration().locale.getLanguage();

        switch (language) {
            case "ko":
                this.templateFileName = "texttemplates-ko.txt";
                this.serverFileName = "texttemplates_for_server-ko.txt";
                break;
            case "hi":
                this.templateFileName = "texttemplates-hi.txt";
                this.serverFileName = "texttemplates_for_server-hi.txt";
                break;
            case "fr":
                this.templateFileName = "texttemplates-fr.txt";
                this.serverFileName = "texttemplates_for_server-fr.txt";
                break;

            case "de":
                this.templateFileName = "texttemplates-de.txt";
                this.serverFileName = "texttemplates_for_server-de.txt";
                break;
            case "pt":
                this.templateFileName = "texttemplates-pt.txt";
                this.serverFileName = "texttemplates_for_server-pt.txt";
                break;

            case "id":
                this.templateFileName = "texttemplates-id.txt";
                this.serverFileName = "texttemplates_for_server-id.txt";
                break;

            case "it":
                this.templateFileName = "texttemplates-it.txt";
                this.serverFileName = "texttemplates_for_server-it.txt";
                break;
            case "es":
                this.templateFileName = "texttemplates-es.txt";
                this.serverFileName = "texttemplates_for_server-es.txt";
                break;
            case "ru":
                this.templateFileName = "texttemplates-ru.txt";
                this.serverFileName = "texttemplates_for_server-ru.txt";
                break;

            case "ar":
                this.templateFileName = "texttemplates-ar.txt";
                this.serverFileName = "texttemplates_for_server-ar.txt";
                break;
            default:
                this.templateFileName = "texttemplates.txt";
                this.serverFileName = "texttemplates_for_server.txt";

        }

    }

    /**
     * Taps are dropped unless resumed is true. From API 29 the template opens with no permission
     * check; below that, it goes through checkStoragePermission with 102.
     */
    @Override
    public void onTemplateSelected(TemplateStyles template) {
        if (resumed) {
            selectedTemplate = template;
            if (Build.VERSION.SDK_INT>=29)
            {
                Intent intent = new Intent(this, AnimationActivity.class);
                intent.putExtra("title", getString(R.string.txt_popular_animations));
                intent.putExtra(AnimationActivity.TEMPLATE_KEY, selectedTemplate);
                startActivity(intent);
            }
            else
            {
                checkStoragePermission(102);
            }

        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker or cropper does nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Copies the picked content URI to a local file in the background. The cropper
                    // opens only if that file exists; otherwise this activity's own result is set
                    // to cancelled.
                    new CopyUriToFileTask(this, resultIntent.getData(), new CopyUriToFileTask.ResultCallback() {
                        @Override
                        public void onResult(final Uri uri, final File localFile, final boolean isTemp) {
                            if (localFile != null && localFile.exists()) {
                                final String path = localFile.getAbsolutePath();
                                openCropper(path);
                            } else {
                                setResult(Activity.RESULT_CANCELED);
                            }
                        }
                    }).execute();
                    break;

                case 150: {

                    // The cropper hands back its image through the static lastCroppedBitmap, so
                    // the animation screen starts without a template extra and only when that
                    // bitmap is set.
                    if (CropFragment.lastCroppedBitmap != null) {
                        if (resultCode == RESULT_OK) {
                            Intent intent = new Intent(this, AnimationActivity.class);
                            intent.putExtra("title", getString(R.string.txt_popular_animations));
                            startActivity(intent);
                        }
                    }

                    break;

                }


            }

        }
    }


    /**
     * Shows an ad that has already loaded before the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isLoaded(getApplication())) {
            AdManager.show(this);
        }
        super.onBackPressed();
    }

    /**
     * Only the compose button is handled. From API 29 it opens the picker directly; below that, it
     * goes through the permission check with code 101.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.composeFab) {
            if (Build.VERSION.SDK_INT>=29)
            {
                pickImage(101);
            }
            else {
                checkStoragePermission(101);
            }

        }
    }

    /**
     * The order matters: the RecyclerView and its layout manager must exist before loadTemplates
     * attaches the adapter to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_edit_collage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        fab = findViewById(R.id.composeFab);
        fab.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Portrait gives a 2-column grid and landscape gives 4 columns; the choice is made only
        // when the activity is created.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }

        loadTemplates();

        // Makes sure the shared storage folder from StoragePaths exists before any screen writes
        // to it.
        File folder = new File(StoragePaths.getInstance(this).folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Shows an ad only when one has already loaded, as onBackPressed also does.
        if (AdManager.isLoaded(getApplication())) {
            AdManager.show(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        // The flag is set before the superclass call, so it is already true once the activity is
        // resumed.
        resumed = true;
        super.onResume();

    }
}
