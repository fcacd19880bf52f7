/*
 * Packed ARGB colour constants for the GUI, plus two helpers: one scales only the alpha byte, the
 * other blends two colours channel by channel.
 */
package top1.gui;

public final class Theme {
    public static final int PANEL = 0xb5252230;
    public static final int PANEL_HI = 0xdd322b3d;
    public static final int PURPLE = 0xffccb5e7;
    public static final int PINK = 0xffe0d0ef;
    public static final int TEXT = 0xfff7f2ff;
    public static final int DIM = 0xffd6cddf;
    public static final int OFF = 0xff4a4057;
    public static final int WHITE = 0xffffffff;

    /** Multiply the alpha channel of {@code argb} by a 0..1 factor. */
    public static int withAlpha(int argb, float mul) {
        int a = (argb >>> 24) & 0xff;
        // The factor is clamped to 0..1 before scaling. For example, PANEL alpha 0xb5 (181) times
        // 0.93 rounds to 168, and the RGB bits are kept unchanged.
        int na = Math.round(a * Math.max(0f, Math.min(1f, mul)));
        return (na << 24) | (argb & 0x00ffffff);
    }

    /** Linear mix of two colours (t in 0..1). */
    public static int mix(int a, int b, float t) {
        int r = 0;
        // Shifts 0, 8, 16 and 24 walk blue, green, red and alpha, so alpha is interpolated too. At
        // t = 0.5, channels 0x00 and 0xff give round(127.5) = 128.
        for (int i = 0; i <= 24; i += 8) {
            float ca = (a >> i) & 0xff;
            float cb = (b >> i) & 0xff;
            int c = Math.round(ca + (cb - ca) * t);
            r |= (c & 0xff) << i;
        }
        return r;
    }
}
