package top1.clickgui;

/**
 * Everything the panels need from the renderer.
 *
 * <p>Colours are packed ARGB throughout, which keeps {@link Theme} and the call
 * sites free of per-channel boilerplate. The panel code never sees a framework
 * type.
 */
public interface Gfx {
    void rect(int x, int y, int w, int h, int argb);

    void gradV(int x, int y, int w, int h, int top, int bottom);

    /** Rounded rect with independent top-corner and bottom-corner radii. */
    void rrect(int x, int y, int w, int h, int rTop, int rBottom, int fillTop, int fillBottom);

    /** A rounded-rect outline. */
    void ring(int x, int y, int w, int h, int t, int color);

    /** An inset panel; defaults to a rounded rect filled from {@code top} to {@code bottom}. */
    default void inset(int x, int y, int w, int h, int r, int top, int bottom) {
        rrect(x, y, w, h, r, r, top, bottom);
    }

    /** A raised panel; defaults to a rounded rect filled from {@code top} to {@code bottom}. */
    default void glass(int x, int y, int w, int h, int r, int top, int bottom) {
        rrect(x, y, w, h, r, r, top, bottom);
    }

    void disc(float cx, float cy, float r, int color);

    /** A star of outer diameter {@code size}. */
    void star(float cx, float cy, float size, int c);

    /** An expand chevron centred at ({@code cx},{@code cy}), rising or falling ±1. */
    void chevron(float cx, float cy, float s, int c);

    void text(String s, float x, float y, int color);

    /** Category titles; by default the same as body text. */
    default void title(String s, float x, float y, int color) {
        text(s, x, y, color);
    }

    /** The wordmark; by default drawn at title weight. */
    default void brand(String s, float x, float y, int color) {
        title(s, x, y, color);
    }

    /** Advance width of {@code s}. */
    float textW(String s);

    /**
     * Callers nest clips: a card clip, then a body clip and row clips inside it. Each unclip must
     * restore the enclosing region.
     */
    void clip(int x, int y, int w, int h);

    void unclip();

    /**
     * A glyph from the icon font, centred at ({@code cx},{@code cy}). A no-op by
     * default.
     */
    default void icon(int id, float cx, float cy, float size, int color) {}

    /** A game object drawn at ({@code cx},{@code cy}). A no-op by default. */
    default void item(Object item, int cx, int cy) {}
}
