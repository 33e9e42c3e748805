/*
 * Lets the user pick an SVG sticker and returns its URL to the calling activity. On creation it
 * looks for an unpacked SVG archive on disk. If one is there it builds the category tabs at once;
 * otherwise it downloads the archive in the background when the network is up and builds the tabs
 * once the download reports a style. Each tab holds a StickerFragment; onBackgroundSelected ends
 * the screen with RESULT_OK and the URL, and backing out ends it with RESULT_CANCELED.
 */
package com.km.svgstickers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.animatetextutil.listener.DownloadListener;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.textoverphoto.R;
import com.km.textoverphoto.TabPagerAdapter;
import com.km.textoverphoto.background.BackgroundSelectListener;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.remote.ServerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SvgArtSelectionScreen extends AppCompatActivity implements BackgroundSelectListener {

    static {
        // Lets AppCompat inflate vector drawables from resources on older platforms; it is set
        // once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private LinearLayout layoutProgress;
    private ProgressBar progressBar;
    private File svgFile;
    /**
     * Tab titles in display order; setupTabs builds one page per entry by index.
     */
    public static final String[] CATEGORIES = new String[]{"Dividers","Florals"};

    private void downloadSvgs(){
        // The resolved URL is used both to find the unzip directory and as the download source, so
        // both must agree.
        String svgJsonUrl = ServerSettings.resolve(this, "https://cdn3.example/textover/svgs.zip");

        svgFile = TemplateDownloadTask.getUnzipDir(this,svgJsonUrl);

        // A directory that exists but is empty counts as not downloaded.
        if(svgFile !=null && svgFile.list()!=null && svgFile.list().length>0){
            layoutProgress.setVisibility(View.GONE);
            setupTabs();

        }else {
            TemplateStyles t = new TemplateStyles();
            t.setProgressBar(progressBar);
            t.setTemplateType(TemplateStyles.TemplateType.SVG);
            // Offline, only a toast is shown and the progress layout stays on screen with no tabs.
            if(NetworkUtils.isConnected(this)) {
                new TemplateDownloadTask(t, this, svgJsonUrl,
                        new DownloadListener() {

                            @Override
                            public void onDownloadComplete(TemplateStyles style) {
                                // The progress layout is hidden even when the download yields no
                                // style, leaving an empty screen.
                                layoutProgress.setVisibility(View.GONE);
                                if (style != null) {
                                    setupTabs();
                                }
                            }
                        }
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                Toast.makeText(this,"Please check network conection",Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * Also looks up the progress views, so it must run before downloadSvgs, which uses them.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        layoutProgress = findViewById(R.id.layout_progress);
        progressBar = findViewById(R.id.progress_stickers);
    }
    private void setupTabs() {
        TabLayout tabLayout = findViewById(com.km.textoverphoto.R.id.category_tab_layout);
        for (int i = 0; i < CATEGORIES.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(CATEGORIES[i]);
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        ViewPager viewPager = findViewById(com.km.textoverphoto.R.id.viewpager_background);
        viewPager.setVisibility(View.VISIBLE);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++) {
            Bundle args = new Bundle();
            // Both current cases load the same local JSON and differ only in title; a CATEGORIES
            // entry past index 1 would add a null page.
            switch (i) {
                case 0:
                    args.putString("jsonUrl", "svg_sticker.json");
                    args.putBoolean("isLocal", true);
                    args.putString("title", CATEGORIES[i]);
                    fragments.add(StickerFragment.newInstance(args));
                    break;
                case 1:
                    args.putString("jsonUrl", "svg_sticker.json");
                    args.putBoolean("isLocal", true);
                    args.putString("title", CATEGORIES[i]);
                    fragments.add(StickerFragment.newInstance(args));
                    break;
                default:
                    fragments.add(null);
                    break;
            }
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, CATEGORIES));
        // setupWithViewPager rebuilds the tab strip from the adapter's pages, replacing the tabs
        // added above.
        tabLayout.setupWithViewPager(viewPager, true);
    }
    @Override
    public void onBackgroundSelected(String url,String resourceName) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg_art_selection_screen);
        setupToolbar();
        downloadSvgs();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it too returns RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
