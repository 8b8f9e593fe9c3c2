package ja.gama.exposureeffect;

/**
 * Kind of element added to the editor. Every added view carries its type as its tag.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI,
    EXPOSURE
}
