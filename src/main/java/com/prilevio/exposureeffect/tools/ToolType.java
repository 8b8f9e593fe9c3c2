package com.prilevio.exposureeffect.tools;

/* The tools of the editor's tool row. */
public enum ToolType {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EXPOSURE,
    EMOJI,
    STICKER,
    ROTATE
}
