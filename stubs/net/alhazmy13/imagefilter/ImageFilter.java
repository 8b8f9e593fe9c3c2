/*
 * Replacement for net.alhazmy13 ImageFilter, not served by any registry: the same Filter names,
 * each done in small plain pixel code on int arrays. Deterministic (noise uses fixed seeds).
 */
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

public final class ImageFilter {

    /**
     * The public library's Filter also has GRAY, which this stub lacks, so code naming it does not
     * compile against the stub.
     */
    public enum Filter {
        AVERAGE_BLUR, BLOCK, GAUSSIAN_BLUR, GOTHAM, HDR, INVERT, LOMO, MOTION_BLUR, NEON, OIL, OLD,
        PIXELATE, RELIEF, SKETCH, SOFT_GLOW, TV
    }

    private ImageFilter() {
    }

    /* Returns a new ARGB_8888 bitmap with the filter applied; src is left untouched. */
    public static Bitmap applyFilter(Bitmap src, Filter filter) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(run(filter, p, w, h), 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] run(Filter filter, int[] p, int w, int h) {
        double[] box = new double[9];
        Arrays.fill(box, 1);
        double[] gauss = new double[9];
        for (int i = 0; i < gauss.length; i++) {
            gauss[i] = Math.exp(-(i - 4) * (i - 4) / 8.0);
        }
        double cx = (w - 1) / 2.0;
        double cy = (h - 1) / 2.0;
        double far = Math.max(1, cx * cx + cy * cy);
        Random rnd = new Random(42);
        switch (filter) {
            case AVERAGE_BLUR:
                return blur(p, w, h, box);
            case GAUSSIAN_BLUR:
                return blur(p, w, h, gauss);
            case MOTION_BLUR:
                double[] line = new double[15];
                Arrays.fill(line, 1);
                return convolve(p, w, h, line, line.length, 1);
            case BLOCK:
                return map(p, w, (c, x, y) -> lum(c) < 128 ? c & 0xFF000000 : c | 0x00FFFFFF);
            case GOTHAM:
                return map(p, w, (c, x, y) -> grade(c, 0.4, 1.4, 1, -10, 0, 20));
            case HDR:
                return zip(p, blur(p, w, h, box), (a, b) -> a + (a - b));
            case INVERT:
                return zip(p, p, (a, b) -> 255 - a);
            case LOMO:
                return map(p, w, (c, x, y) -> grade(c, 1.4, 1.2,
                        1 - 0.75 * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far, 0, 0, 0));
            case NEON:
                return edges(p, w, h);
            case OIL:
                return oil(p, w, h, 3, 20);
            case OLD:
                return map(p, w, (c, x, y) -> {
                    int r = ch(c, 16);
                    int g = ch(c, 8);
                    int b = ch(c, 0);
                    int n = rnd.nextInt(41) - 20;
                    return argb(c >>> 24, .393 * r + .769 * g + .189 * b + n,
                            .349 * r + .686 * g + .168 * b + n, .272 * r + .534 * g + .131 * b + n);
                });
            case PIXELATE:
                return pixelate(p, w, h, 10);
            case RELIEF:
                return map(p, w, (c, x, y) -> gray(c, lum(c) - lum(at(p, w, h, x + 1, y + 1)) + 128));
            case SKETCH:
                int[] e = edges(map(p, w, (c, x, y) -> gray(c, lum(c))), w, h);
                return map(e, w, (c, x, y) -> gray(c, 255 - ch(c, 0)));
            case SOFT_GLOW:
                return zip(p, blur(p, w, h, gauss),
                        (a, b) -> (a + 255 - (255 - a) * (255 - Math.min(255, b * 1.2)) / 255) / 2);
            case TV:
                return map(p, w, (c, x, y) -> {
                    double f = y % 2 == 1 ? 0.6 : 1;
                    int n = rnd.nextInt(21) - 10;
                    return argb(c >>> 24, ch(c, 16) * f + n, ch(c, 8) * f + n, ch(c, 0) * f + n);
                });
            default:
                throw new IllegalArgumentException("Unknown filter " + filter);
        }
    }

    private interface PixelOp {
        int apply(int c, int x, int y);
    }

    private interface ChannelOp {
        double apply(int a, int b);
    }

    private static int ch(int c, int shift) {
        return (c >> shift) & 0xFF;
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    private static int argb(int a, double r, double g, double b) {
        return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int gray(int c, double v) {
        return argb(c >>> 24, v, v, v);
    }

    private static int lum(int c) {
        return (299 * ch(c, 16) + 587 * ch(c, 8) + 114 * ch(c, 0)) / 1000;
    }

    /* Pixel at (x, y), coordinates clamped to the image. */
    private static int at(int[] p, int w, int h, int x, int y) {
        return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }

    private static int[] map(int[] p, int w, PixelOp op) {
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            o[i] = op.apply(p[i], i % w, i / w);
        }
        return o;
    }

    /* Per colour channel of p and q; alpha from p. */
    private static int[] zip(int[] p, int[] q, ChannelOp op) {
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            o[i] = argb(p[i] >>> 24, op.apply(ch(p[i], 16), ch(q[i], 16)), op.apply(ch(p[i], 8), ch(q[i], 8)),
                    op.apply(ch(p[i], 0), ch(q[i], 0)));
        }
        return o;
    }

