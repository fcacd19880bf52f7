/*
 * Draws modules as five category columns that slide in with staggered easing, filtered by a
 * case-insensitive name query. render lays out each row, stores its rectangle and visibility on
 * the module, and fills bodyTop, scrollMax and slots. scroll and mouseDown read these values
 * afterwards, so input matches the last rendered frame. Expanded modules show their settings under
 * the row, drawn and clicked through SettingsView.
 */
package top1.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ColumnGui {

    final List<Model.Mod> mods;
    final Anim.Smooth open = new Anim.Smooth(0, 5f, 24f);
    final float cw = 154, gap = 10;
    private String query = "";

    public void search(String q) {
        // Lowercased to match the lowercased names; a changed query resets every column's scroll
        // because the filtered lists change.
        q = q.toLowerCase(Locale.ROOT);
        if (!query.equals(q)) {
            Arrays.fill(scroll, 0);
        }
        query = q;
    }

    private final ModuleTooltip tooltip = new ModuleTooltip();
    /**
     * Per-category scroll offset and how far the body extends past the bottom clip, in pixels.
     */
    final float[] scroll = new float[5], scrollMax = new float[5];
    private final int[] slots = {-1, -1, -1, -1, -1};
    float left, clipBottom;
    final float[] bodyTop = new float[5];

    public void scroll(float mx, float my, float amount) {
        // The gap to the right of a column counts as that column. Example: left 24, mx 194 gives
        // floor(170 / 164) = 1.
        int slot = (int) Math.floor((mx - left) / (cw + gap));
        if (slot < 0 || slot >= slots.length || my >= clipBottom) return;
        int cat = slots[slot];
        if (cat < 0 || my < bodyTop[cat]) return;
        // Each wheel unit moves 28 px; positive amounts scroll toward the top.
        scroll[cat] = Math.clamp(scroll[cat] - amount * 28f, 0, scrollMax[cat]);
    }

    public ColumnGui(List<Model.Mod> mods) {
        this.mods = mods;
    }

    public void setOpen(boolean b) {
        open.set(b ? 1 : 0);
    }

    public boolean visible() {
        // Stays visible while closing until the eased value falls to 0.01.
        return open.get() > 0.01f || open.target() > 0;
    }

    List<Model.Mod> cat(String c) {
        List<Model.Mod> r = new ArrayList<>();
        for (Model.Mod m : mods) {
            // Names and the query are both lowercased, so matching ignores case.
            if (m.cat.equals(c) && m.name.toLowerCase(Locale.ROOT).contains(query)) r.add(m);
        }
        return r;
    }

    public void render(Gfx g, int sw, int sh, int mouseX, int mouseY, float mx, float my) {
        Anim.beginFrame();
        float ot = open.get();
        // Cleared first so rows not drawn this frame, including all rows when closed, cannot be
        // clicked.
        for (Model.Mod m : mods) m.vis = false;
        if (ot < 0.005f) return;
        Fx.begin(g, sw, sh);
        Cosmos.bg(ot);
        float fx = 24, fy = 42;
        left = fx;
        clipBottom = sh - 34;
        Model.Mod tip = null;
        int slot = 0;
        Arrays.fill(slots, -1);
        for (int c = 0; c < 5; c++) {
            // Column c starts opening at c * 0.14 / 1.8 of the open value and drops 50 px with an
            // overshoot; column 4 starts at about 0.31 and settles at about 0.87.
            float ag = Anim.clamp(ot * 1.8f - c * 0.14f);
            float e = Anim.outBack(ag);
            float al = Anim.clamp(ag * 1.5f);
            float kx = fx + c * (cw + gap);
            float ky = fy - (1 - e) * 50;
            List<Model.Mod> mods = cat(Model.CATS[c]);
            slots[slot] = c;
            float x = fx + slot++ * (cw + gap);
            float bh = 6;
            for (Model.Mod m : mods) {
                m.open.set(m.expanded ? 1 : 0);
                m.glow.set(m.on ? 1 : 0);
                // Body height is 6 px padding, 24 px per row, plus each row's settings scaled by
                // its expand animation.
                bh += 24 + settingsSpace(g, m) * m.open.get();
            }
            Fx.rect(x, ky, cw, 26, 6, Theme.withAlpha(0xDD322B3D, al), 10, Theme.withAlpha(0xFFCCB5E7, al * .5f), 1);
            g.text(Model.CATS[c], x + 14, ky + (26 - g.lineH()) / 2, Theme.withAlpha(0xFFF7F2FF, al));
            if (mods.isEmpty()) continue;
            Fx.rect(x, ky + 30, cw, bh, 9, Theme.withAlpha(0xB5252230, al * .9f), 14, Theme.withAlpha(0xFFCCB5E7, al * .25f), .8f);
            bodyTop[c] = ky + 30;
            // Example: body top 72, height 400 and clipBottom 366 give scrollMax 106.
            scrollMax[c] = Math.max(0, ky + 30 + bh - clipBottom);
            scroll[c] = Math.min(scroll[c], scrollMax[c]);
            g.pushClip((int) x, (int) ky + 30, (int) (x + cw), (int) clipBottom);
            float py = ky + 33 - scroll[c];
            for (int i = 0; i < mods.size(); i++) {
                Model.Mod m = mods.get(i);
                boolean hov = mx >= x && mx <= x + cw && my >= py && my <= py + 24;
                m.hover.set(hov ? 1 : 0);
                m.glow.set(m.on ? 1 : 0);
                // A tooltip is chosen only for a hovered row inside the visible body.
                if (hov && my >= ky + 30 && my < clipBottom) tip = m;
                float h = m.hover.get(), on = m.glow.get();
                m.rx = x;
                m.ry = py;
                m.rw = cw;
                m.rh = 24;
                m.vis = py + 24 > bodyTop[c] && py < clipBottom;
                g.pushClip((int) x, Math.round(py), (int) (x + cw), Math.round(py + 24));
                // Corners C and D join the highlight to an enabled neighbour above or below, only
                // when the row between them is not expanded.
                float cornerC = i > 0 && mods.get(i - 1).open.get() < .01f ? Math.min(on, mods.get(i - 1).glow.get()) : 0;
                float cornerD = i + 1 < mods.size() && m.open.get() < .01f ? Math.min(on, mods.get(i + 1).glow.get()) : 0;
                Fx.rectJoined(x + 4, py, cw - 8, 24, 6, Theme.withAlpha(0xFFCCB5E7, (.08f * h + .22f * on) * al), on, Theme.withAlpha(0xFFCCB5E7, on * al * .55f), 0, cornerC, cornerD);
                g.popClip();
                int tc = Theme.mix(Theme.mix(0xFFD6CDDF, 0xFFF7F2FF, h), 0xFFE0D0EF, on);
                g.text(m.name, x + 12 + h * 3, py + (24 - g.lineH()) / 2, Theme.withAlpha(tc, al));
                if (!m.s.isEmpty())
                    g.text(m.expanded ? "v" : ">", x + cw - 16, py + (24 - g.lineH()) / 2, Theme.withAlpha(0xFFD6CDDF, al));
                float oe = m.open.get(), settingsH = settingsSpace(g, m) * oe;
                // Settings are drawn once more than 2% expanded and taller than 3 px, clipped to
                // the revealed space and faded by the square of the expansion.
                if (oe > .02f && settingsH > 3) {
                    g.pushClip((int) x, (int) Math.floor(py + 24), (int) Math.ceil(x + cw), (int) Math.ceil(py + 24 + settingsH));
                    SettingsView.draw(g, m.s, x + 10, py + 26, cw - 20, al * oe * oe, mx, my);
                    g.popClip();
                }
                py += 24 + settingsH;
            }
            g.popClip();
        }
        tooltip.draw(g, tip, mx, my, sw, sh, ot);
        Fx.end();
    }

    private float settingsSpace(Gfx g, Model.Mod m) {
        return m.s.isEmpty() ? 0 : SettingsView.height(g, m.s, cw - 20) + 6;
    }

    public void mouseDown(float mx, float my, int b) {
        // Clicks below the clip, or above a column's body, are ignored.
        if (my >= clipBottom) return;
        for (Model.Mod m : mods) {
            if (!m.name.toLowerCase(Locale.ROOT).contains(query))
                continue;
            int catIndex = Arrays.asList(Model.CATS).indexOf(m.cat);
            if (catIndex < 0 || my < bodyTop[catIndex]) continue;
            if (m.vis && mx >= m.rx && mx <= m.rx + m.rw && my >= m.ry && my <= m.ry + 24) {
                // Left click toggles the module and right click toggles expansion when it has
                // settings; the first row hit ends the loop.
                if (b == 0) m.on = !m.on;
                else if (b == 1 && !m.s.isEmpty()) m.expanded = !m.expanded;
                return;
            }
            // Otherwise a left press is passed to the settings of every expanded module that is
            // almost fully open.
            if (b == 0 && m.expanded && m.open.get() > .98f) SettingsView.press(m.s, mx, my);
        }
    }

    public void mouseDrag(float mx) {
        // Drag and release go to every module's settings, whether filtered out or not.
        for (Model.Mod m : mods) SettingsView.drag(m.s, mx);
    }

    public void mouseUp() {
        for (Model.Mod m : mods) SettingsView.release(m.s);
    }
}
