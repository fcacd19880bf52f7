/*
 * Lays out, draws and takes input for one setting in the click GUI. draw() records the row's
 * position, re-wraps the label, animates the hover, toggle and slider tweens and draws the widget
 * for the setting's kind; click(), wheel() and move() then hit-test against that recorded
 * geometry. A numeric slider drag starts in click(), follows move() and ends at release(). A grid
 * setting has its own layout: a search field backed by a TextEdit, a scrollable icon grid four
 * rows tall and a "Selected only" filter. Key and character input reaches the search only while
 * typingGrid is set.
 */
package top1.clickgui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

/** One setting row: the kind's widget plus hover/toggle/value tweens, slider drag and grid input. */
final class SettingRow {
    final Model.Setting s;
    private final Smooth hover = new Smooth(0, 16), on = new Smooth(0, 14), pos = new Smooth(0, 18);
    /**
     * The last position and width passed to draw(). Until the first draw, bw is 0, so every hit
     * test fails.
     */
    private int bx, by, bw;
    private boolean drag, typingGrid;
    /**
     * Index of the first visible grid entry, always a whole number of rows.
     */
    private int gridOffset;
    private final TextEdit gridEdit = new TextEdit(80);
    /** Name word-wrapped to the stripe minus the widget. **/
    private List<String> labelLines = List.of();

    SettingRow(Model.Setting s) {
        this.s = s;
        // Starts the tweens at the current value, so a newly built row does not animate in.
        if (s instanceof Model.Bool b) on.v = on.to = b.get() ? 1 : 0;
        if (s instanceof Model.Num n) pos.v = pos.to = frac(n);
    }

    /** Color combos get the label and the value box on separate lines instead of an inline widget. */
    private boolean stackedValue() {
        return s instanceof Model.Mode && s.name().toLowerCase(Locale.ROOT).contains("color");
    }

    int height() {
        if (s instanceof Model.Grid) return 145; // name + search + 4-row icon grid + filter
        // Stacked rows are 32 high no matter the label; the other rows add 12 per extra wrapped
        // line, so a numeric row with two lines is 26 + 12 = 38.
        return stackedValue() ? 32 : (s instanceof Model.Num ? 26 : 18) + Math.max(0, labelLines.size() - 1) * 12;
    }

