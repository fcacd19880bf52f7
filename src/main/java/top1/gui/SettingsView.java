/*
 * Lays out, draws and handles mouse input for a list of setting rows, each a toggle, mode chip,
 * action button or slider. draw stores each row's hit box in hx, hy, hw and hh, and press tests
 * those boxes, so press only works after a draw. press starts a slider drag, drag moves every
 * dragging slider to the cursor x, and release ends all drags. height uses the same rowH as draw,
 * so a caller can size a container before drawing. When a name and its control don't fit side by
 * side, the name moves to its own line above the control.
 */
package top1.gui;

import java.util.List;
import java.util.Locale;

public final class SettingsView {
    /**
     * For sliders this is the wider of the labels at min and max, so the reserved space doesn't
     * change while the value moves.
     */
    private static float controlWidth(Gfx g, Model.Setting s) {
        return switch (s.k) {
            case TOGGLE -> 26;
            case MODE -> {
                float width = 0;
                for (String mode : s.modes) width = Math.max(width, g.width(mode));
                yield width + 14;
            }
            case ACTION -> g.width(s.actionLabel) + 14;
            case SLIDER -> Math.max(g.width(sliderLabel(s, s.min)), g.width(sliderLabel(s, s.max)));
        };
    }

    /**
     * Example: name 80 px, toggle 26, padding 20, width 120 gives 126 > 120, so lineH + 3 is added
     * for a separate label line.
     */
    private static float labelSpace(Gfx g, Model.Setting s, float width) {
        return g.width(s.name) + controlWidth(g, s) + 20 > width ? g.lineH() + 3 : 0;
    }

    /**
     * Sliders get 32 px instead of 24 to leave room for the track under the label.
     */
    private static float rowH(Gfx g, Model.Setting s, float width) {
        return (s.k == Model.Setting.K.SLIDER ? 32 : 24) + labelSpace(g, s, width);
    }

    public static float height(Gfx g, List<Model.Setting> settings, float width) {
        float h = 0;
        for (Model.Setting s : settings) h += rowH(g, s, width);
        return h;
    }

    public static void toggleSwitch(float x, float y, float t, float a) {
        int fill = Theme.mix(0xff4a4057, 0xffccb5e7, t);
        Fx.rect(x, y, 26, 13, 6.5f, Theme.withAlpha(fill, a), t * 8, Theme.withAlpha(0xffccb5e7, a * .7f), 0);
        Fx.rect(x + 2 + t * 13, y + 2, 9, 9, 4.5f, Theme.withAlpha(0xffffffff, a), 0, 0, 0);
    }

