package com.prilevio.exposureeffect.model;

import android.util.Pair;

import ja.gama.exposureeffect.PhotoFilter;

import net.alhazmy13.imagefilter.ImageFilter;

/**
 * One row of the filter list: its thumbnail asset with either a PhotoFilter or an
 * ImageFilter.Filter, and whether it is selected.
 */
public class FilterData {

    private Pair<String, PhotoFilter> pairs;
    private Pair<String, ImageFilter.Filter> pairImageFilter;
    private boolean selected;

    public FilterData(Pair<String, PhotoFilter> pairs, boolean selected) {
        this.pairs = pairs;
        this.selected = selected;
    }

    // The String only sets this constructor apart from the other one, whose Pair erases to the same type.
    public FilterData(Pair<String, ImageFilter.Filter> pairImageFilter, boolean selected, String unused) {
        this.pairImageFilter = pairImageFilter;
        this.selected = selected;
    }

    // null for the ImageFilter entries
    public Pair<String, PhotoFilter> getPairs() {
        return pairs;
    }

    public Pair<String, ImageFilter.Filter> getPairImageFilter() {
        return pairImageFilter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
