/*
 * Rasterizes character codes 32 to 127 with AWT once, at construction, into a white texture whose
 * alpha holds the glyph shapes, then draws strings by copying one atlas cell per character, tinted
 * with the caller's color. The constructor fills the advances table that draw, width and fit all
 * read, so measured and drawn widths agree, and any other character is treated as '?'. close
 * unregisters the texture, so draw should not be called afterwards.
 */
package top1.bridge;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/// Crisp antialiased AWT text as a GPU atlas.
final class AstraFont implements AutoCloseable {
    /**
     * Pixel side of one atlas cell; the atlas is 16 by 6 cells, so scale 2 gives 32-pixel cells
     * and a 512 by 192 image.
     */
    private final int CELL;
    private final int WIDTH;
    private final int HEIGHT;
    private final int scale;
    /**
     * Advance in GUI units for each character, indexed by code minus 32.
     */
    private final int[] advances = new int[96];
    private final class_2960 texture;

    AstraFont(int scale) {
        this.scale = scale;
        CELL = 16 * scale;
        WIDTH = 16 * CELL;
        HEIGHT = 6 * CELL;
        texture = class_2960.method_60655("astra", "runtime/font_" + Long.toUnsignedString(System.nanoTime()));
        BufferedImage buffered = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g.setFont(new Font("Segoe UI", Font.PLAIN, 10 * scale));
            g.setColor(Color.WHITE);
            FontMetrics metrics = g.getFontMetrics();
            for (int i = 0; i < advances.length; i++) {
                char character = (char) (i + 32);
                // The AWT width is divided back down to GUI units and rounded up, with a floor of
                // 2: at scale 2 a width of 9 pixels gives ceil(4.5) = 5.
                advances[i] = Math.max(2, (int) Math.ceil((double) metrics.charWidth(character) / scale));
                g.drawString(String.valueOf(character), (i % 16) * CELL + scale, (i / 16) * CELL + 11 * scale);
            }
        } finally {
            g.dispose();
        }
        class_1011 image = new class_1011(WIDTH, HEIGHT, false);
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                image.method_4305(x, y, (((buffered.getRGB(x, y) >>> 24) << 24) | 0x00ffffff));
        var texture = new class_1043(() -> "Astra font", image);
        class_310.method_1551().method_1531().method_4616(this.texture, texture);
    }

    void draw(class_332 g, String text, int x, int y, int color) {
        int cursor = x;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (character < 32 || character >= 128) character = '?';
            int glyph = character - 32;
            g.method_25293(class_10799.field_56883, texture, cursor - 1, y - 3,
                    (glyph % 16) * CELL, (glyph / 16) * CELL, 16, 16, CELL, CELL, WIDTH, HEIGHT, color);
            // The cursor moves by the glyph's advance, not the 16-unit cell, so neighbouring cells
            // overlap.
            cursor += advances[glyph];
        }
    }

    int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            // Index 31 is '?', the same glyph draw substitutes for out-of-range characters.
            width += advances[character >= 32 && character < 128 ? character - 32 : 31];
        }
        return width;
    }

    String fit(String text, int limit) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            char character = text.charAt(end);
            int next = advances[character >= 32 && character < 128 ? character - 32 : 31];
            // Stops at the first character that would exceed limit, so the result is the longest
            // fitting prefix, empty when limit is below the first advance.
            if (width + next > limit) break;
            width += next;
            end++;
        }
        return text.substring(0, end);
    }

    @Override public void close() {
        class_310.method_1551().method_1531().method_4615(texture);
    }
}
