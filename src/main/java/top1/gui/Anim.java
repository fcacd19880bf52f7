/*
 * Frame clock and easing curves: beginFrame, called once per rendered frame, measures frame time
 * and bumps a frame counter, and each Smooth advances toward its target at most once per frame
 * using that time.
 */
package top1.gui;

/** Shared frame clock, easing curves and an asymmetric exponential smoother. */
public final class Anim {
    static long frame, last = System.nanoTime();
    static float DT = 0.016f;
    public static float time;

    public static void beginFrame() {
        long now = System.nanoTime();
        // Capped at 0.05 s so a stall does not make animations leap.
        DT = Math.min(0.05f, (now - last) / 1e9f);
        last = now;
        time += DT;
        frame++;
    }

    public static float clamp(float value) {
        return value < 0 ? 0 : Math.min(value, 1);
    }

    public static float outCubic(float value) {
        float inverse = 1 - value;
        return 1 - inverse * inverse * inverse;
    }

    public static float outBack(float value) {
        float overshoot = 1.70158f, pow = value - 1;
        // Overshoots above 1 near the end and lands on exactly 1 at value 1.
        return 1 + (overshoot + 1) * pow * pow * pow + overshoot * pow * pow;
    }

    /** Exponential smoother with a separate speed used while closing towards zero. */
    public static final class Smooth {
        float cur, tgt, spd, closeRate;
        long lf = -1;

        public Smooth(float v, float spd) {
            cur = tgt = v;
            this.spd = spd;
        }

        public Smooth(float v, float spd, float closeRate) {
            this(v, spd);
            this.closeRate = closeRate;
        }

        public void set(float v) {
            tgt = v;
        }

        public float target() {
            return tgt;
        }

        public float get() {
            // 1 - exp(-rate * DT) keeps the approach independent of frame rate: rate 5 at DT 0.016
            // closes about 7.7% of the gap. closeRate applies only when the target is exactly 0.
            if (lf != frame) {
                lf = frame;
                float rate = tgt == 0 && closeRate > 0 ? closeRate : spd;
                cur += (tgt - cur) * (1 - (float) Math.exp(-rate * DT));
            }
            return cur;
        }
    }
}
