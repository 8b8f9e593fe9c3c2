/* Stand-in for the Facebook Audience Network SDK: no ad service here; loads report 'no ad'. */
package com.facebook.ads;

/* Banner size; only the height (in dp) matters. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
