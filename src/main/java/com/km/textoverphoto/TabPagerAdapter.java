/*
 * Serves a fixed list of fragments and their titles to a ViewPager by position. The page count
 * comes from the titles alone, so the list and the array must be the same length and in the same
 * order.
 */
package com.km.textoverphoto;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] tabTitles) {
        super(fm);
        this.titles = tabTitles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one, so each position always maps to
        // the same fragment object.
        return fragments.get(position);
    }
}
