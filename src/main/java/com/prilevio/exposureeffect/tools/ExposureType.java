package com.prilevio.exposureeffect.tools;

/* THUMB lists the packs themselves; every other value lists the pictures of one pack. */
public enum ExposureType {
    THUMB,
    ARTISTIC,
    BOKEH,
    CITY,
    COLORFUL,
    LIGHT,
    NATURE,
    SPACE,
    TEXTURE
}
