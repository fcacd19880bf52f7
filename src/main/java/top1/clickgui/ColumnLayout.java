/*
 * Lays out one panel per category in a row under a centred search bar, and routes input to those
 * panels. On each frame, render centres the row the first time, then shifts it by half of any
 * later width change. It staggers each panel's fade-in and passes the lowercased query down so
 * rows can filter on it. Clicks and scrolls are tried on the topmost panel first. While the search
 * field is focused, it consumes every key and character.
 */
package top1.clickgui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

/** Column layout: a common search bar plus category panels. */
final class ColumnLayout {

    private static final int SBW = 224, SY = 6, SH = 16;

    private final List<Panel> panels = new ArrayList<>();
    private String query = "";
    private boolean typing;
    private final TextEdit searchEdit = new TextEdit(80);
    private TextEdit.Clipboard clipboard = TextEdit.EMPTY;
    /** Sets the clipboard used by the text fields. */
    void clipboard(TextEdit.Clipboard clipboard) { this.clipboard = clipboard; }
    private float t;
    /**
     * centredWidth is the screen width the panels were last centred for, and zero means they are
     * not centred yet. open does not reset it, so panel positions carry over between opens.
     */
    private int sbx, centredWidth;

    ColumnLayout(List<Model.Cat> cats) {
        // Panels start at x 11 and sit 160 apart (148 wide plus a 12 gap). Each one begins its
        // fade-in 0.06 s after the one before it.
        int x = 11;
        int i = 0;
        for (Model.Cat c : cats) {
            Panel p = new Panel(c, x, 32);
            p.delay = 0.06f * i++;
            panels.add(p);
            x += Panel.W + 12;
        }
    }

    public void open() {
        t = 0;
        typing = false;
    }

    public void render(Gfx g, int mx, int my, float dt, int w, int h) {
        // Clamping the delta to 0.05 stops a long stall from jumping the animations ahead.
        float d = Math.min(dt, 0.05f);
        t += d;

        // Open fade-in drives a single global alpha multiplier.
        Fade f = new Fade(g);
        f.a = Smooth.out3(t / 0.30f);

        int base = panels.size() * Panel.W + Math.max(0, panels.size() - 1) * 12;
        // On the first frame, three panels span 3*148 + 2*12 = 468. On an 800-wide screen, ox is
        // (800 - 468)/2 - 11 = 155, which moves the first panel from 11 to 166. On later frames a
        // resize from 800 to 1000 shifts every panel by 100, so dragged panels keep their relative
        // offsets.
        int ox = centredWidth == 0 ? (w - base) / 2 - 11 : (w - centredWidth) / 2;
        if (ox != 0) {
            for (Panel p : panels) p.shiftX(ox);
        }
        centredWidth = w;
        sbx = (w - SBW) / 2;

        drawSearch(f);

        String q = query.toLowerCase(Locale.ROOT);
        Panel hover = panelAt(mx, my);
        // Panels are drawn in list order, so the last one is on top. panelAt scans backwards, so
        // only that topmost panel gets the hover flag.
        for (Panel p : panels) {
            // Each panel fades over 0.35 s after its own delay. Its vertical offset (pt - 1) * 18
            // reaches zero as pt reaches 1.
            float pt = Smooth.out3((t - 0.04f - p.delay) / 0.35f);
            f.a = pt;
            p.draw(f, mx, my, d, h, q, (pt - 1f) * 18f, p == hover);
        }
    }

    private void drawSearch(Fade f) {
        f.rrect(sbx, SY, SBW, SH, 3, 3, 0xF0242428, 0xF0242428);
        Draw.edge(f, sbx, SY, SBW, SH, typing ? 0xFFB5A0D6 : 0x664B4B53);
        // query is the source of truth, so the edit state is re-synced from it before every draw
        // or edit.
        searchEdit.sync(query);
        searchEdit.draw(f, sbx + 6, SY, SBW - 12, SH, 14,
                "Search modules", typing, 0xFFEDEDF0, 0xFFB1B0BA);
    }

    private Panel panelAt(int x, int y) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (panels.get(i).contains(x, y)) return panels.get(i);
        }
        return null;
    }

    public boolean mouseClicked(int mx, int my, int b) {
        // Every click first clears focus in all settings. A click anywhere outside the search bar
        // also ends typing.
        panels.forEach(Panel::blur);
        boolean onSearch = mx >= sbx && mx < sbx + SBW && my >= SY && my < SY + SH;
        typing = onSearch;
        if (onSearch) {
            searchEdit.click(mx, false);
            return true;
        }
        for (int i = panels.size() - 1; i >= 0; i--) {
            Panel p = panels.get(i);
            if (p.click(mx, my, b)) {
                // The panel that took the click moves to the end of the list, which brings it to
                // the front for both drawing and hit tests.
                panels.remove(i);
                panels.add(p);
                return true;
            }
        }
        return false;
    }

    public void mouseReleased() {
        for (Panel p : panels) p.release();
    }

    public void mouseDragged(int mx, int my) {
        for (Panel p : panels) p.drag(mx, my);
    }

    public void mouseScrolled(int mx, int my, double amount) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (panels.get(i).wheel(mx, my, amount)) return;
        }
    }

    public boolean keyPressed(int key) {
        return keyPressed(key, 0);
    }

    public boolean keyPressed(int key, int scan) {
        if (!typing) {
            for (Panel p : panels) if (p.key(key, scan, clipboard)) return true;
            return false;
        }
        // Escape and Enter leave search mode. While typing, every key is consumed.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER) {
            typing = false;
        } else {
            searchEdit.sync(query);
            searchEdit.key(key, scan, clipboard);
            query = searchEdit.text();
        }
        return true;
    }

    public void charTyped(char c) {
        charTyped(String.valueOf(c));
    }

    public void charTyped(String text) {
        if (typing) {
            searchEdit.sync(query);
            searchEdit.type(text);
            query = searchEdit.text();
        } else {
            for (Panel p : panels) p.character(text);
        }
    }
}
