/*
 * Builds a multi-channel signed distance field atlas of the 96 printable ASCII characters on the
 * CPU, uploads it as one RGBA texture, and draws strings as one textured quad per character. edges
 * splits each glyph outline into straight segments and gives each segment two of the three color
 * channels. writeOutline turns those segments into per-texel distances, and the fragment shader
 * takes the median of the three channels so corners stay sharp. initialize must run with a current
 * GL context before draw. width and fit only read advances, which stays all zero until initialize
 * fills it; close releases the GL objects.
 */
package top1.bridge;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lwjgl.opengl.GL33C;

import top1.gui.Shaders;

final class MsdfFont implements AutoCloseable {
    /**
     * The atlas holds 1024/64 = 16 columns and 384/64 = 6 rows, giving 96 cells, one per advances
     * entry. PX_RANGE is both the distance span mapped onto a channel's 0..1 range and the ratio
     * of atlas texels to drawn units at scale 1, since a 64-texel cell is drawn 16 units wide.
     */
    private static final int CELL = 64, WIDTH = 1024, HEIGHT = 384, PX_RANGE = 4;
    /**
     * One straight outline segment; channels is a bitmask that writeOutline reads as 1 for red, 2
     * for green and 4 for blue.
     */
    private record Edge(double ax, double ay, double bx, double by, int channels) {
        double distance(double px, double py) {
            double vx = bx - ax, vy = by - ay;
            // t is the point's projection onto the segment as a fraction of its length, clamped so
            // points past either end measure to that endpoint. The divisor is never zero because
            // edges drops zero-length segments. Example: segment (0,0)-(10,0) and point (15,3)
            // give t = 1.5, clamped to 1, so the distance is hypot(5,3) ≈ 5.83.
            double t = Math.clamp(((px - ax) * vx + (py - ay) * vy) / (vx * vx + vy * vy), 0, 1);
            return Math.hypot(px - ax - t * vx, py - ay - t * vy);
        }
    }
    private static List<Edge> edges(Shape shape) {
        List<Edge> result = new ArrayList<>();
        List<double[]> contour = new ArrayList<>();
        double[] point = new double[6];
        // Flatness .1 makes the iterator return only move, line and close segments, with curves
        // turned into short lines; any other segment type reaches the default branch.
        for (PathIterator it = shape.getPathIterator(null, .1); !it.isDone(); it.next()) {
            switch (it.currentSegment(point)) {
                case PathIterator.SEG_MOVETO -> contour.add(point.clone());
                case PathIterator.SEG_LINETO -> {
                    var last = contour.getLast();
                    // Repeated points are skipped so that consecutive vertices always differ.
                    if (last[0] != point[0] || last[1] != point[1]) contour.add(point.clone());
                }
                case PathIterator.SEG_CLOSE -> {
                    int count = contour.size();
                    // When the last point repeats the first, it is dropped so the wrap-around edge
                    // does not have zero length.
                    if (count > 1 && Arrays.equals(contour.getFirst(), contour.getLast())) count--;
                    // Each mask sets two channel bits: 6 is green and blue, 5 is red and blue, and
                    // 3 is red and green. Any two masks therefore share exactly one channel.
                    int[] colors = {6, 5, 3}; int color = 0;
                    for (int i = 0; i < count && count > 1; i++) {
                        double[] a = contour.get(i), b = contour.get((i + 1) % count), p = contour.get((i + count - 1) % count);
                        double ax = a[0] - p[0], ay = a[1] - p[1], bx = b[0] - a[0], by = b[1] - a[1];
                        double scale = Math.hypot(ax, ay) * Math.hypot(bx, by);
                        // The cosine between the incoming and outgoing directions is compared with
                        // .82, and a smaller value marks a corner that moves on to the next mask.
                        // Example: a right angle has dot product 0, below .82 × scale, so the
                        // color changes; a straight continuation has cosine 1 and keeps its color.
                        if (scale > 0 && ax * bx + ay * by < scale * .82) color = (color + 1) % 3;
                        // The edge from a to b takes the color chosen at a. Because the loop
                        // condition requires count > 1, a single-point contour adds nothing.
                        if (bx != 0 || by != 0) result.add(new Edge(a[0], a[1], b[0], b[1], colors[color]));
                    }
                    contour.clear();
                }
                default -> throw new IllegalStateException(
                        "Expected flattened glyph outline");
            }
        }
        return result;
    }
    /**
     * Horizontal advance per character in drawn units at scale 1, indexed by character code minus
     * 32.
     */
    private final int[] advances = new int[96];
    /**
     * texture and vao at 0 and program at null mean the font is not initialized or has been
     * closed.
     */
    private int texture, vao; private Shaders.Prog program;

