/*
 * Selection callback with one overload per filter library, for PhotoFilter and ImageFilter.Filter
 * values.
 */
package com.prilevio.exposureeffect.filters;

import ja.gama.exposureeffect.PhotoFilter;

import net.alhazmy13.imagefilter.ImageFilter;

public interface FilterListener {
    void onFilterSelected(PhotoFilter photoFilter);

    void onFilterSelected(ImageFilter.Filter imageFilter);
}
