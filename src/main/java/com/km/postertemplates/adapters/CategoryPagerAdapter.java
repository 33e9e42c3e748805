/*
 * Supplies one template-list page per category title to a pager. The titles list sets the page
 * count, the page order and the tab labels, and each page's fragment is built from the templates
 * stored in the map under that title.
 */
package com.km.postertemplates.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.km.postertemplates.model.Template;
import com.km.postertemplates.textedit.TemplateListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private HashMap<String, ArrayList<Template>> fragmentsByTitle;

    public CategoryPagerAdapter(FragmentManager fm,
                                List<String> titles,
                                HashMap<String, ArrayList<Template>> fragmentsByTitle) {
        super(fm);
        this.titles = titles;
        this.fragmentsByTitle = fragmentsByTitle;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * A title with no entry in the map passes null to TemplateListFragment.newInstance.
     */
    @Override
    public Fragment getItem(int position) {
        return TemplateListFragment.newInstance(
                fragmentsByTitle.get(titles.get(position)));
    }
}
