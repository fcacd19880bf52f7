package top1.clickgui;

/**
 * A {@link Gfx} decorator that scales every colour's alpha by a fixed amount.
 *
 * <p>The panel code is written once - in terms of {@link Gfx} - and a fade
 * decorator gives both opening animation and dimming.
 */
final class Fade implements Gfx {
    /**
     * Renderer every call is forwarded to.
     */
    private final Gfx g;
    /**
     * Alpha multiplier for every colour. At 1, colours pass through unchanged; callers such as
     * Panel set and restore it around their drawing.
     */
    float a = 1f;

    Fade(Gfx g) {
        this.g = g;
    }

    private int ch(int c) {
        return Theme.alpha(c, a);
    }

    @Override
    public void rect(int x, int y, int w, int h, int c) {
        g.rect(x, y, w, h, ch(c));
    }

    @Override
    public void gradV(int x, int y, int w, int h, int t, int b) {
        g.gradV(x, y, w, h, ch(t), ch(b));
    }

    @Override
    public void rrect(int x, int y, int w, int h, int tl, int br, int c1, int c2) {
        g.rrect(x, y, w, h, tl, br, ch(c1), ch(c2));
    }

    @Override
    public void ring(int x, int y, int w, int h, int r, int c) {
        g.ring(x, y, w, h, r, ch(c));
    }

    @Override
    public void glass(int x, int y, int w, int h, int r, int c1, int c2) {
        g.glass(x, y, w, h, r, ch(c1), ch(c2));
    }

    @Override
    public void inset(int x, int y, int w, int h, int r, int c1, int c2) {
        g.inset(x, y, w, h, r, ch(c1), ch(c2));
    }

    @Override
    public void disc(float cx, float cy, float r, int c) {
        g.disc(cx, cy, r, ch(c));
    }

    @Override
    public void star(float cx, float cy, float size, int c) {
        g.star(cx, cy, size, ch(c));
    }

    @Override
    public void chevron(float cx, float cy, float size, int c) {
        g.chevron(cx, cy, size, ch(c));
    }

    @Override
    public void text(String s, float x, float y, int c) {
        // Text is skipped when its scaled alpha is 4 or less out of 255.
        int col = ch(c);
        // Skip text that is almost fully transparent.
        if ((col >>> 24) > 4) g.text(s, x, y, col);
    }

    @Override
    public void title(String s, float x, float y, int c) {
        g.title(s, x, y, ch(c));
    }

    @Override
    public void brand(String s, float x, float y, int c) {
        g.brand(s, x, y, ch(c));
    }

    @Override
    public float textW(String s) {
        // Measurement ignores fading, so layout stays the same at any alpha.
        return g.textW(s);
    }

    @Override
    public void icon(int id, float cx, float cy, float size, int c) {
        g.icon(id, cx, cy, size, ch(c));
    }

    // Items are drawn without alpha scaling.
    @Override
    public void item(Object renderable, int x, int y) {
        g.item(renderable, x, y);
    }

    @Override
    public void clip(int x, int y, int w, int h) {
        // Clipping is forwarded unchanged, because it carries no colour.
        g.clip(x, y, w, h);
    }

    @Override
    public void unclip() {
        g.unclip();
    }
}
