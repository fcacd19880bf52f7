/*
 * Draws the main window as a panel with five category entries and a scrolling list of that
 * category's modules, each of which can expand to show settings. Each render call stores window
 * and list geometry, plus each module's row position and visibility, in fields; mouseDown
 * hit-tests against those values, so clicks always match the most recently drawn frame. Animated
 * values are set to targets every frame and read back as smoothed values. scroll only moves the
 * scroll target; the next render clamps it into range.
 */
package top1.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The main window: rounded panel with a category sidebar and a module list,
 * drawn with shape effects and smooth animations.
 */
public final class WindowGui {
    // geometry
    private static final int RAIL = 166, RAIL_TOP = 140, RAIL_ITEM = 38;
    private static final int ROW_H = 36;
    private static final int RADIUS = 18;

    /**
     * All modules, shared with the caller; list() picks out the ones in the current category.
     */
    final List<Model.Mod> mods;
    /**
     * Open progress from 0 to 1; render fades, eases and slides the window by it.
     */
    final Anim.Smooth open = new Anim.Smooth(0f, 6f, 24f);
    final Anim.Smooth sel = new Anim.Smooth(0f, 14f); // indicator y offset
    final Anim.Smooth scr = new Anim.Smooth(0f, 14f);
    /**
     * Index into Model.CATS; sidebar clicks only ever set it to 0..4.
     */
    int cat = 0;
    Model.Mod cur;
    /**
     * Scroll target in pixels; scroll moves it freely and render clamps it to 0..(content height −
     * list height).
     */
    float scrT;

    // hit-test state (captured per frame)
    float sx, sy, sw2, sh2;
    /**
     * List viewport captured in render; mouseDown ignores clicks outside it.
     */
    float lx, ly, lw, lh;   // module list
    float wx, wy;           // window origin

    /** Hover tooltip for modules. */
    private final ModuleTooltip tooltip = new ModuleTooltip();

    /**
     * The initial selection is the first module of category 0, or null if that category is empty.
     */
    public WindowGui(List<Model.Mod> mods) {
        this.mods = mods;
        List<Model.Mod> first = list();
        this.cur = first.isEmpty() ? null : first.get(0);
    }

    public void setOpen(boolean o) { open.set(o ? 1f : 0f); }

    /**
     * Stays true while the window is fading out, until the smoothed value falls to 0.01 or below.
     */
    public boolean visible() { return open.get() > 0.01f || open.target() > 0.0f; }

    List<Model.Mod> list() {
        List<Model.Mod> r = new ArrayList<>();
        // Keeps the order of mods, and matches by string equality with the current category name.
        for (Model.Mod m : mods) if (m.cat.equals(Model.CATS[cat])) r.add(m);
        return r;
    }

