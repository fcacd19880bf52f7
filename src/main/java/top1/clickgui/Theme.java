/*
 * ARGB colour constants for the click GUI, plus helpers that fade and blend them after clamping
 * progress to 0..1.
 */
package top1.clickgui;

/** Shared classic ClickGUI palette and clean animation helpers. */
public final class Theme {
    public static final int BG = 0xF0242428;
    public static final int EDGE = 0x664B4B53;
    public static final int TINT = 0x087F718E;
    public static final int HEAD_A = 0xFF2C2C31;
    public static final int HEAD_B = 0xFF2C2C31;
    public static final int LAV = 0xFFB5A0D6;
    public static final int PINK = 0xFFB5A0D6;
    public static final int SKY = 0xFFB5A0D6;
    public static final int TEXT = 0xFFEDEDF0;
    public static final int DIM = 0xFFB1B0BA;
    public static final int DARK = 0xFF202024;
    public static final int ROW_IDLE = 0xFF29292E;
    public static final int ROW_HOVER = 0xFF34343B;

    private Theme() {
    }

    static int alpha(int color, float value) {
        // Scales the existing alpha byte and keeps RGB; 0.5 on alpha 0xF0 gives 0x78.
        return (int) ((color >>> 24) * Smooth.clamp(value)) << 24 | (color & 0xFFFFFF);
    }

    static int lerp(int from, int to, float progress) {
        float value = Smooth.clamp(progress);
        int result = 0;
        // Blends all four bytes, alpha included, truncating toward zero; halfway from 0x00 to 0xFF
        // gives 0x7F.
        for (int shift = 24; shift >= 0; shift -= 8) {
            int source = from >>> shift & 0xFF;
            int target = to >>> shift & 0xFF;
            result |= (int) (source + (target - source) * value) << shift;
        }
        return result;
    }

    static int flow(float time) {
        float phase = Smooth.clamp(time);
        // The first half of the phase blends PINK to LAV, the second LAV to SKY.
        return phase < 0.5f
                ? lerp(PINK, LAV, phase * 2f)
                : lerp(LAV, SKY, (phase - 0.5f) * 2f);
    }
}
