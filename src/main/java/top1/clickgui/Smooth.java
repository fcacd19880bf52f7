/*
 * Holds a value that eases toward a target and small float helpers for clamping, easing and
 * mixing.
 */
package top1.clickgui;

/** Tween primitives. */
final class Smooth {
    float v, to;
    final float speed;

    Smooth(float value, float speed) {
        this.v = this.to = value;
        this.speed = speed;
    }

    float get(float target, float dt) {
        to = target;
        update(dt);
        return v;
    }

    void update(float dt) {
        // Closes the share 1 − e^(−speed·dt) of the gap, so the pace does not depend on frame
        // rate; at speed 16 and 60 fps, that is about 23% per frame.
        v += (to - v) * (1 - (float) Math.exp(-speed * dt));
        // Snaps onto the target once the gap is tiny, so the value actually arrives.
        if (Math.abs(to - v) < 0.0004f) v = to;
    }

    static float clamp(float x) {
        return x < 0 ? 0 : Math.min(x, 1);
    }

    /** Cubic ease-out over 0..1. */
    static float out3(float t) {
        t = 1 - clamp(t);
        return 1 - t * t * t;
    }

    static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
