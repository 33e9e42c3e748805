/*
 * Shows the template catalogue as scrollable tabs, one per category, with a toolbar search box
 * that suggests search terms and narrows the template grids. onCreate inflates the layout, sets up
 * the toolbar and starts TemplateLoadTask. On a background thread the task loads the catalogue,
 * from the network when AppUtils reports the cache stale and from AppPrefs otherwise, then groups
 * templates by category and collects their comma-separated search terms. Its onPostExecute builds
 * the pager and tabs and hands the terms to the suggestions. The menu can be created before or
 * after loading ends, so both onCreateOptionsMenu and onPostExecute set the suggestion cursor from
 * whatever tags holds at that moment.
 */
package com.km.postertemplates;

import android.app.ProgressDialog;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.km.postertemplates.adapters.CategoryPagerAdapter;
import com.km.postertemplates.model.Template;
import com.km.postertemplates.textedit.TemplateListFragment;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.AllTemplatesBinding;
import com.km.textoverphoto.remote.ServerSettings;

import ads.client.core.AdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AllTemplatesActivity extends AppCompatActivity{

    private AllTemplatesBinding binding;
    /**
     * Category names in tab order: sorted, with "Others" moved last. Filled on the background
     * thread and read on the UI thread after the task returns.
     */
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Templates per category name. A template listed under several categories appears in each of
     * their lists. Replaced by a new map on every successful load.
     */
    private HashMap<String, ArrayList<Template>> categoryTemplates;
    /**
     * Distinct, trimmed search terms from the whole catalogue, used as the unfiltered suggestion
     * source.
     */
    private ArrayList<String> tags = new ArrayList<>();
    /**
     * Terms from tags that contain the current query text. A suggestion click looks up its term in
     * this list by position.
     */
    private ArrayList<String> suggestions = new ArrayList<>();
    /**
     * Set in onCreateOptionsMenu and null before then, which is why onPostExecute checks it before
     * changing the cursor.
     */
    private SearchView searchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AllTemplatesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        loadTemplates();
        if (AdManager.isAdAvailable(this.getApplication())) {
            AdManager.showAd(this);
        }

    }

    /**
     * Builds the two-column cursor that SimpleCursorAdapter reads, where cursor adapters require
     * the _ID column. MatrixCursor.addRow copies the array's values, so one array serves every
     * row. For example, ["flyer", "sale"] gives the rows (0, "flyer") and (1, "sale").
     */
    private MatrixCursor buildSearchCursor(ArrayList<String> filteredSuggestions) {
        String[] columns = { BaseColumns._ID, "term" };
        Object[] temp = new Object[] {0, "default"};

        MatrixCursor cursor = new MatrixCursor(columns);

        for(int i = 0; i < filteredSuggestions.size(); i++) {

            temp[0] = i;
            temp[1] = filteredSuggestions.get(i);

            cursor.addRow(temp);

        }
        return cursor;
    }

    /**
     * The toolbar's search box: typing offers the catalogue's search terms that contain the text
     * and narrows the template grids; a picked term is searched for.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all_templates, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search_templates).getActionView();
        // The "term" column is shown in text1 of a plain list item. The first cursor comes from
        // tags, which stays empty until loading finishes.
        searchView.setSuggestionsAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                buildSearchCursor(tags), new String[]{"term"}, new int[]{android.R.id.text1}, 0));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // onQueryTextChange has already filtered the grids for this text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-sensitive substring test: "sale" matches "big sale" but not
                // "Sale". Empty text matches every tag, because contains("") is true.
                suggestions.clear();
                for (String tag : tags) {
                    if (tag.contains(newText)) {
                        suggestions.add(tag);
                    }
                }
                // changeCursor also closes the cursor it replaces.
                searchView.getSuggestionsAdapter().changeCursor(buildSearchCursor(suggestions));
                // The grids are narrowed on every keystroke, not only on submit.
                filterTemplates(newText);
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Putting the chosen term into the box fires onQueryTextChange again, which
                // re-filters the suggestions and the grids for that term, and passing true also
                // submits it.
                searchView.setQuery(suggestions.get(position), true);
                return true;
            }
        });
        return true;
    }

    private void filterTemplates(String query) {
        // Only fragments the manager holds at this moment get the query.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateListFragment) {
                ((TemplateListFragment) fragment).filter(query);
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        // The navigation icon acts as back, so it also runs the ad check in onBackPressed.
        binding.toolbar.setNavigationOnClickListener(AllTemplatesActivity.this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void loadTemplates() {
        // The task runs asynchronously, so the title is set at once, before any templates arrive.
        new TemplateLoadTask().execute();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Business templates");
        }
    }

    /**
     * The result is true when at least one template was loaded. The input and progress types are
     * not used.
     */
    private class TemplateLoadTask extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog progressDialog;
        /**
         * Stays null until templates load, and onPostExecute reads it only after a successful
         * load.
         */
        private HashSet<String> foundTags = null;

        @Override
        protected Boolean doInBackground(String... inputParams) {
            List<Template> templates;
            // A stale cache means a fresh fetch from the address ServerSettings resolves;
            // otherwise the catalogue text stored in AppPrefs is parsed.
            if (AppUtils.isCacheStale(AllTemplatesActivity.this)) {
                String url = ServerSettings.resolve(AllTemplatesActivity.this, "https://cdn.templates.example/textover/all_template_catalog.json");
                templates = TemplateLoader.fetchTemplates(AllTemplatesActivity.this,
                        url);
            } else {
                templates = TemplateLoader.parseTemplates(AllTemplatesActivity.this,
                        AppPrefs.getTemplateCatalogue(AllTemplatesActivity.this));
            }
            // An empty or absent template list makes the task return false, and onPostExecute then
            // shows the toast.
            if (AppUtils.isNotEmpty(templates)) {

                categoryTemplates = new HashMap<>();
                foundTags = new HashSet<>();
                for (Template temp : templates
                ) {
                    // For example, "flyer, sale ,promo" adds "flyer", "sale" and "promo". The set
                    // drops terms repeated across templates.
                    if (AppUtils.isNotBlank(temp.getSearchTerm())) {
                        String searchTerm = temp.getSearchTerm();
                        for (String tag : searchTerm.split(",")) {
                            foundTags.add(tag.trim());
                        }
                    }
                    List<String> cats = temp.getCategories();
                    for (String cat : cats
                    ) {

                        // The first time a category is seen, its list starts with this template.
                        // The contains check below then stops a second add: template T with
                        // categories [A, A] leaves A's list as [T].
                        if (!categoryTemplates.containsKey(cat)) {
                            ArrayList<Template> existing = new ArrayList<>();
                            existing.add(temp);
                            categoryTemplates.put(cat, existing);
                        }
                        // categories is a list, so this check keeps each name in it once.
                        if (!categories.contains(cat)) {
                            categories.add(cat);
                        }

                        ArrayList<Template> already = categoryTemplates.get(cat);
                        if (already != null && !already.contains(temp)) {
                            already.add(temp);
                        }
                    }


                }
                // Natural String order is case-sensitive, so upper-case names sort before
                // lower-case ones.
                Collections.sort(categories);
                // keep "Others" as the last tab
                if (categories.contains("Others")) {
                    // Example: ["Sale", "Others", "Events"] sorts to ["Events", "Others", "Sale"],
                    // and moving "Others" gives ["Events", "Sale", "Others"].
                    categories.remove("Others");
                    categories.add("Others");
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is created in onPreExecute on the UI thread, before the background work
            // starts.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (success) {
                // The adapter gets the same list and map objects the task filled.
                CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(),
                        categories, categoryTemplates);
                binding.viewPager.setAdapter(categoryPagerAdapter);
                // setupWithViewPager creates one tab per adapter page, titled from the adapter.
                binding.tabLayout.setupWithViewPager(binding.viewPager);
                binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                binding.tabLayout.setTabTextColors(ResourcesCompat.getColorStateList(getResources(), R.color.selectable_tab, null));
                // tags is replaced only when at least one search term was found; otherwise the
                // earlier suggestions stay.
                if (AppUtils.isNotEmpty(foundTags)) {
                    AllTemplatesActivity.this.tags.clear();
                    AllTemplatesActivity.this.tags.addAll(foundTags);
                    MatrixCursor cursor = buildSearchCursor(tags);
                    if (searchView != null) {
                        searchView.getSuggestionsAdapter().changeCursor(cursor);
                    }
                }
            } else {
                Toast.makeText(AllTemplatesActivity.this,
                        "No templates found", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate spinner with the loading text, dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(AllTemplatesActivity.this,
                    null, getString(R.string.text_loading), true);
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown and back still goes ahead, so this screen closes either way.
        if (AdManager.isAdAvailable(this.getApplication())) {
            AdManager.showAd(this);

        }
        super.onBackPressed();
    }
}
