/*
 * Holds the drawable an entry shows as its background; it is set once and only read back.
 */
package com.prilevio.exposureeffect.model;

import android.graphics.drawable.Drawable;

/* One home menu entry. */
public class MenuData {

    private Drawable backgroundImage;

    public MenuData(Drawable backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Drawable getBackgroundImage() {
        return backgroundImage;
    }
}
