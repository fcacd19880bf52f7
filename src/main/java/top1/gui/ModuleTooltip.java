/*
 * Shows a module's description in a small box near the cursor once draw has received the same
 * module for 350 ms in a row. Passing a different module, or null, restarts that timer.
 */
package top1.gui;

final class ModuleTooltip {
    private Model.Mod hovered;
    private long entered;

    void draw(Gfx g, Model.Mod mod, float mx, float my, int width, int height, float a) {
        if (mod != hovered) {
            hovered = mod;
            entered = System.nanoTime();
        }
        if (mod == null || System.nanoTime() - entered < 350_000_000L) return;

        String text = mod.desc;
        // Drops trailing characters until the text fits 32 px inside the screen width; the text
        // may end up empty.
        while (!text.isEmpty() && g.width(text) > width - 32)
            text = text.substring(0, text.length() - 1);
        float w = g.width(text) + 16;
        float x = Math.clamp(mx + 12, 0, Math.max(0, width - w));
        float y = Math.clamp(my + 14, 0, Math.max(0, height - 24));
        Fx.rect(x, y, w, 22, 5, Theme.withAlpha(0xdd322b3d, a), 0, Theme.withAlpha(0xffccb5e7, a * .5f), 1);
        g.text(text, x + 8, y + (22 - g.lineH()) / 2f, Theme.withAlpha(0xfff7f2ff, a));
    }
}
