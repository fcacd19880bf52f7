package top1.clickgui;

/**
 * Named thin shims over {@link Gfx}. Every real paint goes through the
 * {@code Gfx} primitives.
 */
final class Draw {
    private Draw() {}

    static void round(Gfx g, int x, int y, int w, int h, int r, int c) {
        g.rrect(x, y, w, h, r, r, c, c);
    }

    static void gr(Gfx g, int x, int y, int w, int h, int tl, int br, int c1, int c2) {
        g.rrect(x, y, w, h, tl, br, c1, c2);
    }

    static void disc(Gfx g, float cx, float cy, float r, int c) {
        g.disc(cx, cy, r, c);
    }

    static void edge(Gfx g, int x, int y, int w, int h, int c) {
        // Outlines always use 4 as their third ring argument.
        g.ring(x, y, w, h, 4, c);
    }

    /** A star sized from {@code s}, offset to the pixel centre. */
    static void arms(Gfx g, int x, int y, int s, int c) {
        // Star diameter is 2s + 3, so s = 2 gives 7.
        g.star(x + 0.5f, y + 0.5f, s * 2 + 3, c);
    }

    /** The expand chevron, offset to the pixel centre. */
    static void chev(Gfx g, int x, int y, float s, int c) {
        // The half-pixel offset centres the glyph on the pixel at (x, y).
        g.chevron(x + 0.5f, y + 0.5f, s, c);
    }
}