    private ByteBuffer buildAtlas() {
        // allocateDirect returns zeroed memory, so texels outside every glyph's computed area keep
        // all four channels at 0. The shader's fieldMask treats that value as far outside the
        // glyph.
        ByteBuffer data = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 4); Font font = new Font("Segoe UI", Font.PLAIN, 40);
        FontRenderContext context = new FontRenderContext(null, true, true);
        for (int index = 0; index < advances.length; index++) {
            char ch = (char) (index + 32); GlyphVector glyph = font.createGlyphVector(context, new char[]{ch});
            // The advance is divided by PX_RANGE to convert atlas texels into drawn units, then
            // rounded up with a minimum of 2. Example: 22.3 texels gives ceil(5.575) = 6.
            advances[index] = Math.max(2, (int) Math.ceil(glyph.getGlyphMetrics(0).getAdvance() / PX_RANGE));
            // The space character gets an advance but no outline; draw skips index 0.
            if (ch == ' ') continue;
            // The outline's origin sits 4 texels in from the cell's left edge and 44 texels down.
            // The cell's column is index % 16 and its row is index / 16, so 'A' (index 33) lands
            // in column 1, row 2, at texel (64,128).
            writeOutline(data, glyph.getGlyphOutline(0, PX_RANGE, CELL - 20), index % 16 * CELL, index / 16 * CELL);
        }
        return data;
    }
    private static void writeOutline(ByteBuffer data, Shape outline, int ox, int oy) {
        // Only texels within 4 of the outline's bounds, clipped to the cell, are computed. Farther
        // outside, encode would yield 0 in every channel, which already matches the zeroed buffer.
        List<Edge> lines = edges(outline); var bounds = outline.getBounds();
        for (int y = Math.max(0, bounds.y - 4); y < Math.min(CELL, bounds.y + bounds.height + 4); y++)
            for (int x = Math.max(0, bounds.x - 4); x < Math.min(CELL, bounds.x + bounds.width + 4); x++) {
                // Starting at 4 caps every distance at PX_RANGE. a tracks the true distance to the
                // nearest edge of any color.
                double r = 4, g = 4, b = 4, a = 4;
                for (Edge e : lines) {
                    double d = e.distance(x + .5, y + .5); a = Math.min(a, d);
                    if ((e.channels & 1) != 0) r = Math.min(r, d);
                    if ((e.channels & 2) != 0) g = Math.min(g, d);
                    if ((e.channels & 4) != 0) b = Math.min(b, d);
                }
                // The outline's fill rule decides inside or outside at the texel center; inside
                // texels encode above the .5 edge value.
                double sign = outline.contains(x + .5, y + .5) ? 1 : -1;
                // Byte offset of the texel, with rows of WIDTH texels and 4 bytes per texel.
                int target = ((oy + y) * WIDTH + ox + x) * 4;
                data.put(target, encode(r, a, sign)); data.put(target + 1, encode(g, a, sign));
                data.put(target + 2, encode(b, a, sign)); data.put(target + 3, encode(a, a, sign));
            }
    }
    /**
     * Maps a distance and its side to a byte, with 128 at the edge, rising toward 255 inside.
     * Example: inside at distance 2 gives .5 + 2/4 = 1, so 255; outside at distance 1 gives .25,
     * and 63.75 rounds to 64.
     */
    private static byte encode(double distance, double alpha, double sign) {
        // Channel distances are held within 1.75 pixels of the true distance.
        return (byte) Math.round(255 * Math.clamp(.5 + sign * Math.min(distance, alpha + 1.75) / PX_RANGE, 0, 1));
    }
    /**
     * Does nothing once program is set, so repeated calls neither rebuild the atlas nor leak GL
     * objects.
     */
    void initialize() {
        if (program != null) return;
        // The vertex shader builds the quad from gl_VertexID 0..3 with no vertex attributes, using
        // corners (0,0), (1,0), (0,1) and (1,1) for a triangle strip. It maps pixel coordinates,
        // with y pointing down, to clip space. The fragment shader draws the fill plus a dark
        // fringe where the wider outline test passes but the fill test does not.
        program = Shaders.make("""
#version 330 core
uniform vec4 uBox,uUv;
uniform vec2 uRes;
out vec2 uv;
void main() {
  vec2 c=vec2(gl_VertexID&1,(gl_VertexID>>1)&1);
  vec2 p=uBox.xy+c*uBox.zw;
  uv=uUv.xy+c*uUv.zw;
  gl_Position=vec4(p.x/uRes.x*2.-1.,1.-p.y/uRes.y*2.,0.,1.);
}
""",
                """
#version 330 core
in vec2 uv;
out vec4 o;
uniform sampler2D uAtlas;
uniform vec4 uColor;
void main() {
  vec4 d=texture(uAtlas,uv);
  float median=max(min(d.r,d.g),min(max(d.r,d.g),d.b));
  vec2 pixel=1./max(fwidth(uv),vec2(1e-8));
  vec2 unitRange=4./vec2(textureSize(uAtlas,0));
  float screenRange=max(.5*dot(unitRange,pixel),1.);
  // The true distance resolves channel clashes at very small glyph sizes.
  float distance=screenRange<1.5 ? d.a : clamp(median,d.a-.18,d.a+.18);
  float edge=(distance-.5)*screenRange;
  // An encoded zero is the far outside of the glyph, even at tiny scales.
  float fieldMask=smoothstep(.04,.22,d.a);
  float fill=clamp(edge+.62,0.,1.)*fieldMask;
  float outline=clamp(edge+1.08,0.,1.)*fieldMask;
  float shadow=max(0.,outline-fill)*.45;
  float alpha=fill+shadow;
  vec3 rgb=(uColor.rgb*fill+vec3(.07,.05,.10)*shadow)/max(alpha,1e-5);
  o=vec4(rgb,uColor.a*alpha);
}
""");
        var pixels = buildAtlas();
        // The VAO stays empty, but a core profile still needs one bound for glDrawArrays.
        texture = GL33C.glGenTextures(); vao = GL33C.glGenVertexArrays();
        // Filtering, wrapping and the image are set inside withTexture, so the caller's texture
        // and sampler bindings survive.
        withTexture(() -> {
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_LINEAR);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_LINEAR);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
            upload(pixels);
        });
    }
    private static void upload(ByteBuffer data) {
        int previousPixelBuffer = GL33C.glGetInteger(GL33C.GL_PIXEL_UNPACK_BUFFER_BINDING);
        int[] addresses = {
            GL33C.GL_UNPACK_ALIGNMENT,
            GL33C.GL_UNPACK_ROW_LENGTH,
            GL33C.GL_UNPACK_SKIP_ROWS,
            GL33C.GL_UNPACK_SKIP_PIXELS
        };
        int[] previousValues = new int[addresses.length];
        for (int index = 0; index < addresses.length; index++) {
            previousValues[index] = GL33C.glGetInteger(addresses[index]);
        }
        try {
            // While a pixel-unpack buffer is bound, glTexImage2D reads from that buffer instead of
            // the client memory, so it is unbound for the upload.
            GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, 0);
            // Alignment 1 with zero row length and zero skips makes GL read the 1024×384×4 bytes
            // as one tightly packed image starting at the first byte.
            GL33C.glPixelStorei(GL33C.GL_UNPACK_ALIGNMENT, 1);
            for (int index = 1; index < addresses.length; index++) {
                GL33C.glPixelStorei(addresses[index], 0);
            }
            GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8, WIDTH, HEIGHT, 0, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, data);
        } finally {
            // The saved unpack settings and buffer binding are restored even if the upload throws.
            for (int index = 0; index < addresses.length; index++) {
                GL33C.glPixelStorei(addresses[index], previousValues[index]);
            }
            GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, previousPixelBuffer);
        }
    }
    private void withTexture(Runnable operation) {
        int previousUnit = GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
        GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
        // The texture binding is read after switching to unit 0, so it is unit 0's binding that
        // gets restored.
        int previousTexture = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
        int previousSampler = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
        try {
            // A sampler bound to unit 0 would override the texture's own filter and wrap settings,
            // so none is bound while operation runs.
            GL33C.glBindSampler(0, 0);
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
            operation.run();
        } finally {
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, previousTexture);
            GL33C.glBindSampler(0, previousSampler);
            GL33C.glActiveTexture(previousUnit);
        }
    }
    void draw(String text, float x, float y, int color, int width, int height) { draw(text, x, y, color, width, height, 1); }
    void draw(String text, float x, float y, int color, int width, int height, float scale) {
        // The program and VAO are left bound when draw returns.
        program.use(); GL33C.glBindVertexArray(vao); program.f("uRes", width, height);
        // The color is packed ARGB. Example: 0x80FF0000 gives red 1, green 0, blue 0 and alpha
        // 128/255 ≈ .5.
        program.f("uColor", (color >>> 16 & 255) / 255f, (color >>> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
        withTexture(() -> {
            float cursor = x;
            for (int index = 0; index < text.length(); index++) {
                int glyph = glyph(text.charAt(index));
                if (glyph != 0) {
                    // Each quad is 16 × scale wide and high. The one-unit left shift cancels the
                    // 4-texel cell margin, and the 3-unit upward shift puts the glyph origin, 44
                    // texels or 11 units into the cell, at y + 8 × scale.
                    program.f("uBox", cursor - scale, y - 3 * scale, 16 * scale, 16 * scale);
                    // The UV rectangle selects the glyph's cell. Example: index 33 gives u =
                    // 64/1024 = .0625, v = 128/384 ≈ .333, and a size of .0625 by 1/6.
                    program.f("uUv", glyph % 16 * CELL / (float) WIDTH, glyph / 16 * CELL / (float) HEIGHT, CELL / (float) WIDTH, CELL / (float) HEIGHT);
                    GL33C.glDrawArrays(GL33C.GL_TRIANGLE_STRIP, 0, 4);
                }
                // The cursor advances for blanks and unknown characters as well, in units
                // multiplied by scale.
                cursor += advances[glyph] * scale;
            }
        });
    }
    /**
     * Total advance at scale 1, matching draw's layout when scale is 1.
     */
    int width(String text) { int result = 0; for (int i = 0; i < text.length(); i++) result += advances[glyph(text.charAt(i))]; return result; }
    /**
     * Returns the longest prefix whose advances sum to at most width. Example: advances 6, 6, 6
     * and width 13 reach 12, then 18 > 13, so two characters are kept.
     */
    String fit(String text, int width) { int total = 0, end = 0; for (; end < text.length(); end++) if ((total += advances[glyph(text.charAt(end))]) > width) break; return text.substring(0, end); }
    /**
     * Characters outside 32..127 use index 31, which is the '?' cell.
     */
    private static int glyph(char value) { return value >= 32 && value < 128 ? value - 32 : 31; }
    @Override
    public void close() {
            // Fields are reset after deletion, so a second close does nothing and a later
            // initialize builds everything again.
            if (program != null) { program.close(); program = null; }
            if (texture != 0) { GL33C.glDeleteTextures(texture); texture = 0; }
            if (vao != 0) { GL33C.glDeleteVertexArrays(vao); vao = 0; }
    }
}
