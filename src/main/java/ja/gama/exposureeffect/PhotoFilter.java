/*
 * Applies one of a fixed set of pixel effects to a bitmap. It reads all pixels into one packed
 * ARGB int array, transforms them and writes the result into a freshly created bitmap. Most
 * effects go through each, which unpacks every pixel, runs a Px mapping and repacks the result
 * with the original alpha. Helpers such as rgb, clamp, lum, contrast and saturate build those
 * mappings. Effects that need neighbours or new positions (fish-eye, sharpen, flips, rotation)
 * fill a separate output array, and rotation alone yields a bitmap with width and height swapped.
 */
package ja.gama.exposureeffect;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Effects computed on the pixels of a bitmap. {@link #apply(Bitmap)} always returns a new
 * ARGB_8888 bitmap and leaves the input untouched; alpha is kept as it was.
 */
public enum PhotoFilter {
    NONE,
    AUTO_FIX,
    BRIGHTNESS,
    CONTRAST,
    DOCUMENTARY,
    DUE_TONE,
    FILL_LIGHT,
    FISH_EYE,
    GRAIN,
    GRAY_SCALE,
    LOMISH,
    NEGATIVE,
    POSTERIZE,
    SATURATE,
    SEPIA,
    SHARPEN,
    TEMPERATURE,
    TINT,
    VIGNETTE,
    CROSS_PROCESS,
    BLACK_WHITE,
    FLIP_HORIZONTAL,
    FLIP_VERTICAL,
    ROTATE;

    /** Maps one pixel's r, g, b (0-255) to a packed 0xRRGGBB value. */
    private interface Px {
        int map(int r, int g, int b);
    }

    Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        // getPixels copies into this array, so the in-place effects below change only the copy,
        // never src.
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // In-place effects keep out aliased to p; effects that need unchanged neighbours or a new
        // layout assign a separate array.
        int[] out = p;
        switch (this) {
            case NONE:
                break;
            case AUTO_FIX:
                autoFix(p);
                break;
            case BRIGHTNESS:
                // A channel of 200 gives 260, which rgb clamps to 255, so bright areas clip.
                each(p, (r, g, b) -> rgb(r * 1.2f + 20, g * 1.2f + 20, b * 1.2f + 20));
                break;
            case CONTRAST:
                // contrast pushes values away from 128: 200 becomes 236 and 60 becomes 26; rgb
                // clamps anything outside 0-255.
                each(p, (r, g, b) -> rgb(contrast(r, 1.5f), contrast(g, 1.5f), contrast(b, 1.5f)));
                break;
            case DOCUMENTARY:
                each(p, (r, g, b) -> {
                    // The colour is desaturated first, then unpacked again, so contrast works on
                    // channels that are already clamped.
                    int c = saturate(r, g, b, 0.3f);
                    return rgb(contrast(c >> 16 & 0xFF, 1.3f), contrast(c >> 8 & 0xFF, 1.3f),
                            contrast(c & 0xFF, 1.3f));
                });
                break;
            case DUE_TONE:
                // Dark indigo for shadows to warm sand for highlights.
                each(p, (r, g, b) -> {
                    // t runs from 0 to 1, so black maps to (40, 30, 90) and white to (255, 210,
                    // 130).
                    float t = lum(r, g, b) / 255f;
                    return rgb(40 + 215 * t, 30 + 180 * t, 90 + 40 * t);
                });
                break;
            case FILL_LIGHT: {
                // Curve with exponent 0.7 that lifts midtones and keeps 0 and 255 fixed, so 128
                // maps to about 157. Table values already lie in 0-255 and need no clamping.
                int[] lut = new int[256];
                for (int i = 0; i < 256; i++) {
                    lut[i] = clamp((float) (255 * Math.pow(i / 255.0, 0.7)));
                }
                each(p, (r, g, b) -> lut[r] << 16 | lut[g] << 8 | lut[b]);
                break;
            }
            case FISH_EYE:
                out = fishEye(p, w, h);
                break;
            case GRAIN: {
                // With a fixed seed, the same input always gets the same grain. One offset in
                // -32..32 is added to all three channels, so the noise has no colour.
                Random random = new Random(42);
                each(p, (r, g, b) -> {
                    int n = random.nextInt(65) - 32;
                    return rgb(r + n, g + n, b + n);
                });
                break;
            }
            case GRAY_SCALE:
                each(p, (r, g, b) -> {
                    int l = lum(r, g, b);
                    return l << 16 | l << 8 | l;
                });
                break;
            case LOMISH:
                each(p, (r, g, b) -> {
                    int c = saturate(r, g, b, 1.5f);
                    return rgb(contrast(c >> 16 & 0xFF, 1.3f), contrast(c >> 8 & 0xFF, 1.3f),
                            contrast(c & 0xFF, 1.3f));
                });
                // This runs on the array after the colour pass, so it darkens corners that were
                // already boosted.
                vignette(p, w, h, 0.8f);
                break;
            case NEGATIVE:
                each(p, (r, g, b) -> (255 - r) << 16 | (255 - g) << 8 | (255 - b));
                break;
            case POSTERIZE:
                // Four levels per channel: 0, 85, 170, 255.
                each(p, (r, g, b) -> level(r) << 16 | level(g) << 8 | level(b));
                break;
            case SATURATE:
                each(p, (r, g, b) -> saturate(r, g, b, 1.8f));
                break;
            case SEPIA:
                // Brown ramp with r > g > b for every luminance.
                each(p, (r, g, b) -> {
                    int l = lum(r, g, b);
                    return rgb(0.8f * l + 50, 0.7f * l + 30, 0.55f * l + 10);
                });
                break;
            case SHARPEN:
                out = sharpen(p, w, h);
                break;
            case TEMPERATURE:
                // Red rises, blue drops and green is unchanged; a blue of 0 becomes -10 and clamps
                // to 0.
                each(p, (r, g, b) -> rgb(r * 1.1f + 20, g, b * 0.85f - 10));
                break;
            case TINT:
                // Toward magenta: red and blue up, green down.
                each(p, (r, g, b) -> rgb(r + 20, g - 25, b + 20));
                break;
            case VIGNETTE:
                vignette(p, w, h, 0.75f);
                break;
            case CROSS_PROCESS:
                // Green gets contrast plus a lift of 5, and blue is compressed into about 40-219.
                each(p, (r, g, b) -> rgb(contrast(r, 1.3f), contrast(g, 1.15f) + 5, b * 0.7f + 40));
                break;
            case BLACK_WHITE:
                // A hard threshold at luminance 128 gives pure white or black; each still keeps
                // the alpha.
                each(p, (r, g, b) -> lum(r, g, b) >= 128 ? 0xFFFFFF : 0);
                break;
            case FLIP_HORIZONTAL:
                out = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Row y reads its source row from right to left.
                        out[y * w + x] = p[y * w + (w - 1 - x)];
                    }
                }
                break;
            case FLIP_VERTICAL:
                out = new int[w * h];
                for (int y = 0; y < h; y++) {
                    // Output row y is the whole source row h - 1 - y, copied in one call.
                    System.arraycopy(p, (h - 1 - y) * w, out, y * w, w);
                }
                break;
            case ROTATE: {
                // 90 degrees clockwise: source (x, y) goes to (h - 1 - y, x) in an h x w image.
                out = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Output rows are h wide. With w = 3 and h = 2, source (0, 0) lands at
                        // index 1, the top-right of the 2-wide result.
                        out[x * h + (h - 1 - y)] = p[y * w + x];
                    }
                }
                // Returns early because the dimensions are swapped, while the shared code below
                // writes a w x h bitmap.
                Bitmap rotated = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888);
                rotated.setPixels(out, 0, h, 0, 0, h, w);
                return rotated;
            }
            default:
                break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static void each(int[] p, Px f) {
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            // Alpha comes from the source, and the mapping's result is cut to 24 bits. A mapping
            // must therefore keep each channel within 0-255 itself, or the value spills into the
            // neighbouring channel.
            p[i] = (c & 0xFF000000) | (f.map(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF) & 0xFFFFFF);
        }
    }

    private static int clamp(float v) {
        // Clamps to 0-255, then rounds to nearest: 254.6 gives 255 and -3 gives 0.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private static int rgb(float r, float g, float b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int lum(int r, int g, int b) {
        // The weights sum to 1, so inputs in 0-255 give a luminance in 0-255.
        return clamp(0.299f * r + 0.587f * g + 0.114f * b);
    }

    private static float contrast(int v, float c) {
        // The result is unclamped, so callers pass it through rgb or clamp.
        return (v - 128) * c + 128;
    }

    private static int level(int v) {
        // Rounds to the nearest multiple of 85: 42 gives 0, 43 gives 85 and 255 stays 255.
        return Math.round(v / 85f) * 85;
    }

    /** s = 0 gives grey, s = 1 leaves the colour, s > 1 makes it more vivid. */
    private static int saturate(int r, int g, int b, float s) {
        // Each channel moves away from the pixel's luminance (s > 1) or toward it (s < 1); rgb
        // clamps any overshoot.
        float l = 0.299f * r + 0.587f * g + 0.114f * b;
        return rgb(l + (r - l) * s, l + (g - l) * s, l + (b - l) * s);
    }

    /** Stretches each channel so its minimum becomes 0 and its maximum 255. */
    private static void autoFix(int[] p) {
        // The bounds start inverted so the first pixel sets both. An empty array leaves them
        // inverted, which stretch treats as a flat channel.
        int[] min = {255, 255, 255};
        int[] max = {0, 0, 0};
        for (int c : p) {
            for (int k = 0; k < 3; k++) {
                // k = 0, 1, 2 selects red, green and blue by shifting 16, 8 and 0.
                int v = c >> (16 - 8 * k) & 0xFF;
                min[k] = Math.min(min[k], v);
                max[k] = Math.max(max[k], v);
            }
        }
        each(p, (r, g, b) -> stretch(r, min[0], max[0]) << 16 | stretch(g, min[1], max[1]) << 8
                | stretch(b, min[2], max[2]));
    }

    private static int stretch(int v, int min, int max) {
        // With min 50 and max 200, a value of 125 becomes 127.5 and rounds to 128. A flat channel
        // (max == min) is returned unchanged, which avoids a division by zero.
        return max > min ? clamp((v - min) * 255f / (max - min)) : v;
    }

    /** Darkens towards the corners: the factor falls from 1 at the centre to 1 - strength. */
    private static void vignette(int[] p, int w, int h, float strength) {
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        // Squared distance from the centre to a corner, used so that d is 0 at the centre and 1 at
        // the corners.
        float max = cx * cx + cy * cy;
        // Only a 1x1 image gives zero here, and it is left unchanged to avoid dividing by zero.
        if (max == 0) {
            return;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // d grows with squared distance. Halfway to a corner d is 0.25, so with strength
                // 0.75 the factor is 0.8125, and at the corner it is 0.25.
                float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                float f = 1 - strength * d;
                int c = p[y * w + x];
                p[y * w + x] = (c & 0xFF000000)
                        | rgb((c >> 16 & 0xFF) * f, (c >> 8 & 0xFF) * f, (c & 0xFF) * f);
            }
        }
    }

    /** Radial distortion inside the inscribed ellipse: the centre is magnified. */
    private static int[] fishEye(int[] p, int w, int h) {
        // Starts as a copy so that pixels outside the ellipse keep their colour.
        int[] out = p.clone();
        float cx = w / 2f;
        float cy = h / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Coordinates are normalised to -1..1 from pixel centres, so the ellipse touches
                // all four edges.
                float nx = (x + 0.5f - cx) / cx;
                float ny = (y + 0.5f - cy) / cy;
                float r = (float) Math.sqrt(nx * nx + ny * ny);
                // r == 0 would divide by zero below; the exact centre maps to itself anyway.
                if (r >= 1 || r == 0) {
                    continue;
                }
                // This simplifies to (1 + r) / 2, so a point at radius 0.5 samples from radius
                // 0.375. Centre content is spread outward while the rim, near r = 1, barely moves.
                float k = (r + r * r) / 2 / r;
                // Truncating and clamping keep the sample index inside the image.
                int sx = Math.min(w - 1, Math.max(0, (int) (cx + nx * k * cx)));
                int sy = Math.min(h - 1, Math.max(0, (int) (cy + ny * k * cy)));
                out[y * w + x] = p[sy * w + sx];
            }
        }
        return out;
    }

    /** 3x3 kernel (0 -1 0 / -1 5 -1 / 0 -1 0), edges clamped. */
    private static int[] sharpen(int[] p, int w, int h) {
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Edge rows and columns stand in for their missing neighbours, so a flat area gives 5c
            // - 4c = c at the border too.
            int up = Math.max(0, y - 1) * w;
            int down = Math.min(h - 1, y + 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(w - 1, x + 1);
                int c = p[y * w + x];
                int[] n = {p[up + x], p[down + x], p[y * w + left], p[y * w + right]};
                int res = 0;
                // Red, green and blue are filtered separately, and each sum can fall outside 0-255
                // before clamping.
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int v = 5 * (c >> shift & 0xFF);
                    for (int q : n) {
                        v -= q >> shift & 0xFF;
                    }
                    res |= clamp(v) << shift;
                }
                out[y * w + x] = (c & 0xFF000000) | res;
            }
        }
        return out;
    }
}