    private String label() {
        // Splits camelCase into words, so "maxRange" becomes "max Range" and then "Max Range".
        var n = s.name().replaceAll("([a-z])([A-Z])", "$1 $2");
        if (s.name().equals("anchorMode") || s.name().equals("dtapMode")) n = "Mode";
        return n.isEmpty() ? n : Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    /** Word-wraps the readable name to the stripe, reserving room for the right-aligned widget. **/
    void measure(Gfx g, int bw) {
        // Width to keep free on the right for the widget: the fixed toggle, or the current text of
        // the value, label or mode plus its padding.
        float widget = s instanceof Model.Bool ? 25
                : s instanceof Model.Mode m ? g.textW(m.get()) + 15
                : s instanceof Model.Num n ? g.textW(fmt(n)) + 7
                : s instanceof Model.Action a ? g.textW(a.label()) + 7 : 0;
        if (stackedValue()) widget = 0;
        // The label always gets at least 22 units, even when the widget is wider than the row.
        float avail = Math.max(22, bw - widget - 5);
        var lines = new ArrayList<String>();
        String cur = "";
        // Greedy wrap: words are added until the next one would pass avail. A single word that is
        // too long still gets a line of its own, unbroken.
        for (String w : label().split(" ")) {
            String next = cur.isEmpty() ? w : cur + " " + w;
            if (!cur.isEmpty() && g.textW(next) > avail) {
                lines.add(cur);
                cur = w;
            } else cur = next;
        }
        // An empty name produces no lines, and height() treats that the same as one line.
        if (!cur.isEmpty()) lines.add(cur);
        labelLines = lines;
    }

    private static float frac(Model.Num n) {
        // Maps the value to 0..1, with min at 0 and max at 1.
        return (float) ((n.get() - n.min()) / (n.max() - n.min()));
    }

    private static String fmt(Model.Num n) {
        double st = n.step();
        // The step decides the decimals: a step of 1 or more shows none, 0.1 or more shows one,
        // and anything smaller shows two, so 0.05 shows 0.5 as "0.50".
        String f = st >= 1 ? "%.0f" : st >= 0.1 ? "%.1f" : "%.2f";
        return String.format(Locale.ROOT, f, n.get());
    }

    /** Draws the wrapped label and the kind's widget; grids draw their own layout. **/
    void draw(Gfx g, int bx, int by, int bw, int mx, int my, float dt, boolean enabled) {
        // These are stored for click(), wheel() and slide(), which run between frames.
        this.bx = bx;
        this.by = by;
        this.bw = bw;
        // The label is re-wrapped every frame, because the widget width follows the value text.
        measure(g, bw);
        // A disabled row never shows hover, so its label stays dim.
        boolean hov = enabled && mx >= bx && mx < bx + bw && my >= by && my < by + height();
        float hv = hover.get(hov ? 1 : 0, dt);
        float ty = by + 7;
        if (s instanceof Model.Grid gr) {
            drawGrid(g, gr, bx, by, bw);
            return;
        }
        for (int li = 0; li < labelLines.size(); li++)
            g.text(labelLines.get(li), bx + 2, ty + li * 12, Theme.lerp(0xFFB1B0BA, 0xFFEDEDF0, hv));

        if (s instanceof Model.Bool b) {
            float tt = on.get(b.get() ? 1 : 0, dt);
            int tw = 20, th = 10, tx = bx + bw - tw - 1, toy = by + 2;
            Draw.gr(g, tx, toy, tw, th, 4, 4, Theme.lerp(0xFF45454E, 0xFFB5A0D6, tt), Theme.lerp(0xFF45454E, 0xFFB5A0D6, tt));
            // The knob centre moves from tx + 4.5 to tx + 15.5 as the tween goes from 0 to 1.
            Draw.disc(g, tx + 4.5f + (tw - 9) * tt, toy + th / 2f, 3, Theme.lerp(0xFFAAA8B2, 0xFF26232B, tt));
        } else if (s instanceof Model.Num n) {
            String v = fmt(n);
            g.text(v, bx + bw - g.textW(v) - 2, ty, 0xFFB5A0D6); // value right-aligned
            // The bar sits below the value line and moves down 12 per extra label line, matching
            // height().
            int sx = bx + 2, sw = bw - 4, sy = by + 17 + Math.max(0, labelLines.size() - 1) * 12;
            float pt = pos.get(frac(n), dt);
            int fw = Math.round(sw * pt);
            g.rect(sx, sy, sw, 2, 0xFF45454E);
            if (fw > 0) g.rect(sx, sy, fw, 2, Theme.lerp(0xFFB5A0D6, 0xFFB5A0D6, pt));
            Draw.disc(g, sx + fw, sy + 1, 3, 0xFFEEE0FF);
        } else if (s instanceof Model.Action a) {
            String v = a.label();
            g.text(v, bx + bw - g.textW(v) - 2, ty, 0xFFB5A0D6);
        } else if (s instanceof Model.Mode m) {
            String v = m.get();
            int w = (int) Math.ceil(g.textW(v)) + 8;
            // Stacked colour combos put the value box on the second line, 15 below the top.
            int dx = bx + bw - w - 1, dy = stackedValue() ? by + 15 : by;
            Draw.round(g, dx, dy, w, 14, 3, Theme.lerp(0xFF34343B, 0xFF42424B, hv));
            g.text(v, dx + 4, dy + 7, 0xFFB5A0D6);
        }
    }

    /** Left click advances a mode, right click steps it back; returns whether the row was hit. **/
    boolean click(int mx, int my, int btn) {
        // The row is checked against the geometry recorded by the last draw().
        if (mx < bx || mx >= bx + bw || my < by || my >= by + height()) return false;
        if (s instanceof Model.Grid gr) {
            // The band from 18 to 34 is the search field, and clicking it starts typing there; any
            // other click in the grid stops typing.
            typingGrid = my >= by + 18 && my < by + 34;
            if (typingGrid) {
                gridEdit.sync(gr.query());
                gridEdit.click(mx, false);
                return true;
            } else if (my >= by + 130) {
                gr.selectedOnly(!gr.selectedOnly());
                gridOffset = 0;
                return true;
            }
            // Cells are 22 wide. With bw 200 there are 9 columns, so a click 50 across and 65 down
            // lands in column 2, row 1, which is entry offset + 11.
            int col = (mx - bx) / 22, row = (my - by - 40) / 22;
            int cols = Math.max(1, bw / 22);
            int i = gridOffset + row * cols + col;
            var entries = gridEntries(gr);
            // The check on my is needed because integer division rounds toward zero, so points
            // just above the grid would still get row 0. Any click in the grid is reported as a
            // hit, even when no cell toggles.
            if (my >= by + 40 && my < by + 128 && col < cols && i >= 0 && i < entries.size()) entries.get(i).toggle();
            return true;
        }
        if (s instanceof Model.Bool b) { if (btn == 0) b.set(!b.get()); }
        else if (s instanceof Model.Num) { if (btn == 0) { drag = true; slide(mx); } }
        else if (s instanceof Model.Action a) { if (btn == 0) a.run(); }
        else if (s instanceof Model.Mode m) { if (btn == 0) m.next(); else if (btn == 1) m.prev(); }
        return true;
    }

    /** Left-mouse release: stops the slider drag begun in click(). Always safe to call. */
    void release() {
        drag = false;
    }

    /**
     * While this row's slider is being dragged, sets the value from the raw cursor x.
     */
    void move(int mx) {
        if (drag) slide(mx);
    }

    /** Stops typing into the grid search. **/
    void blur() {
        typingGrid = false;
    }

    /** Key input for the grid search field. **/
    boolean key(int code) {
        return key(code, 0, TextEdit.EMPTY);
    }

    boolean key(int code, int mods, TextEdit.Clipboard clip) {
        if (!typingGrid || !(s instanceof Model.Grid gr)) return false;
        if (code == GLFW.GLFW_KEY_ESCAPE || code == GLFW.GLFW_KEY_ENTER) typingGrid = false;
        else {
            // The editor is synced with the query first, so changes made to the query elsewhere
            // are not lost, and the result is written back; the offset resets because the filtered
            // list changed.
            gridEdit.sync(gr.query());
            gridEdit.key(code, mods, clip);
            gr.query(gridEdit.text());
            gridOffset = 0;
        }
        return true;
    }

    void character(char c) {
        character(String.valueOf(c));
    }

    void character(String s) {
        if (typingGrid && this.s instanceof Model.Grid gr) {
            gridEdit.sync(gr.query());
            gridEdit.type(s);
            gr.query(gridEdit.text());
            gridOffset = 0;
        }
    }

    /** Scrolls the icon grid with the wheel. **/
    boolean wheel(int mx, int my, double dy) {
        if (!(s instanceof Model.Grid gr)) return false;
        // Only the icon area, 40 to 128 below the top, takes the wheel.
        if (mx < bx || mx >= bx + bw || my < by + 40 || my >= by + 128) return false;
        int cols = Math.max(1, bw / 22);
        int rows = (gridEntries(gr).size() + cols - 1) / cols;
        // The last allowed offset still shows four full rows: 50 entries in 9 columns make 6 rows,
        // for a maximum of 18, while 30 entries make 4 rows, for 0.
        int maxOffset = Math.max(0, (rows - 4) * cols);
        // Moves one row per notch; a positive dy scrolls up, toward offset 0.
        gridOffset = Math.clamp(gridOffset - (int) Math.signum(dy) * cols, 0, maxOffset);
        return true;
    }

    private List<Model.Entry> gridEntries(Model.Grid gr) {
        // The query is lowercased before the substring test, and the selected-only filter applies
        // on top of it.
        return gr.entries().stream()
                .filter(e -> e.name().contains(gr.query().toLowerCase(Locale.ROOT))
                        && (!gr.selectedOnly() || e.selected())).toList();
    }

    private void drawGrid(Gfx g, Model.Grid gr, int x, int y, int w) {
        g.text(gr.name(), x + 2, y + 7, 0xFFEDEDF0);
        // The count covers all entries, not just the filtered ones.
        String count = gr.entries().stream().filter(Model.Entry::selected).count() + " / " + gr.entries().size();
        g.text(count, x + w - g.textW(count), y + 7, 0xFFB1B0BA);
        g.rrect(x, y + 18, w, 16, 2, 2, 0x48332549, 0x48332549);
        g.ring(x, y + 18, w, 16, 2, 0x3C9371B7);
        gridEdit.sync(gr.query());
        gridEdit.draw(g, x + 4, y + 18, w - 8, 16, y + 26, "Search", typingGrid, 0xFFEDEDF0, 0xFFB1B0BA);
        List<Model.Entry> entries = gridEntries(gr);
        int cols = Math.max(1, w / 22);
        int rows = (entries.size() + cols - 1) / cols;
        // Clamped again here, because typing or toggling may have shrunk the list since the last
        // scroll.
        gridOffset = Math.clamp(gridOffset, 0, Math.max(0, (rows - 4) * cols));
        // Draws at most four rows, starting at the scroll offset.
        for (int i = 0; i < cols * 4 && i + gridOffset < entries.size(); i++) {
            var e = entries.get(i + gridOffset);
            int ix = x + i % cols * 22, iy = y + 40 + i / cols * 22;
            if (e.selected()) g.rrect(ix, iy, 21, 21, 1, 1, 0x5C9F79D4, 0x5C9F79D4);
            g.item(e.icon(), ix + 2, iy + 2);
        }
        g.ring(x, y + 130, w, 15, 2, 0x3A9871BE);
        g.icon(6, x + 7, y + 137, 10, 0xFFEDEDF0);
        g.text("Selected only", x + 17, y + 137, gr.selectedOnly() ? 0xFFEDEDF0 : 0xFFB1B0BA);
    }

    /** The slider maps from the bar just inside the row's padding, not the full row width. **/
    private void slide(int mx) {
        Model.Num n = (Model.Num) s;
        // Takes the cursor's fraction across the bar, clamped to 0..1.
        float f = Smooth.clamp((mx - (bx + 2)) / (float) (bw - 4));
        double st = n.step();
        double v = n.min() + f * (n.max() - n.min());
        // Snaps to the step counted from min. With a range of 0..10, step 0.5 and bw 104, a cursor
        // 30 in gives f 0.28, so 2.8 rounds to 6 steps, which is 3.0.
        v = Math.round((v - n.min()) / st) * st + n.min();
        n.set(Math.max(n.min(), Math.min(n.max(), v)));
    }
}
