package top1.clickgui;

import java.util.ArrayList;
import java.util.List;

/**
 * One category panel: a rounded card with a header carrying the category icon,
 * title and fold chevron. The body scrolls with the wheel, the header drags the
 * card, and clicking the header without dragging folds it.
 */
final class Panel {
    /**
     * Card width, header height and top padding of the scrolling body.
     */
    static final int W = 148;
    static final int HEAD = 21;
    static final int PAD = 2;

    final String title;
    final List<ModRow> rows = new ArrayList<>();
    float delay;

    private final Stars stars;

    private final Smooth fold = new Smooth(1, 11);

    private final Smooth scroll = new Smooth(0, 16);

    /** Whole-body fade used while a search has no hits in this panel. */
    private final Smooth dim = new Smooth(0, 10);

    private int x, y;

    private int lastY, lastH;
    private int bodyTop, bodyH;
    private int gx, gy;
    /**
     * A left press on the header starts a drag. Releasing before moving more than 3 px toggles the
     * fold instead.
     */
    private boolean collapsed, dragging, moved;
    private float maxScroll;
    private float time;

    Panel(Model.Cat cat, int x, int y) {
        this.title = cat.name();
        this.x = x;
        this.y = y;
        for (Model.Mod m : cat.modules()) rows.add(new ModRow(m));
        // Spread the row accent tones evenly from 0 to 1.
        int n = rows.size();
        // Five rows get tones 0, 0.25, 0.5, 0.75 and 1. A single row gets 0.
        for (int i = 0; i < n; i++) rows.get(i).tone = n > 1 ? i / (float) (n - 1) : 0;
        this.stars = new Stars(W, title.hashCode());
    }

    boolean contains(int mx, int my) {
        return mx >= x && mx < x + W && my >= lastY && my < lastY + lastH;
    }

    void shiftX(int d) {
        x += d;
    }

    /**
     * Draw the card. {@code entry} is a vertical offset used to stagger the open.
     */
    void draw(Fade g, int mx, int my, float dt, int h, String q, float entry, boolean hovered) {
        time += dt;
        float baseA = g.a;

        // Measure + sync from model state first so height is known this frame.
        boolean any = false;
        // 4 px of padding below the rows.
        float full = 4;
        for (ModRow r : rows) {
            r.measure(g, W - 8);
            boolean m = r.matches(q);
            any |= m;
            r.step(dt, m);
            full += r.height();
        }
        // A non-empty search forces folded panels open.
        boolean open = !collapsed || !q.isEmpty();
        int top = y + Math.round(entry);
        // Height left below the header with an 8 px margin, never under 40. For example, h 480 at
        // top 32 gives 480 - 32 - 21 - 8 = 419.
        float avail = Math.max(40, h - top - HEAD - 8);
        float capped = Math.min(full, avail);
        maxScroll = Math.max(0, full - capped);
        // Re-clamped every frame, because content may shrink when rows fold or filter out.
        scroll.to = Math.max(0, Math.min(maxScroll, scroll.to));
        scroll.update(dt);

        int bodyH = Math.round(capped * fold.get(open ? 1f : 0f, dt));
        int cardH = HEAD + bodyH;
        // Hit tests use the drawn position, including the entry offset and fold.
        lastY = top;
        lastH = cardH;
        bodyTop = top + HEAD;
        this.bodyH = bodyH;

        // Search dims whole panels that have no matching module.
        float dimT = dim.get(!q.isEmpty() && !any ? 1f : 0f, dt);
        // A panel with no matching module drops to 35% of the base alpha. The base is restored at
        // the end.
        g.a = baseA * Smooth.mix(1f, 0.35f, dimT);

        g.rrect(x, top, W, cardH, 5, 5, 0xF0242428, 0xF0242428);

        g.clip(x, top, W, cardH);

        if (bodyH > 0) {
            g.clip(x, bodyTop, W, bodyH);
            // Rows see hover only while the pointer is inside the visible body.
            boolean inside = hovered && my >= bodyTop && my < bodyTop + bodyH;
            int cy = bodyTop + PAD - Math.round(scroll.v);
            for (ModRow r : rows) {
                r.draw(g, x + 4, cy, W - 8, mx, my, dt, inside);
                cy += r.height();
            }
            g.unclip();
        }

        // Header strip; its bottom corners round off once the body is folded away.
        Draw.gr(g, x, top, W, HEAD, 4, bodyH < 4 ? 4 : 0, 0xFF2C2C31, 0xFF2C2C31);

        float star = 0.65f + 0.35f * (float) Math.sin(time * 2.2f);
        // Titles outside the four listed map to icon 4.
        int icon = switch (title) {
            case "Combat" -> 0;
            case "Movement" -> 1;
            case "Render" -> 2;
            case "Misc" -> 3;
            default -> 4;
        };
        g.icon(icon, x + 10, top + HEAD / 2f, 12, 0xFFEDEDF0);
        g.text(title, x + HEAD, top + HEAD / 2f, 0xFFEDEDF0);
        Draw.chev(g, x + W - 9, top + HEAD / 2, Smooth.mix(1f, -1f, fold.v), 0xFFB1B0BA);

        g.ring(x, top, W, cardH, 5, 0x664B4B53);

        g.unclip();
        g.a = baseA;
    }

    boolean click(int mx, int my, int btn) {
        if (!contains(mx, my)) return false;
        if (my < lastY + HEAD) {
            if (btn == 0) {
                dragging = true;
                moved = false;
                // Grab offset, so the card keeps its position relative to the pointer.
                gx = mx - x;
                gy = my - y;
            } else if (btn == 1) {
                collapsed = !collapsed;
            }
            return true;
        }
        // Every click inside the card is consumed, even when no row takes it. This keeps panels
        // beneath from receiving it and lets the layout raise this panel.
        if (my < bodyTop || my >= bodyTop + bodyH) return true;
        for (ModRow r : rows) if (r.click(mx, my, btn)) return true;
        return true;
    }

    void release() {
        if (dragging && !moved) collapsed = !collapsed;
        dragging = false;
        for (ModRow r : rows) r.release();
    }

    void drag(int mx, int my) {
        if (dragging) {
            int nx = mx - gx, ny = my - gy;
            // Movement must exceed 3 px (|dx| + |dy|) before the card moves. After that it follows
            // exactly.
            if (moved || Math.abs(nx - x) + Math.abs(ny - y) > 3) {
                moved = true;
                x = nx;
                y = ny;
            }
        }
        for (ModRow r : rows) r.move(mx);
    }

    boolean wheel(int mx, int my, double v) {
        if (mx < x || mx >= x + W || my < bodyTop || my >= bodyTop + bodyH) return false;
        for (ModRow r : rows) if (r.wheel(mx, my, v)) return true;
        // Settings get the wheel first. Otherwise one wheel unit scrolls 18 px, with positive
        // amounts moving towards the top.
        scroll.to = Math.max(0, Math.min(maxScroll, scroll.to - (float) v * 18));
        return true;
    }

    void blur() {
        for (ModRow r : rows) r.blur();
    }

    boolean key(int key, int scan, TextEdit.Clipboard c) {
        for (ModRow r : rows) if (r.key(key, scan, c)) return true;
        return false;
    }

    void character(String v) {
        for (ModRow r : rows) r.character(v);
    }
}
