/*
 * Supplies TabActivity's ViewPager with its fragments. getCount returns the page count the
 * activity computed. getItem builds a GalleryFragment when onlyGallery is set, and otherwise a
 * BackgroundFragment carrying both quote flags, which picks its category from them. Only position
 * 0 gets a fragment; any other position yields null.
 */
package com.km.textoverphoto.features.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter implements ImageSelectListener {
    private int pageCount;
    private boolean onlyGallery;
    private ImageSelectListener listener;
    private boolean isFpQuotes;
    private boolean isEmojiQuotes;

    public TabPagerAdapter(FragmentManager fm, ImageSelectListener listener,
                           int pageCount, boolean onlyGallery, boolean isFpQuotes, boolean isEmojiQuotes) {
        super(fm);
        this.pageCount = pageCount;
        this.onlyGallery = onlyGallery;
        this.listener = listener;
        this.isFpQuotes = isFpQuotes;
        this.isEmojiQuotes = isEmojiQuotes;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        if (onlyGallery) {
            switch (i) {
                case 0:
                    fragment = GalleryFragment.newInstance();
                    break;
            }
        } else if (isFpQuotes) {
            switch (i) {
                case 0:
                    fragment = BackgroundFragment.newInstance(isFpQuotes, isEmojiQuotes);
                    break;
            }
        } else if (isEmojiQuotes) {
            switch (i) {
                case 0:
                    fragment = BackgroundFragment.newInstance(isFpQuotes, isEmojiQuotes);
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    fragment = BackgroundFragment.newInstance(isFpQuotes, isEmojiQuotes);
                    break;
            }
        }
        return fragment;
    }

    /**
     * Empty body; picks reach TabActivity directly, because each fragment casts its host in
     * onAttach.
     */
    @Override
    public void onImageSelected(String path, String licence, String quoteUrls) {

    }
}
