/*
 * Hosts the image picker: a TabHost with a single tab and a ViewPager whose one page is either
 * GalleryFragment or BackgroundFragment, chosen from the launching intent's extras. onCreate reads
 * the extras and calls setupTabs, which fixes pageCount, before building TabPagerAdapter; it then
 * styles the tabs and attaches the adapter. Both fragment callbacks end in onImageSelected. That
 * method either returns the path to the caller or, for a launch without extras, opens
 * EasyTextOverPhotoActivity and relays its result through onActivityResult.
 */
package com.km.textoverphoto.features.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import ads.client.core.AdManager;

import com.km.textoverphoto.R;
import com.km.textoverphoto.EasyTextOverPhotoActivity;
import com.km.textoverphoto.background.BackgroundSelectListener;

public class TabActivity extends FragmentActivity implements
        OnTabChangeListener, OnPageChangeListener, ImageSelectListener, BackgroundSelectListener {

    private TabHost tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter adapter;
    LinearLayout titleBar;
    private TextView titleText;
    private TextView currentTabTitle;
    private View currentTabView;
    private boolean fpQuotes;
    private boolean emojiQuotes;
    /**
     * Set when the intent carries no extras; it switches onImageSelected to the editor hand-off
     * under request code 2030.
     */
    private boolean isFromOtherApp;
    /**
     * Handed to the adapter as its page count; setupTabs assigns 1 in both branches.
     */
    private int pageCount = 1;
    /**
     * Defaults to true, so an intent without extras gets the gallery page; with extras it takes
     * the onlyGallery extra, which is false when absent.
     */
    private boolean onlyGallery = true;

    static {
        // Lets AppCompat inflate vector drawables from resources; the static block runs it before
        // any layout of this class is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Each tab's content view comes from a MyTabFactory; the pages the user actually sees are the
     * ViewPager's fragments.
     */
    private static void addTabWithFactory(TabActivity tabActivity,
                                          TabHost host, TabHost.TabSpec spec) {
        spec.setContent(new MyTabFactory(tabActivity));
        host.addTab(spec);
    }

    private void setupTabs() {

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // Either branch adds exactly one tab; they differ only in tag and label.
        if (onlyGallery) {
            addTabWithFactory(this, this.tabHost,
                    this.tabHost.newTabSpec("Gallery").setIndicator("Gallery"));
            pageCount = 1;

        } else {
            addTabWithFactory(this, this.tabHost,
                    this.tabHost.newTabSpec("Categories").setIndicator("Categories"));
            pageCount = 1;

        }

        tabHost.setOnTabChangedListener(this);
    }

    private void styleTabs() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            ViewGroup.LayoutParams params = tabHost.getTabWidget().getChildAt(i)
                    .getLayoutParams();
            // Shrinks each indicator's height by a factor of 1.6, for example 80 px to 50; the int
            // cast drops any fraction.
            params.height = (int) ((double) params.height / 1.6);
            tabHost.getTabWidget()
                    .getChildAt(i)
                    .setBackgroundColor(
                            getResources().getColor(R.color.transparent));
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setGravity(Gravity.CENTER);
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            TextView tv1 = (TextView) tabHost.getTabWidget()
                    .getChildTabViewAt(i).findViewById(android.R.id.title);
            if (i != 0) {

                tv1.setTextColor(getResources().getColor(
                        R.color.backgound_text_color_selected));
            } else {

                tv1.setTextColor(getResources().getColor(
                        R.color.backgound_text_color_selected));
            }

        }
        // Hides the current tab's indicator so the tab strip is not shown; the TabHost is kept for
        // its current index.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .setVisibility(View.GONE);
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * On every scroll callback, sets the TabHost's current tab to the pager's current item.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        int pos = viewPager.getCurrentItem();


        tabHost.setCurrentTab(pos);
    }

    // Call this from the fragment
    @Override
    public void onImageSelected(String path, String licence, String quoteUrl) {

        // Launched without extras: the path goes to the editor instead of being returned, and the
        // editor's answer comes back in onActivityResult under request code 2030.
        if (isFromOtherApp) {
            Intent intent = new Intent(this, EasyTextOverPhotoActivity.class);
            intent.putExtra("url", path);
            intent.putExtra("isIntentFromOtherApp", true);
            startActivityForResult(intent, 2030);

        } else {
            // Normal launch: the path, licence, both quote flags and quote URL go back to the
            // caller as the result, then this activity closes.
            Intent in = new Intent();
            in.putExtra("url", path);
            in.putExtra("licence", licence);
            in.putExtra("isFPQuotes", fpQuotes);
            in.putExtra("isEmojiQuotes", emojiQuotes);
            in.putExtra("quoteUrl", quoteUrl);
            setResult(RESULT_OK, in);
            finish();
        }

    }

    /** BackgroundFragment's pick: a saved quote background, without licence or quote URL. */
    @Override
    public void onBackgroundSelected(String path, String name) {
        onImageSelected(path, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful editor result with data is relayed, its data URI becoming this
        // activity's result; any other result leaves this activity open.
        if (resultCode == RESULT_OK && requestCode == 2030) {
            if (data != null) {
                Intent resultIntent = new android.content.Intent();
                resultIntent.setData(data.getData());
                setResult(RESULT_OK, resultIntent);
                finish();

            }

        }
    }


    @Override
    public void onBackPressed() {
        // Shows an AdManager ad only when one is ready, then continues with normal back handling.
        if (AdManager.isReady(getApplication()))
            AdManager.show(TabActivity.this);
        super.onBackPressed();
    }

    /**
     * Same ad check as onBackPressed, then closes this activity directly.
     */
    public void onClickBack(View v) {
        if (AdManager.isReady(getApplication()))
            AdManager.show(TabActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab);
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        titleBar.setVisibility(View.VISIBLE);
        ImageView imgViewBack = (ImageView) findViewById(R.id.imgViewBack);
        imgViewBack.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.txtViewTitle);
        titleText.setText(R.string.add_text_on_bg);
        // Initilization
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // No extras is treated as a launch from another app; otherwise the extras choose the page,
        // the quote flags and the title, replacing the title set above.
        Bundle bd = getIntent().getExtras();
        if (bd == null) {
            isFromOtherApp = true;

        } else {
            onlyGallery = bd.getBoolean("onlyGallery");
            fpQuotes = bd.getBoolean("isFPQuotes", false);
            emojiQuotes = bd.getBoolean("isEmojiQuotes",false);
            titleText.setText(bd.getString("msg"));
        }
        // Must run before the adapter is built, because it sets pageCount.
        setupTabs();
        // Fragment Adapter
        adapter = new TabPagerAdapter(getSupportFragmentManager(), this,
                pageCount, onlyGallery, fpQuotes, emojiQuotes);

        tabHost.getTabWidget().setDividerDrawable(null);
        // Runs after setupTabs has added the tab and before setAdapter.
        styleTabs();

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        if (AdManager.isReady(getApplication())) {
            AdManager.show(TabActivity.this);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onTabChanged(String arg0) {

        // Restyles every indicator and hides the current one again, then moves the pager to this
        // index, mirroring what onPageScrolled does for the tabs.
        final int index = tabHost.getCurrentTab();
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget()
                    .getChildAt(i)
                    .setBackgroundColor(
                            getResources().getColor(R.color.transparent));
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setGravity(Gravity.CENTER);
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

            currentTabView = tabHost.getTabWidget()
                    .getChildTabViewAt(i);

            currentTabTitle = (TextView) currentTabView
                    .findViewById(android.R.id.title);
            if (index != i) {

                currentTabTitle.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {

                currentTabTitle.setTextColor(getResources().getColor(
                        R.color.colorPrimaryDark));

            }

        }
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .setVisibility(View.GONE);

        viewPager.setCurrentItem(index);


    }
}