    public static float draw(Gfx g, List<Model.Setting> settings, float x, float y, float w, float a, float mx, float my) {
        float cy = y;
        for (Model.Setting s : settings) {
            float h = rowH(g, s, w);
            s.hx = x;
            s.hy = cy;
            s.hw = w;
            s.hh = h;
            // lift pushes the control down. The label is drawn at labelY - lift, which keeps it
            // centred in the row's first 24 px either way.
            float lift = labelSpace(g, s, w), controlY = cy + lift;
            float labelY = controlY + (24 - g.lineH()) / 2f;
            // With its own line the name may use almost the full width; otherwise it must leave
            // room for the control plus padding.
            float nameW = lift > 0 ? w - 10 : w - controlWidth(g, s) - 16;
            g.text(fit(g, s.name, nameW), x + 4, labelY - lift, Theme.withAlpha(0xfff7f2ff, a));

            switch (s.k) {
                case TOGGLE -> {
                    s.t.set(s.b ? 1 : 0);
                    toggleSwitch(x + w - 33, controlY + 5.5f, s.t.get(), a);
                }
                case MODE -> {
                    String mode = fit(g, s.modes[s.mi], w - 24);
                    float chipW = g.width(mode) + 14;
                    Fx.rect(x + w - chipW - 4, controlY + 3, chipW, 18, 6, Theme.withAlpha(0xffccb5e7, a * .18f), 0, 0, 0);
                    g.text(mode, x + w - chipW + 3, labelY, Theme.withAlpha(0xffe0d0ef, a));
                }
                case ACTION -> {
                    float btnW = g.width(s.actionLabel) + 14;
                    Fx.rect(x + w - btnW - 4, controlY + 3, btnW, 18, 4, Theme.withAlpha(0xffccb5e7, a * .22f), 0, 0, 0);
                    g.text(s.actionLabel, x + w - btnW + 3, labelY, Theme.withAlpha(0xffffffff, a));
                }
                case SLIDER -> {
                    // Example: min 0, max 20, v 5 gives span 0.25, so the fill covers a quarter of
                    // the track.
                    float span = (float) ((s.v - s.min) / (s.max - s.min));
                    s.t.set(span);
                    float pos = s.t.get();
                    String value = sliderLabel(s, s.v);
                    g.text(value, x + w - g.width(value) - 4, labelY, Theme.withAlpha(0xffd6cddf, a));
                    // The 9 px inset on each side (18 in total) matches the mapping in drag, so
                    // the cursor lines up with the drawn track.
                    float trackX = x + 9, trackW = w - 18, trackY = cy + h - 9;
                    Fx.rect(trackX, trackY, trackW, 3, 1.5f, Theme.withAlpha(0xff4a4057, a), 0, 0, 0);
                    // The filled part is kept at least 3 px wide, so a value at min still shows a
                    // rounded cap.
                    Fx.rect(trackX, trackY, Math.max(3, trackW * pos), 3, 1.5f,
                            Theme.withAlpha(0xffccb5e7, a), 6, Theme.withAlpha(0xffccb5e7, a * .8f), 0);
                    Fx.rect(trackX + trackW * pos - 4.5f, trackY - 3, 9, 9, 4.5f,
                            Theme.withAlpha(0xffffffff, a), s.drag ? 10 : 5, Theme.withAlpha(0xffe0d0ef, a * .8f), 0);
                }
            }
            cy += h;
        }
        return cy - y;
    }

    /**
     * The two settings named here show whole numbers. Others show three decimals when max ≤ 1 and
     * one decimal otherwise; Locale.ROOT keeps '.' as the separator.
     */
    private static String sliderLabel(Model.Setting s, double v) {
        boolean integer = s.name.equals("clickIntervalTicks") || s.name.equals("hungerThreshold");
        return integer ? Integer.toString((int) Math.round(v)) : String.format(Locale.ROOT, s.max <= 1 ? "%.3f" : "%.1f", v);
    }

    /**
     * If "..." alone is too wide, characters are removed until the string is empty, and "" is
     * returned.
     */
    private static String fit(Gfx g, String value, float maxW) {
        if (g.width(value) <= maxW) return value;
        String dotsStr = "...";
        while (!value.isEmpty() && g.width(value + dotsStr) > maxW) value = value.substring(0, value.length() - 1);
        return value.isEmpty() ? "" : value + dotsStr;
    }

    public static void press(List<Model.Setting> settings, float mx, float my) {
        for (Model.Setting s : settings) {
            // Only the first row whose stored box contains the point reacts, and the method
            // returns after it.
            if (mx < s.hx || mx > s.hx + s.hw || my < s.hy || my > s.hy + s.hh) continue;
            switch (s.k) {
                case TOGGLE -> s.b = !s.b;
                // The mode index wraps back to 0 after the last mode.
                case MODE -> s.mi = (s.mi + 1) % s.modes.length;
                case ACTION -> s.invoke();
                // A press on a slider sets the value at the cursor at once, before any movement.
                case SLIDER -> { s.drag = true; drag(settings, mx); }
            }
            return;
        }
    }

    public static void drag(List<Model.Setting> settings, float mx) {
        for (Model.Setting s : settings) {
            if (!s.drag) continue;
            // ratio is the cursor's position along the track, measured from its left end, passed
            // through Anim.clamp.
            float ratio = Anim.clamp((mx - (s.hx + 9)) / (s.hw - 18));
            double scale = s.name.equals("clickIntervalTicks") || s.name.equals("hungerThreshold") ? 1
                    : s.max <= 1 ? 1000 : 10;
            // The value is rounded to the precision its label shows. Example: min 0, max 1, ratio
            // 0.12345 gives round(123.45) / 1000 = 0.123.
            s.v = Math.round((s.min + ratio * (s.max - s.min)) * scale) / scale;
        }
    }

    public static void release(List<Model.Setting> settings) {
        for (Model.Setting s : settings) s.drag = false;
    }
}
