/*
 * Pairs display names with filter types by index: FILTER_ITEMS[i] labels FILTER_TYPES[i], so both
 * arrays must keep the same length and order. filterNames and filterTypes are the same two arrays
 * under other names.
 */
package com.km.alphabetpip.filter;

import image.filters.FilterCatalog;

/**
 * The filters offered in the filter strips: names and their FilterCatalog types, index for index.
 */
public class Filters extends FilterCatalog {

    public static final String[] FILTER_ITEMS = {"Original", "Sepia", "Gray", "Saturate", "Contrast",
            "Brighten", "Expose", "Invert", "Red", "Greenish", "Bluegreen", "Lomo"};

    public static final FilterType[] FILTER_TYPES = {FilterType.Original, FilterType.Sepia, FilterType.Gray,
            FilterType.Saturate, FilterType.Contrast, FilterType.Brighten, FilterType.Expose, FilterType.Invert,
            FilterType.BoostRed, FilterType.Greenish, FilterType.Bluegreen, FilterType.Lomo};

    public static final String[] filterNames = FILTER_ITEMS;
    public static final FilterType[] filterTypes = FILTER_TYPES;
}
