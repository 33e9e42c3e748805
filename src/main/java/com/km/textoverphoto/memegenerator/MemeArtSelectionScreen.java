/*
 * Lets the user choose a meme template in one of two ways. In the first, a downloaded JSON
 * category list becomes one tab and one MemeSelectionFragment page per category, and a pick from a
 * page comes back through onBackgroundSelected. In the second, the menu starts a
 * storage-permission check, then an image picker; the chosen image is copied to a local file and
 * returned as a Template. Request code 265 ties the permission request, the picker launch and its
 * result together. Both paths set a result and finish the activity; back and home set
 * RESULT_CANCELED.
 */
package com.km.textoverphoto.memegenerator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.km.memecreator.utils.ImageDownloadTask;
import com.km.memecreator.utils.MemeCategory;
import com.km.memecreator.utils.MemeItem;
import com.km.memecreator.utils.Template;
import com.km.textoverphoto.R;
import com.km.textoverphoto.TabPagerAdapter;
import com.km.textoverphoto.background.BackgroundSelectListener;
import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.CopyUriToFileTask;

import meme.selection.ui.MemeSelectionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MemeArtSelectionScreen extends AppCompatActivity implements BackgroundSelectListener {
    /**
     * Static, so it is shared by every instance; each call to setupCategoryTabs replaces it with
     * one title per category.
     */
    public static String[] categoryTitles;

    static {
        // Runs once when the class loads, before any screen is created, and enables vector
        // drawables from resources in AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Null until the download callback parses the category JSON.
     */
    private MemeCategory categories;

    private ProgressBar progressBar;

    private boolean hasStoragePermission() {
        // Only write access is checked here, not read.
        return checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system detail page for this package, where the user can grant permissions by hand.
     * NEW_TASK starts it in a separate task.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void openImagePicker() {
        // Prefer Google Photos when it is installed, else fall back to the default picker
        boolean checkGoogleServiceInstalled = PackageUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos");
        // The system picker is used when Photos is missing or the preference asks for it. If no
        // activity can handle the intent, nothing is started.
        if (!checkGoogleServiceInstalled || ColorPreferences.shouldUseSystemPicker(this))
        {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 265);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // setPackage limits the intent to the Photos app; if it cannot resolve, no picker
            // opens.
            intent.setPackage("com.google.android.apps.photos");
            intent.setType("image/*");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 265);
            }
        }
    }

    /**
     * Does nothing until categories is set. Tabs, titles and fragments are built in the same loop,
     * so index i refers to the same category in all three.
     */
    private void setupCategoryTabs() {
        if (categories != null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
            categoryTitles = new String[categories.getItems().size()];
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_background);
            viewPager.setVisibility(View.VISIBLE);
            List<Fragment> fragments = new ArrayList<>();

            TabLayout tabLayout = (TabLayout) findViewById(R.id.category_tab_layout);
            for (int i = 0; i < categories.getItems().size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(((MemeItem) categories.getItems().get(i)).getName());
                tabLayout.addTab(tab);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                categoryTitles[i] = ((MemeItem) categories.getItems().get(i)).getName();
                Bundle args = new Bundle();
                // Each page receives the list title and the item URL joined by a slash. Example:
                // title "base" and url "funny.json" give "base/funny.json".
                args.putString("jsonUrl", categories.getTitle() + "/" + ((MemeItem) categories.getItems().get(i)).getUrl());
                fragments.add(MemeSelectionFragment.newInstance(args));
            }

            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, categoryTitles));
            // The limit equals the number of categories, so every page's fragment stays alive and
            // no page is rebuilt on swipes. Example: five categories give a limit of 5.
            viewPager.setOffscreenPageLimit(categoryTitles.length);
            // With autoRefresh false, the tabs are not repopulated when the adapter's data later
            // changes.
            tabLayout.setupWithViewPager(viewPager, false);
        }
    }

    private void loadCategories() {

        // A null string means the download failed: the user sees a toast and the screen closes
        // with no result set.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this, new ImageDownloadTask.DownloadCallback() {
            @Override
            public void onResult(String str) {
                if (str != null) {
                    //success
                    Gson gson = new Gson();
                    categories = gson.fromJson(str, MemeCategory.class);
                    // The spinner is hidden once any response arrives. With an empty or missing
                    // item list, no tabs are built and the screen stays blank.
                    progressBar.setVisibility(View.GONE);

                    if (categories != null && categories.getItems() != null && categories.getItems().size() > 0) {
                        setupCategoryTabs();
                    }

                }else{
                    Toast.makeText(MemeArtSelectionScreen.this,getString(R.string.please_check_internet_connection),Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

        // The category list address goes through ServerSettings.resolve before it is fetched.
        imageDownloadTask.execute(ServerSettings.resolve(this, "https://cdn.example/meme/categories.json"));
    }

    private void requestGalleryPermission() {
        // Uses the same code 265 as the picker, so a grant leads straight to openImagePicker.
        requestStoragePermission(265);
    }

    private void requestStoragePermission(final int permissionId) {
        // On API 29 and above, no runtime storage request is made and the picker opens at once.
        // Below that, both read and write access must already be granted to skip the request.
        if (Build.VERSION.SDK_INT >= 29) {
            handlePermissionResult(permissionId);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            handlePermissionResult(permissionId);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The bar stays until its action re-requests
                // both permissions with the same request code.
                Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE).setAction(R.string.done, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(MemeArtSelectionScreen.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionId);
                    }
                }).show();
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The outcome arrives in onRequestPermissionsResult with permissionId as its
                // request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionId);
            }
        }
    }

    private void handlePermissionResult(int permissionId) {
        // Only code 265 has an action; any other code does nothing.
        if (permissionId == 265) {
            openImagePicker();
        }
    }

    @Override
    public void onBackgroundSelected(String name, String url) {
        Intent intent = new Intent();
        intent.putExtra("url", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The picked image is copied to a local file on a background task; its
        // callback sets the result and closes the screen.
        if (requestCode == 265 && resultCode == RESULT_OK) {
            // A successful pick with no intent data closes the screen as cancelled.
            if (data != null) {
                // The copy runs in the background, so the screen stays open until the callback
                // finishes it.
                new CopyUriToFileTask(this, data.getData(), new CopyUriToFileTask.ResultCallback() {
                    @Override
                    public void onResult(Uri uri, File file, boolean z) {

                        // A missing or absent copied file gives RESULT_CANCELED; either way the
                        // screen then closes.
                        if (file != null && file.exists()) {
                            String fileToString = file.getAbsolutePath();
                            String licence = null;
                            if (data.getStringExtra("licence") != null) {
                                licence = data.getStringExtra("licence");
                            }

                            // The result carries a Template with the copied file's path and name,
                            // an empty baseUrl, and the picker's "licence" extra (the key
                            // MemeCreatorActivity reads), which is null when the picker sends none.
                            Template template = new Template();
                            template.setTemplateImagePath(fileToString);
                            template.setTemplateName(new File(fileToString).getName());

                            Intent intent = new Intent();
                            intent.putExtra("template", template);
                            intent.putExtra("baseUrl", "");
                            intent.putExtra("licence", licence);
                            setResult(RESULT_OK, intent);

                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                }).execute(new Void[0]);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Reached for every request code, including after a finish has already been scheduled
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Sets the cancelled result explicitly before the default back handling closes the screen;
        // the home button goes through here too.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set and the download started before super.onCreate runs. The spinner stays
        // visible until the download callback fires.
        setContentView(R.layout.activity_meme_art_selection_screen);

        progressBar = findViewById(R.id.progress_category);
        progressBar.setVisibility(View.VISIBLE);
        loadCategories();

        super.onCreate(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        getMenuInflater().inflate(R.menu.menu_meme_art_selection, menu2);
        return super.onCreateOptionsMenu(menu2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home acts like back. The gallery item starts the permission flow. Both then fall through
        // to the superclass result.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_gallery_image:
                requestGalleryPermission();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode, String[] permisssions, int[] grantResults) {
        // The outcome is judged by the write permission alone, not by grantResults. When it is
        // missing, an indefinite bar offers the app settings page; otherwise the request code is
        // handled as a grant.
        if (!hasStoragePermission()) {
            Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE).setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppSettings(MemeArtSelectionScreen.this);
                }
            }).show();
        } else {
            handlePermissionResult(permissionCode);
        }
        super.onRequestPermissionsResult(permissionCode, permisssions, grantResults);
    }
}
