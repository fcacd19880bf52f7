package top1.clickgui;

import java.util.ArrayList;
import java.util.List;

/** The click GUI: the dashboard card, or the column layout after F6. */
public final class ClickGui {
    private static final int F6 = 295;

    private final ColumnLayout columns;
    private final Dashboard dashboard;
    private boolean columnMode;

    public ClickGui(List<Model.Cat> cats) {
        columns = new ColumnLayout(cats);
        dashboard = new Dashboard(cats);
    }

    public void clipboard(TextEdit.Clipboard clipboard) {
        columns.clipboard(clipboard);
        dashboard.clipboard = clipboard;
    }

    public boolean columnMode() { return columnMode; }

    public void open() {
        if (columnMode) columns.open();
        else dashboard.open();
    }

    public void render(Gfx g, int mx, int my, float dt, int w, int h) {
        if (columnMode) columns.render(g, mx, my, dt, w, h);
        else dashboard.render(g, mx, my, dt, w, h);
    }

    public boolean mouseClicked(int mx, int my, int button) {
        return columnMode ? columns.mouseClicked(mx, my, button) : dashboard.mouseClicked(mx, my, button);
    }

    public void mouseDragged(int mx, int my) {
        if (columnMode) columns.mouseDragged(mx, my);
        else dashboard.mouseDragged(mx);
    }

    public void mouseReleased() {
        if (columnMode) columns.mouseReleased();
        else dashboard.mouseReleased();
    }

    public void mouseScrolled(int mx, int my, double amount) {
        if (columnMode) columns.mouseScrolled(mx, my, amount);
        else dashboard.mouseScrolled(mx, my, amount);
    }

    public boolean keyPressed(int key) {
        return keyPressed(key, 0);
    }

    public boolean keyPressed(int key, int mods) {
        // F6 is taken before the layouts see keys, since the column search consumes every key.
        if (key == F6) {
            mouseReleased();
            columnMode = !columnMode;
            open();
            return true;
        }
        return columnMode ? columns.keyPressed(key, mods) : dashboard.keyPressed(key, mods);
    }

    public void charTyped(String text) {
        if (columnMode) columns.charTyped(text);
        else dashboard.charTyped(text);
    }

    /** One card: the brand and categories at the side, the selected category's modules, and a description. */
    private static final class Dashboard {
        private static final int SIDE = 118, ROW = 22, HEAD = 34, FOOT = 26;

        private final List<Model.Cat> cats;
        private final List<List<ModRow>> rows = new ArrayList<>();
        private final Smooth scroll = new Smooth(0, 16);
        private TextEdit.Clipboard clipboard = TextEdit.EMPTY;
        private int selected;
        private float t, maxScroll;
        private int x, y, w, h, bx, top, bw, bodyH;
        private String description = "";

        Dashboard(List<Model.Cat> cats) {
            this.cats = cats;
            for (Model.Cat cat : cats) {
                List<ModRow> list = new ArrayList<>();
                for (Model.Mod mod : cat.modules()) list.add(new ModRow(mod));
                for (int i = 0; i < list.size(); i++) list.get(i).tone = list.size() > 1 ? i / (float) (list.size() - 1) : 0;
                rows.add(list);
            }
        }

        void open() {
            t = 0;
        }

        private List<ModRow> current() {
            return rows.isEmpty() ? List.of() : rows.get(selected);
        }

        void render(Gfx g, int mx, int my, float dt, int width, int height) {
            float d = Math.min(dt, 0.05f);
            t += d;
            Fade f = new Fade(g);
            f.a = Smooth.out3(t / 0.30f);
            w = Math.min(width - 40, 560);
            h = Math.min(height - 40, 340);
            x = (width - w) / 2;
            y = (height - h) / 2 + Math.round((f.a - 1f) * 18f);

            f.glass(x, y, w, h, 8, Theme.HEAD_A, Theme.BG);
            f.brand("Astra", x + 14, y + HEAD / 2f, Theme.TEXT);
            f.gradV(x + 10, y + HEAD, SIDE - 10, 1, Theme.LAV, Theme.alpha(Theme.LAV, 0));
            for (int i = 0; i < cats.size(); i++) {
                int ry = y + HEAD + 6 + i * ROW;
                boolean hover = mx >= x + 6 && mx < x + SIDE && my >= ry && my < ry + ROW;
                if (i == selected) f.inset(x + 6, ry, SIDE - 6, ROW - 2, 4, Theme.ROW_HOVER, Theme.ROW_IDLE);
                else if (hover) f.rrect(x + 6, ry, SIDE - 6, ROW - 2, 4, 4, Theme.ROW_IDLE, Theme.ROW_IDLE);
                f.icon(i, x + 16, ry + (ROW - 2) / 2f, 12, i == selected ? Theme.LAV : Theme.DIM);
                f.title(cats.get(i).name(), x + 28, ry + (ROW - 2) / 2f, i == selected ? Theme.TEXT : Theme.DIM);
            }

            bx = x + SIDE + 8;
            bw = w - SIDE - 16;
            top = y + 8;
            bodyH = h - 16 - FOOT;
            float full = 4;
            for (ModRow r : current()) {
                r.measure(f, bw);
                r.step(d, true);
                full += r.height();
            }
            maxScroll = Math.max(0, full - bodyH);
            scroll.to = Math.max(0, Math.min(maxScroll, scroll.to));
            scroll.update(d);
            f.inset(bx - 4, top - 2, bw + 8, bodyH + 4, 6, Theme.DARK, Theme.DARK);
            f.clip(bx, top, bw, bodyH);
            boolean inside = inList(mx, my);
            int cy = top + Panel.PAD - Math.round(scroll.v);
            for (ModRow r : current()) {
                if (inside && my >= cy && my < cy + ModRow.ROW) description = r.m.description();
                r.draw(f, bx, cy, bw, mx, my, d, inside);
                cy += r.height();
            }
            f.unclip();
            f.text(description, bx, y + h - FOOT / 2f, Theme.DIM);
            f.ring(x, y, w, h, 8, Theme.EDGE);
        }

        boolean mouseClicked(int mx, int my, int button) {
            for (ModRow r : current()) r.blur();
            if (mx < x || mx >= x + w || my < y || my >= y + h) return false;
            for (int i = 0; i < cats.size(); i++) {
                int ry = y + HEAD + 6 + i * ROW;
                if (mx >= x + 6 && mx < x + SIDE && my >= ry && my < ry + ROW) {
                    selected = i;
                    scroll.to = scroll.v = 0;
                    description = "";
                    return true;
                }
            }
            if (inList(mx, my)) for (ModRow r : current()) if (r.click(mx, my, button)) return true;
            return true;
        }

        // Module rows take the pointer only inside the visible list area.
        private boolean inList(int mx, int my) {
            return mx >= bx && mx < bx + bw && my >= top && my < top + bodyH;
        }

        void mouseDragged(int mx) {
            for (ModRow r : current()) r.move(mx);
        }

        void mouseReleased() {
            for (ModRow r : current()) r.release();
        }

        void mouseScrolled(int mx, int my, double amount) {
            if (!inList(mx, my)) return;
            for (ModRow r : current()) if (r.wheel(mx, my, amount)) return;
            scroll.to = Math.max(0, Math.min(maxScroll, scroll.to - (float) amount * 18));
        }

        boolean keyPressed(int key, int mods) {
            for (ModRow r : current()) if (r.key(key, mods, clipboard)) return true;
            return false;
        }

        void charTyped(String text) {
            for (ModRow r : current()) r.character(text);
        }
    }
}
