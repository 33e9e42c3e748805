/*
 * An activity that lets the user pick a background image from tabbed pages and returns the chosen
 * path to its caller. onCreate sets the layout and calls setupViews. setupViews turns each
 * category title into a fragment and hands the matching fragment and title lists to
 * TabPagerAdapter. A pick arrives through onBackgroundSelected, which returns the path as the
 * "url" extra with RESULT_OK. The back button and the up arrow both return RESULT_CANCELED and may
 * show an ad first.
 */
package com.km.textoverphoto;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.textoverphoto.background.BackgroundSelectListener;
import com.km.textoverphoto.popular.PopularFragment;
import com.km.textoverphoto.popular.WebImagesFragment;
import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.unsplash.search.UnsplashSearchFragment;
import ads.client.core.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SearchBackgroundScreen extends AppCompatActivity implements BackgroundSelectListener {
    /**
     * Tab titles, taken from string resources or from one "tab_name" extra; the switch below also
     * uses them to choose each page's fragment.
     */
    private String[] categories;

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void setupViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.actionbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.text_on_photos));
        categories = new String[]{
                getString(R.string.category_search),
                getString(R.string.category_popular),
                getString(R.string.category_emoji),
                getString(R.string.category_famous)
        };

        if (getIntent() != null && getIntent().getExtras() != null) {
            String tab = getIntent().getExtras().getString("tab_name");
            if (!TextUtils.isEmpty(tab)) {
                categories = new String[]{tab};
            }
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.category_tab_layout);
        for (int i=0;i<categories.length;i++) {
            TabLayout.Tab tab =tabLayout.newTab();
            tab.setText(categories[i]);
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        // This checks the number of titles, not the number of pages, so the strip is hidden for
        // one title even if that title got no fragment.
        if (categories.length == 1) {
            tabLayout.setVisibility(View.GONE);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_background);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < categories.length; i++) {
            Fragment fragment = null;
            // Titles must equal one of these literal names. Any other name leaves fragment null,
            // and that category gets no page.
            switch (categories[i]) {
                case "Emoji":
                    Bundle emojiArgument = new Bundle();
                    // The emoji index address goes through ServerSettings.resolve and reaches the
                    // fragment under the "jsonUrl" key.
                    emojiArgument.putString("jsonUrl", ServerSettings.resolve(this, "https://cdn.example/PictureQuotes/Emoji/index.json"));
                    fragment = WebImagesFragment.newInstance(emojiArgument);
                    break;
                case "Popular":
                    Bundle arguments = new Bundle();
                    String url = null;
                    // Unlike the other image pages, Popular takes its index address from the
                    // launching intent's "jsonUrl" extra; when that extra is missing, null is
                    // stored under the key.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        url = getIntent().getExtras().getString("jsonUrl");
                    }
                    arguments.putString("jsonUrl", url);
                    fragment = WebImagesFragment.newInstance(arguments);
                    break;
                case "Search":

                    // An optional "search_text" extra becomes the initial query, and this activity
                    // is passed in so that search results report back through
                    // onBackgroundSelected.
                    String searchText = null;
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        searchText = getIntent().getExtras().getString("search_text");
                    }
                    fragment = UnsplashSearchFragment.newInstance(SearchBackgroundScreen.this, searchText);
                    break;
                case "Famous":
                    Bundle famousArgument = new Bundle();
                    famousArgument.putString("jsonUrl", ServerSettings.resolve(this, "https://cdn.example/PictureQuotes/FamousPeople/index2.json"));
                    fragment = WebImagesFragment.newInstance(famousArgument);
                    break;

            }

            // Fragments and titles are added together, so they stay index-aligned for the adapter.
            if (fragment == null) {
                continue;
            }
            fragments.add(fragment);
            titles.add(categories[i]);
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles.toArray(new String[0])));
        // With autoRefresh set to true, TabLayout rebuilds its tabs from the adapter's page
        // titles, so the final strip lists only categories that got a fragment.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void onBackgroundSelected(String path, String tag) {
        Intent intent = new Intent();
        intent.putExtra("url", path);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // When a PopularFragment instance exists, it decides first. The activity leaves only if
        // handleBackPress returns true; otherwise the back press is consumed.
        PopularFragment fragment = PopularFragment.getInstance();
        if (fragment != null) {
            boolean finish = fragment.handleBackPress();
            if (finish) {
                if (AdManager.shouldShowAd(getApplication())) {
                    AdManager.showAd(this);
                }
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        } else {
            if (AdManager.shouldShowAd(getApplication())) {
                AdManager.showAd(this);
            }
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because setupViews looks up the toolbar, tab
        // layout and pager by id.
        setContentView(R.layout.activity_background_selection_screen);
        setupViews();
        if (AdManager.shouldShowAd(getApplication())) {
            AdManager.showAd(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow mirrors the back path, but it does not consult PopularFragment. After
        // finish() the call still falls through to super, and super's return value is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                if (AdManager.shouldShowAd(getApplication())) {
                    AdManager.showAd(this);
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