    /* Saturation around luminance, contrast around mid-grey, gain, then per-channel offsets. */
    private static int grade(int c, double sat, double contrast, double gain, int dr, int dg, int db) {
        int l = lum(c);
        double[] v = new double[3];
        for (int s = 16, i = 0; i < 3; s -= 8, i++) {
            v[i] = ((l + (ch(c, s) - l) * sat - 128) * contrast + 128) * gain;
        }
        return argb(c >>> 24, v[0] + dr, v[1] + dg, v[2] + db);
    }

    /* Weighted average over a kw x kh window centred on each pixel; alpha from the centre. */
    private static int[] convolve(int[] p, int w, int h, double[] k, int kw, int kh) {
        double sum = 0;
        for (double v : k) {
            sum += v;
        }
        int[] o = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0;
                double g = 0;
                double b = 0;
                for (int j = 0; j < kh; j++) {
                    for (int i = 0; i < kw; i++) {
                        int c = at(p, w, h, x + i - kw / 2, y + j - kh / 2);
                        double f = k[j * kw + i];
                        r += f * ch(c, 16);
                        g += f * ch(c, 8);
                        b += f * ch(c, 0);
                    }
                }
                o[y * w + x] = argb(p[y * w + x] >>> 24, r / sum, g / sum, b / sum);
            }
        }
        return o;
    }

    /* Separable blur: the 1-D kernel horizontally, then vertically. */
    private static int[] blur(int[] p, int w, int h, double[] k) {
        return convolve(convolve(p, w, h, k, k.length, 1), w, h, k, 1, k.length);
    }

    /* Sobel gradient magnitude per colour channel: edges bright on black. */
    private static int[] edges(int[] p, int w, int h) {
        int[] o = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int out = p[y * w + x] & 0xFF000000;
                for (int s = 16; s >= 0; s -= 8) {
                    int gx = 0;
                    int gy = 0;
                    for (int j = -1; j <= 1; j++) {
                        for (int i = -1; i <= 1; i++) {
                            int v = ch(at(p, w, h, x + i, y + j), s);
                            gx += i * (2 - j * j) * v;
                            gy += j * (2 - i * i) * v;
                        }
                    }
                    out |= clamp(Math.hypot(gx, gy)) << s;
                }
                o[y * w + x] = out;
            }
        }
        return o;
    }

    /* Most frequent intensity bucket around each pixel; the pixel gets that bucket's mean colour. */
    private static int[] oil(int[] p, int w, int h, int radius, int levels) {
        int[] o = new int[p.length];
        int[] count = new int[levels];
        int[][] sums = new int[levels][3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Arrays.fill(count, 0);
                for (int[] s : sums) {
                    Arrays.fill(s, 0);
                }
                for (int j = -radius; j <= radius; j++) {
                    for (int i = -radius; i <= radius; i++) {
                        int c = at(p, w, h, x + i, y + j);
                        int k = lum(c) * levels / 256;
                        count[k]++;
                        sums[k][0] += ch(c, 16);
                        sums[k][1] += ch(c, 8);
                        sums[k][2] += ch(c, 0);
                    }
                }
                int best = 0;
                for (int k = 1; k < levels; k++) {
                    if (count[k] > count[best]) {
                        best = k;
                    }
                }
                double n = count[best];
                int[] s = sums[best];
                o[y * w + x] = argb(p[y * w + x] >>> 24, s[0] / n, s[1] / n, s[2] / n);
            }
        }
        return o;
    }

    /* Square blocks, each filled with its average colour; alpha kept per pixel. */
    private static int[] pixelate(int[] p, int w, int h, int size) {
        int[] o = new int[p.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ye = Math.min(h, by + size);
                int xe = Math.min(w, bx + size);
                double r = 0;
                double g = 0;
                double b = 0;
                int n = (ye - by) * (xe - bx);
                for (int y = by; y < ye; y++) {
                    for (int x = bx; x < xe; x++) {
                        int c = p[y * w + x];
                        r += ch(c, 16);
                        g += ch(c, 8);
                        b += ch(c, 0);
                    }
                }
                for (int y = by; y < ye; y++) {
                    for (int x = bx; x < xe; x++) {
                        o[y * w + x] = argb(p[y * w + x] >>> 24, r / n, g / n, b / n);
                    }
                }
            }
        }
        return o;
    }
}