    public void render(Gfx g, int sw, int sh, int mx2, int my2, float mx, float my) {
        Anim.beginFrame();
        float o = open.get();
        // Cleared before the early return, so a closed window leaves no row clickable.
        for (Model.Mod m : mods) m.vis = false; // rebuilt during the list pass
        if (o < 0.005f) return;

        Fx.begin(g, sw, sh);
        float e = Anim.outCubic(o);
        Cosmos.bg(o);

        // ---- panel ----
        int W = Math.min(900, sw - 60), H = Math.min(540, sh - 60);
        float x = (sw - W) / 2f, y = (sh - H) / 2f + (1f - e) * 30f;
        wx = x; wy = y;

        Fx.rect(x, y, W, H, RADIUS, Theme.withAlpha(Theme.PANEL, 0.93f * o), 30f,
                Theme.withAlpha(Theme.PURPLE, 0.4f * o), 1f);
        // logo
        String logo = "Astra";
        g.text(logo, x + 95f - g.width(logo) / 2f, y + 100f, Theme.withAlpha(Theme.TEXT, o));

        // selection indicator (smoothly slides between entries)
        sel.set(cat * RAIL_ITEM);
        float rx = x + 12, ry = y + RAIL_TOP + sel.get(), rw = RAIL, rh = RAIL_ITEM - 4;
        Fx.rect(rx, ry, rw, rh, 9f, Theme.withAlpha(Theme.PURPLE, 0.22f * o),
                14f, Theme.withAlpha(Theme.PURPLE, 0.5f * o), 1f);

        for (int i = 0; i < 5; i++) {
            float ly = y + RAIL_TOP + i * RAIL_ITEM;
            boolean hv = mx >= x + 12 && mx <= x + 12 + RAIL && my >= ly && my <= ly + RAIL_ITEM - 4;
            int col = i == cat ? Theme.TEXT : (hv ? Theme.TEXT : Theme.DIM);
            g.text(Model.CATS[i], x + 30, ly + (RAIL_ITEM - 4 - g.lineH()) / 2f, Theme.withAlpha(col, o));
        }

        // ---- module list ----
        List<Model.Mod> vis = list();
        final float listX = x + 200, listW = W - 226;
        g.text(Model.CATS[cat], listX, y + 22, Theme.withAlpha(Theme.TEXT, o));
        g.text("MODULES  " + vis.size(), listX, y + 62, Theme.withAlpha(Theme.DIM, o));

        lx = listX; ly = y + 86; lw = listW; lh = H - 86 - 34;
        // content height
        float ch = 0f;
        // Each row takes 36 px plus a 4 px gap, plus its settings height scaled by its expand
        // animation. The drawing loop advances by the same amount, so the clamp range matches the
        // layout.
        for (Model.Mod m : vis) {
            m.open.set(m.expanded ? 1f : 0f);
            ch += ((ROW_H + 4) + SettingsView.height(g, m.s, lw - 12) * m.open.get());
        }
        // For example, with H=540 the list height lh is 420, so content 500 px high limits scrT to
        // 0..80.
        scrT = Math.clamp(scrT, 0f, Math.max(0f, ch - lh));
        scr.set(scrT);

        float cy = ly - scr.get();
        g.pushClip((int) lx, (int) ly, (int) (lx + lw), (int) (ly + lh));
        Model.Mod hovered = null;
        for (Model.Mod m : vis) {
            float settingsH = SettingsView.height(g, m.s, lw - 12) * m.open.get();
            // The pointer must also be inside the viewport, so rows scrolled out of sight are
            // never hovered.
            boolean hv = mx >= lx && mx <= lx + lw && my >= cy && my < cy + ROW_H && my >= ly && my < ly + lh;
            if (hv) hovered = m;
            m.hover.set(hv ? 1f : 0f);
            m.glow.set(m.on ? 1f : 0f);
            m.rx = lx; m.ry = cy; m.rw = lw; m.rh = ROW_H; // cache for click-handling
            // A row counts as visible if any part of it overlaps the viewport; mouseDown only hits
            // visible rows.
            m.vis = cy + ROW_H > ly && cy < ly + lh;

            float glow = m.glow.get();
            // per-row clip keeps a partially-scrolled row's highlight inside the list
            g.pushClip((int) lx, Math.round(cy), (int) Math.ceil(lx + lw), Math.round(cy + ROW_H));
            Fx.rect(lx, cy, lw, ROW_H, 6f,
                    Theme.withAlpha(Theme.PURPLE, (0.09f + 0.15f * m.hover.get() + 0.13f * glow) * o),
                    glow, Theme.withAlpha(Theme.PURPLE, 0.36f * o), 1f);
            g.text(m.name, lx + 12, cy + (ROW_H - g.lineH()) / 2f, Theme.withAlpha(Theme.TEXT, o));
            SettingsView.toggleSwitch(lx + lw - 36, cy + (ROW_H - 13) / 2f, glow, o);
            g.popClip();

            // Settings are skipped while expansion is under 3 px, so nearly collapsed panels are
            // not drawn.
            if (settingsH > 3) {
                g.pushClip((int) lx, (int) Math.floor(cy + ROW_H), (int) Math.ceil(lx + lw),
                        (int) Math.ceil(cy + (ROW_H + 3) + settingsH));
                SettingsView.draw(g, m.s, lx + 6, cy + (ROW_H + 1), lw - 12, o * m.open.get(), mx, my);
                g.popClip();
            }
            cy += (ROW_H + 4) + settingsH;
        }
        g.popClip();

        // "right-click for settings" hint, top-right
        if (vis.stream().anyMatch(m -> !m.s.isEmpty())) {
            String hint = "Right click for settings";
            g.text(hint, lx + lw - g.width(hint), y + 62, Theme.withAlpha(Theme.DIM, o));
        }
        // bottom hint row
        String hints = "ESC  CLOSE";
        g.text(hints, x + W - g.width(hints) - 20, y + H - 26, Theme.withAlpha(Theme.DIM, o));

        // module tooltip
        tooltip.draw(g, hovered, mx, my, sw, sh, o);

        Fx.end();
    }

    // ---- input ----

    public void mouseDown(float mx, float my, int btn) {
        // Uses the window origin saved by the last render, so the sidebar hit boxes match what was
        // drawn.
        float x = wx, y = wy;
        // sidebar
        float ity = y + RAIL_TOP;
        for (int i = 0; i < 5; i++) {
            float ly = ity + i * RAIL_ITEM;
            if (mx >= x + 12 && mx <= x + 12 + RAIL && my >= ly && my <= ly + RAIL_ITEM - 4) {
                // Changing category resets the scroll and reselects that category's first module,
                // or null.
                cat = i; scrT = 0f;
                List<Model.Mod> f = list();
                cur = f.isEmpty() ? null : f.get(0);
                return;
            }
        }
        if (mx < lx || mx >= lx + lw || my < ly || my >= ly + lh) return;
        for (Model.Mod m : list()) {
            // Left click toggles the module; right click toggles its settings panel, but only if
            // it has settings. A hit on a row ends the search.
            if (m.vis && my >= m.ry && my < m.ry + ROW_H) {
                if (btn == 0) m.on = !m.on;
                if (btn == 1 && !m.s.isEmpty()) m.expanded = !m.expanded;
                return;
            }
            // Forwarded only for a left click on a panel that is at least 98% open. The scan stops
            // at the first row hit, so only modules before that row get the press.
            if (btn == 0 && m.expanded && m.open.get() > 0.98f) SettingsView.press(m.s, mx, my);
        }
    }

    public void mouseDrag(float mx) {
        // Drags and releases go to every module's settings, not just those of the shown category.
        for (Model.Mod m : mods) SettingsView.drag(m.s, mx);
    }

    public void mouseUp() { for (Model.Mod m : mods) SettingsView.release(m.s); }

    /**
     * Each unit moves 30 px, and positive amounts scroll toward the top; for example, amt 1 lowers
     * scrT by 30, and the next render clamps it.
     */
    public void scroll(float amt) { scrT -= amt * 30f; }
}
