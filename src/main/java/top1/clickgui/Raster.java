/*
 * Renders every bitmap the click GUI needs, using Java2D into ARGB images: a font atlas of the
 * printable ASCII glyphs plus rounded-corner, ring, disc, starburst and chevron sprites. Each
 * shape is drawn white, so its coverage lives only in the alpha channel. All drawing goes through
 * gfx(), which turns on antialiasing and pure stroke control and sets the colour to white. The
 * atlas packs glyphs left to right into rows and records, for each character, where its cell sits
 * and how to place it relative to the pen.
 */
package top1.clickgui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

/** Java2D-backed rasterization into BufferedImages. */
public final class Raster {
    private Raster() {}

    /**
     * One packed glyph cell: x, y, w and h locate it in the atlas image, ox and oy offset the cell
     * from the pen origin, and adv is how far the pen moves afterwards.
     */
    public static final class Glyph {
        public int x, y, w, h;
        public float ox, oy, adv;
    }

    public static final class Atlas {
        public final BufferedImage img;
        /** Indexed by char code. */
        public final Glyph[] glyph = new Glyph[127];
        /**
         * Visual height of a capital H at the atlas size, set once after packing.
         */
        public float cap;
        private Atlas(int param){
            this.img = new BufferedImage(param, param, BufferedImage.TYPE_INT_ARGB);
        }
        public Atlas() {
            this(512);
        }

        /**
         * Sums the advances of the characters that have glyphs; any other character adds nothing,
         * so an empty string measures 0.
         */
        public float width(String s) {
            float w = 0;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c < 127 && glyph[c] != null) w += glyph[c].adv;
            }
            return w;
        }
    }

    private static Graphics2D gfx(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setColor(Color.WHITE);
        return g;
    }

    /**
     * Rasterizes the ASCII range into an atlas. Pen positions are snapped to whole pixels.
     */
    public static Atlas atlas(Font font, float px) {
        Font f = font.deriveFont(px);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // Grow the sheet with the font size.
        int size = 512;
        while (size < px*12) size*=2;
        Atlas a = new Atlas(size);
        Graphics2D g = gfx(a.img);
        g.setFont(f);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        // Packing cursor: the next free top-left corner and the tallest cell in the current row;
        // starting at 1 keeps a border free of ink.
        int x = 1, y = 1, rowH = 0;
        for (char ch = ' '; ch < 127; ch++) {
            String s = String.valueOf(ch);
            GlyphVector gv = f.createGlyphVector(frc, s);
            Rectangle gb = gv.getPixelBounds(frc, 0, 0);
            Glyph gl = new Glyph();
            gl.adv = gv.getGlyphMetrics(0).getAdvanceX();
            // Each cell is the glyph's pixel bounds plus one pixel of padding on every side, and
            // ox and oy move back by that padding.
            gl.w = gb.width + 2;
            gl.h = gb.height + 2;
            gl.ox = gb.x - 1;
            gl.oy = gb.y - 1;
            // Wraps to a new row when the cell and its one-pixel gap would pass the right edge;
            // the row is stepped down by the tallest cell so far.
            if (x + gl.w + 1 > size) {
                x = 1; y += rowH + 1; rowH = 0;
            }
            // No row is left for this glyph, so the sheet is too small for the requested size.
            if (y + gl.h >= size)
                throw new IllegalStateException("Font atlas overflow at " + px + " pixels");
            // Offsets the baseline so the glyph's pixel bounds land one pixel inside the cell; int
            // coordinates are what snaps the pen to whole pixels.
            g.drawString(s, x - gb.x + 1, y - gb.y + 1);
            gl.x = x; gl.y = y;
            a.glyph[ch] = gl;
            x += gl.w + 1;
            rowH = Math.max(rowH, gl.h);
        }
        g.dispose();
        a.cap = (float) f.createGlyphVector(frc, "H").getVisualBounds().getHeight();
        return a;
    }

    /** A solid quarter disc: the top-left quadrant of a circle of radius r in an r×r image. */
    public static BufferedImage corner(int r) {
        // Radius is clamped to at least 1 so the image is never empty.
        r = Math.max(1, r);
        BufferedImage img = new BufferedImage(r, r, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        // A circle of diameter 2r at the origin, clipped by the r×r image, leaves exactly its
        // top-left quadrant.
        g.fill(new Ellipse2D.Float(0, 0, 2 * r, 2 * r));
        g.dispose();
        return img;
    }

    /**
     * A quarter ring: the outer quarter disc with an inner disc of the given thickness cleared out.
     */
    public static BufferedImage ringCorner(int r, float thick) {
        r = Math.max(1, r);
        BufferedImage img = new BufferedImage(r, r, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        g.fill(new Ellipse2D.Float(0, 0, 2 * r, 2 * r));
        // Clear erases both colour and alpha, so the inner circle, inset by thick on each side,
        // becomes transparent and leaves a band thick pixels wide.
        g.setComposite(AlphaComposite.Clear);
        g.fill(new Ellipse2D.Float(thick, thick, 2 * r - 2 * thick, 2 * r - 2 * thick));
        g.dispose();
        return img;
    }

    /** A solid disc of diameter d with a 1px transparent margin on every side. */
    public static BufferedImage disc(int d) {
        d = Math.max(2, d);
        BufferedImage img = new BufferedImage(d + 2, d + 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        g.fill(new Ellipse2D.Float(1, 1, d, d));
        g.dispose();
        return img;
    }

    /**
     * A white (RGB=FFFFFF) starburst glow: a bright core plus four rays fading into a soft haze, carried in alpha.
     */
    public static BufferedImage star(int s) {
        s = Math.max(3, s);
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        // c is the centre pixel, and ax and ay are distances from it scaled to 0 at the centre and
        // 1 at the edges.
        float c = (s - 1) / 2f;
        for (int y = 0; y < s; y++)
            for (int x = 0; x < s; x++) {
                float ax = Math.abs(x - c) / c, ay = Math.abs(y - c) / c;
                // fade falls from 1 at the centre to 0 on the border of the square.
                float fade = Math.max(0, 1 - Math.max(ax, ay));
                // Strong where the smaller axis distance is near 0, which means along the
                // horizontal and vertical lines through the centre; this gives the four rays.
                float rays = (float) Math.exp(-Math.min(ax, ay) * 14) * fade * fade;
                float haze = (float) Math.exp(-(ax * ax + ay * ay) * 18);
                // At the centre, rays and haze are both 1, so alpha is capped at 255; in the
                // corners both are near 0.
                img.setRGB(x, y, (int) (255 * Math.min(1, rays + haze)) << 24 | 0xFFFFFF);
            }
        return img;
    }

    /**
     * A stroked down-pointing V spanning w×h.
     */
    public static BufferedImage chevron(int w, int h, float stroke) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = gfx(img);
        g.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        Path2D p = new Path2D.Float();
        // The end points are inset by the stroke width, so the round caps and joins of half that
        // width stay inside the image.
        p.moveTo(stroke, stroke);
        p.lineTo(w / 2f, h - stroke);
        p.lineTo(w - stroke, stroke);
        g.draw(p);
        g.dispose();
        return img;
    }
}
