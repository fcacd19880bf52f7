/*
 * Animates a twinkling starfield and, every few seconds, a shooting star. Stars are seeded once,
 * from a fixed seed, into a field w wide and FH tall. Each draw moves them by dt, wraps them at
 * the edges and plots only those above the visible height. After the stars, shoot() runs a single
 * meteor: it counts down while idle, then draws a 16-pixel trail that fades as it moves.
 */
package top1.clickgui;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The drifting starfield plus the occasional shooting star. */
final class Stars {
    private static final float FH = 900;
    private static final int[] TINT = {0xFFB5A0D6, 0xFFB5A0D6, 0xFFB5A0D6, 0xFFFFFFFF};
    private static final class Star {
        float x, y, vx, vy, sz, ph, rate;
        int col;
    }

    private final List<Star> list = new ArrayList<>();
    private final Random random;
    private final int w;
    private float next = 2.5f, life, sx, sy;

    Stars(int w, long seed) {
        this.w = w;
        random = new Random(seed);
        // The star count scales with the area, so w = 460 gives 180 stars.
        for (int i = 0, n = (int) (w * FH / 2300f); i < n; i++) {
            Star s = new Star();
            s.x = random.nextFloat() * w;
            s.y = random.nextFloat() * FH;
            s.vx = 2 + random.nextFloat() * 7;
            s.vy = 0.5f + random.nextFloat() * 2.5f;
            // About 18% of stars are large; sizes over 1 get arms, and sizes over 2.6 get longer
            // ones.
            s.sz = random.nextFloat() < 0.18f ? 2 + random.nextFloat() * 1.5f : 1;
            s.ph = random.nextFloat() * 6.28f;
            s.rate = 0.8f + random.nextFloat() * 2.4f;
            // Three of the four tint entries are lavender, so about three quarters of the stars
            // are lavender and one quarter white.
            s.col = TINT[random.nextInt(TINT.length)];
            list.add(s);
        }
    }

    void draw(Gfx g, int ox, int oy, int aw, int ah, float dt) {
        for (Star s : list) {
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.ph += s.rate * dt;
            if (s.x >= w) s.x -= w;
            if (s.y >= FH) s.y -= FH;
            // Stars below the visible height still move, but they are not drawn.
            if (s.y >= ah) continue;
            float tw = (float) Math.sin(s.ph) * 0.5f + 0.5f;
            // Squaring the sine keeps stars dim for longer, and the brightness runs from 0.12 to
            // 1.
            tw = 0.12f + 0.88f * tw * tw;
            int px = ox + (int) s.x, py = oy + (int) s.y;
            g.rect(px, py, 1, 1, Theme.alpha(s.col, tw));
            if (s.sz > 1) Draw.arms(g, px, py, s.sz > 2.6f ? 2 : 1, Theme.alpha(s.col, tw * 0.5f));
        }
        shoot(g, ox, oy, aw, ah, dt);
    }

    private void shoot(Gfx g, int ox, int oy, int aw, int ah, float dt) {
        // While no meteor is active, next counts down; the first appears after 2.5 s and later
        // ones come every 4 to 11 s.
        if (life <= 0) {
            next -= dt;
            if (next > 0) return;
            // Meteors start in the left 60% of the area and the top half of at most 150 pixels.
            sx = random.nextFloat() * aw * 0.6f;
            sy = random.nextFloat() * Math.min(ah, 150) * 0.5f;
            life = 0.8f;
            next = 4 + random.nextFloat() * 7;
        }
        life -= dt;
        sx += 150 * dt;
        sy += 90 * dt;
        // The meteor fades out over its 0.8 s life.
        float a = Math.max(life, 0) / 0.8f;
        for (int k = 0; k < 16; k++) {
            // The trail steps back along the direction of motion (150, 90), which has the same 0.6
            // slope as (1.6, 0.96). It fades and shifts toward lavender along its length, and
            // pixels outside the area are skipped.
            int px = (int) (sx - k * 1.6f), py = (int) (sy - k * 0.96f);
            if (px < 0 || px >= aw || py < 0 || py >= ah) continue;
            g.rect(ox + px, oy + py, 1, 1, Theme.alpha(Theme.lerp(0xFFFFFFFF, 0xFFB5A0D6, k / 16f), a * (1 - k / 16f)));
        }
    }
}
