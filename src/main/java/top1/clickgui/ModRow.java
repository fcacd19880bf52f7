/*
 * Draws one module's row and its expandable settings, and hit-tests them using the bounds stored
 * on the last draw. Each frame the panel calls measure and step, then height and draw. step eases
 * the search visibility and the expand state, and height scales the header plus the revealed
 * settings by both. The header toggles or expands on click. Keys, characters and wheel input reach
 * the settings only while the row is expanded.
 */
package top1.clickgui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One module row: a full-width slab, grey at rest, accent-tinted while enabled.
 * The bind reads as a quiet trailing {@code [KEY]}. Right-click expands the
 * module's settings underneath.
 */
final class ModRow {
    /**
     * This is the header height. The slab, hover and click band is ROW - 1, which leaves a
     * one-pixel seam between rows.
     */
    static final int ROW = 21;

    final Model.Mod m;
    final List<SettingRow> sets = new ArrayList<>();
    /**
     * This is the lowercased name used for search, so a query only matches if it is already
     * lowercase.
     */
    private final String key;

    float tone;
    boolean expanded;

    private final Smooth open = new Smooth(0, 11);
    private final Smooth hover = new Smooth(0, 16);
    private final Smooth on = new Smooth(0, 12);
    private final Smooth vis = new Smooth(1, 14);

    private int bx, by, bw;

    ModRow(Model.Mod m) {
        this.m = m;
        this.key = m.name().toLowerCase(Locale.ROOT);
        Model.Action legacyBind = null;
        Model.Mode legacyMode = null;
        for (Model.Setting i : m.settings()) {
            if (i instanceof Model.Action action && i.name().equals("Bind")) legacyBind = action;
            if (i instanceof Model.Mode mode && i.name().equals("activation")) legacyMode = mode;
        }
        // The pair is dropped only when both are present, and is replaced by one synthetic row
        // appended after every other setting. If only one of the two exists, it stays an ordinary
        // row.
        for (Model.Setting i : m.settings()) {
            // A module with both a "Bind" action and an "activation" mode gets
            // them merged into a single row below.
            if (legacyBind != null && legacyMode != null
                    && (i.name().equals("Bind") || i.name().equals("activation"))) {
                continue;
            }
            sets.add(new SettingRow(i));
        }
        if (legacyBind != null && legacyMode != null) {
            Model.Mode cur = legacyMode;
            Model.Action bind = legacyBind;
            // The merged row reads as the mode value, " | ", then the action label. Its next runs
            // the bind action, while its prev advances the activation mode.
            sets.add(new SettingRow(new Model.Mode() {
                public String name() { return "Bind"; }
                public String get() {
                    return cur.get() + " | " + bind.label();
                }
                public void next() { bind.run(); }
                public void prev() { cur.next(); }
            }));
        }
        // Starting at the current enabled state means no on/off animation plays on the first draw.
        on.v = on.to = m.enabled() ? 1f : 0f;
    }

    boolean matches(String q) {
        return q.isEmpty() || key.contains(q);
    }

    /** Lays out the settings for the given row width. */
    void measure(Gfx g, int w) {
        for (SettingRow s : sets) s.measure(g, w - 8);
    }

    private int setH() {
        int h = 0;
        for (SettingRow s : sets) if (s.s.visible()) h += s.height();
        // The 4 pixels of padding are added only when at least one setting is visible.
        return h > 0 ? h + 4 : 0;
    }

    void step(float dt, boolean match) {
        vis.get(match ? 1f : 0f, dt);
        open.get(expanded ? 1f : 0f, dt);
    }

    int height() {
        // For example, 44 px of settings half open gives 21 + 22 = 43. vis then scales the whole
        // row, so it shrinks to nothing as a search miss eases vis to 0.
        float h = ROW + setH() * open.v;
        return Math.round(h * vis.v);
    }

    void draw(Gfx g, int x, int y, int w, int mx, int my, float dt, boolean hovering) {
        // Bounds are stored before the early return, so click always tests against this frame's
        // position.
        bx = x;
        by = y;
        bw = w;
        if (vis.v < 0.03f) return;

        int hh = height();
        int sh = setH();
        g.clip(x, y, w, hh);

        // Hover only counts over the header band, and only when the panel passes hovering.
        boolean hov = hovering && mx >= x && mx < x + w && my >= y && my < y + ROW - 1;
        float hv = hover.get(hov ? 1f : 0f, dt);
        float onv = on.get(m.enabled() ? 1f : 0f, dt);

        // Slab. Grey at rest; hover lifts the fill one step.
        int fill = Theme.lerp(0xFF29292E, 0xFF34343B, hv);
        g.rrect(x, y, w, Math.max(ROW - 1, hh - 2), 3, 3, fill, fill);

        // An enabled row gets a faint accent wash across the header.
        if (onv > 0.01f) {
            Draw.gr(g, x, y, w, ROW - 1, 3, 3,
                    Theme.alpha(Theme.flow(tone), 0.20f * onv),
                    Theme.alpha(Theme.flow(tone + 0.07f), 0.20f * onv));
        }
        // Expanded rows carry a soft ring.
        if (expanded) {
            g.ring(x, y, w, ROW - 1, 3, 0x4DA99CBB);
        }

        // On hover the name shifts right by up to two pixels.
        int tx = x + 6 + Math.round(hv * 2);
        int ty = y + ROW / 2;
        int txC = 0xFFEDEDF0;
        int arrow = 0xFFB1B0BA;

        int rx = x + w - 5;
        int reserve = sets.isEmpty() ? 0 : 12;
        String bnd = m.bind();
        int tagW = bnd == null || bnd.isEmpty() ? 0 : (int) Math.ceil(g.textW("[" + bnd + "]")) + 3;
        // Spaces are removed from the name first. For example, width 140 with settings and a 20 px
        // tag leaves 140 - 11 - 12 - 23 = 94 px for the name.
        String name = fit(g, m.name().replace(" ", ""), w - 11 - (reserve + tagW));
        g.text(name, tx, ty, txC);

        // Chevron + bind read as a quiet trailing [KEY].
        if (!sets.isEmpty()) {
            Draw.chev(g, rx - 2, ty, Smooth.mix(1, -1, open.v), arrow);
            rx -= 10;
        }
        if (bnd != null && !bnd.isEmpty()) {
            String k = "[" + bnd + "]";
            g.text(k, rx - g.textW(k), ty, arrow);
        }

        // Settings revealed from the top of the body.
        if (sh > 0 && open.v > 0.01f) {
            g.rect(x + 5, y + ROW - 1, w - 10, 1, 0x267F60A8);
            int sy = y + ROW + 1;
            for (SettingRow f : sets) {
                if (!f.s.visible()) continue;
                f.draw(g, x + 5, sy, w - 8, mx, my, dt, hovering);
                sy += f.height();
            }
        }
        g.unclip();
    }

    /** @return true when the click was handled by this row. */
    boolean click(int mx, int my, int btn) {
        // Rows that a search has mostly faded out ignore clicks.
        if (vis.v < 0.5f) return false;
        if (mx < bx || mx >= bx + bw) return false;
        if (my >= by && my < by + ROW - 1) {
            // Left click toggles the module and right click expands it. A press with any button in
            // the header band is consumed.
            if (btn == 0) m.toggle();
            else if (btn == 1 && !sets.isEmpty()) expanded = !expanded;
            return true;
        }
        // Settings are hit-tested only once the reveal passes 5%, and only within the row's
        // current animated height.
        if (open.v > 0.05f && my >= by + ROW - 1 && my < by + height()) {
            for (SettingRow s : sets) {
                if (!s.s.visible()) continue;
                if (s.click(mx, my, btn)) return true;
            }
        }
        return false;
    }

    void release() {
        for (SettingRow s : sets) s.release();
    }

    void move(int mx) {
        for (SettingRow s : sets) s.move(mx);
    }

    void blur() {
        for (SettingRow s : sets) s.blur();
    }

    boolean key(int key, int scan, TextEdit.Clipboard c) {
        // Keys, characters and wheel input reach settings only while expanded. release, move and
        // blur go to all settings regardless.
        if (!expanded) return false;
        for (SettingRow s : sets) if (s.key(key, scan, c)) return true;
        return false;
    }

    void character(String text) {
        if (expanded) for (SettingRow s : sets) s.character(text);
    }

    boolean wheel(int mx, int my, double v) {
        if (!expanded) return false;
        for (SettingRow s : sets) if (s.wheel(mx, my, v)) return true;
        return false;
    }

    private static String fit(Gfx g, String s, int max) {
        if (g.textW(s) <= max) return s;
        while (!s.isEmpty() && g.textW(s + "...") > max) s = s.substring(0, s.length() - 1);
        return s.isEmpty() ? "" : s + "...";
    }
}
