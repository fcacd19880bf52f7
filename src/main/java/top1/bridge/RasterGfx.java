package top1.bridge;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryUtil;

import top1.clickgui.Gfx;
import top1.clickgui.Raster;

final class RasterGfx implements Gfx, AutoCloseable {

private record Texture(int id, int width, int height) {}

    private final ShaderShapes shapes = new ShaderShapes();

    private final ArrayDeque<Rectangle> clips = new ArrayDeque<>();
    private final FloatBuffer vertices = MemoryUtil.memAllocFloat(12 * 1024 * 4);
    private final Font font = loadFont();

    private Raster.Atlas atlas;
    private Raster.Atlas titleAtlas;
    private Raster.Atlas brandAtlas;
    private Texture glyphs;
    private Texture titleGlyphs;
    private Texture brandGlyphs;
    private int program;
    private int vao;
    private int vbo;
    private int bound;
    private int pixelW;
    private int pixelH;
    private int oldActive;
    private int oldTexture;
    private int oldSampler;
    private float scale;
    private boolean closed;

    record Item(Object value, int x, int y, Rectangle clip) {
    }

    private final List<Item> items = new ArrayList<>();

    List<Item> items() {
        return List.copyOf(items);
    }

    @Override
    public void item(Object m, int x, int y) {
        var scissor = clips.isEmpty() ? new Rectangle(0, 0,
                Math.round(pixelW / scale), Math.round(pixelH / scale)) : clips.peek();
        if (!clips.isEmpty()) {
            scissor = new Rectangle(Math.round(scissor.x / scale), Math.round(scissor.y / scale),
                    Math.round(scissor.width / scale), Math.round(scissor.height / scale));
        }
        items.add(new Item(m, x, y, scissor));
    }

    private static Font loadFont() {
        try (var in = RasterGfx.class.getResourceAsStream("/assets/astra/fonts/Inter-Regular.ttf")) {
            if (in != null) return Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Exception ex) {
            System.err.println("[Astra] Inter font unavailable: " + ex);
        }
        return new Font("Segoe UI", Font.PLAIN, 9);
    }

    void begin(int pixelW, int pixelH, int guiW) {
    oldActive = GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
    GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
    oldTexture = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
        // Unbind any sampler object on unit 0 so the textures' own filtering applies;
        // the previous binding is restored in end().
    oldSampler = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
        GL33C.glBindSampler(0, 0);
    this.pixelW = pixelW;
        this.pixelH = pixelH;

        var target = (float) pixelW / guiW;
        if (atlas == null || Math.abs(target - scale) > 0.0001f) {
            releaseTextures();
            scale = target;
            atlas = Raster.atlas(font, 11.5f * scale);
            glyphs = upload(atlas.img);
            titleAtlas = Raster.atlas(font, 16 * scale);
            titleGlyphs = upload(titleAtlas.img);
            brandAtlas = Raster.atlas(font.deriveFont(Font.BOLD), 26 * scale);
            brandGlyphs = upload(brandAtlas.img);
        }
        initialize();

    GL33C.glUseProgram(program);
        GL33C.glUniform2f(GL33C.glGetUniformLocation(program, "viewport"), this.pixelW, this.pixelH);
        GL33C.glUniform1i(GL33C.glGetUniformLocation(program, "image"), 0);
    GL33C.glBindVertexArray(vao);
    GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, vbo);
    GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
        clips.clear();
        items.clear();

        vertices.clear();
        bound = 0;
    }

    void end() {
        try {
            flush();
        } finally {
            clips.clear();
            GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, oldTexture);
            GL33C.glBindSampler(0, oldSampler);
            GL33C.glActiveTexture(oldActive);
        }
    }

    private void initialize() {
        if (program != 0) return;
        var vshader = shader(GL33C.GL_VERTEX_SHADER, """
                #version 330 core
                layout(location=0) in vec2 pos;layout(location=1) in vec2 uv;layout(location=2) in vec4 tint;\
                uniform vec2 viewport;out vec2 tex;out vec4 color;\
                void main(){gl_Position=vec4(pos.x/viewport.x*2.-1.,1.-pos.y/viewport.y*2.,0,1);tex=uv;color=tint;}""");
        int fshader = 0;
        try {
            fshader = shader(GL33C.GL_FRAGMENT_SHADER, """
                    #version 330 core
                    in vec2 tex;in vec4 color;uniform sampler2D image;out vec4 outColor;\
                    void main(){outColor=texture(image,tex)*color;}""");
            program = GL33C.glCreateProgram();
            GL33C.glAttachShader(program, vshader);
            GL33C.glAttachShader(program, fshader);
            GL33C.glLinkProgram(program);
            if (GL33C.glGetProgrami(program, GL33C.GL_LINK_STATUS) == 0)
                throw new IllegalStateException(GL33C.glGetProgramInfoLog(program));
        } finally {
            GL33C.glDeleteShader(vshader);
            if (fshader != 0) GL33C.glDeleteShader(fshader);
        }

        vao = GL33C.glGenVertexArrays();
        vbo = GL33C.glGenBuffers();
    GL33C.glBindVertexArray(vao);
    GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, vbo);
    GL33C.glEnableVertexAttribArray(0);
        GL33C.glVertexAttribPointer(0, 2, GL33C.GL_FLOAT, false, 32, 0L);
    GL33C.glEnableVertexAttribArray(1);
        GL33C.glVertexAttribPointer(1, 2, GL33C.GL_FLOAT, false, 32, 8L);
    GL33C.glEnableVertexAttribArray(2);
        GL33C.glVertexAttribPointer(2, 4, GL33C.GL_FLOAT, false, 32, 16L);
    }

    private static int shader(int type, String source) {
        int id = GL33C.glCreateShader(type);
        GL33C.glShaderSource(id, source);
        GL33C.glCompileShader(id);
        if (GL33C.glGetShaderi(id, GL33C.GL_COMPILE_STATUS) == 0) {
            var log = GL33C.glGetShaderInfoLog(id);
            GL33C.glDeleteShader(id);
            throw new IllegalStateException(log);
        }
        return id;
    }

    private Texture upload(BufferedImage image) {
    var width = image.getWidth();
    var height = image.getHeight();
    var pixels = MemoryUtil.memAlloc(width * height * 4);
    var previousUnpackBuffer = GL33C.glGetInteger(GL33C.GL_PIXEL_UNPACK_BUFFER_BINDING);
    int[] names = {
        GL33C.GL_UNPACK_ALIGNMENT, GL33C.GL_UNPACK_ROW_LENGTH,
        GL33C.GL_UNPACK_SKIP_ROWS, GL33C.GL_UNPACK_SKIP_PIXELS
    };
    int[] previousValues = new int[names.length];
    for (int i = 0; i < names.length; i++) {
        previousValues[i] = GL33C.glGetInteger(names[i]);
    }
    int texture = GL33C.glGenTextures();
    try {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                var argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb)
                        .put((byte) (argb >>> 24));
            }
        pixels.flip();
        GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, 0);
        for (int name : names)
            GL33C.glPixelStorei(name, name == GL33C.GL_UNPACK_ALIGNMENT ? 4 : 0);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8, width, height, 0,
                GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
            return new Texture(texture, width, height);
        } catch (RuntimeException ex) {
            GL33C.glDeleteTextures(texture);
            throw ex;
        } finally {
            for (int i = 0; i < names.length; i++)
                GL33C.glPixelStorei(names[i], previousValues[i]);
            GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, previousUnpackBuffer);
            MemoryUtil.memFree(pixels);
        }
    }

    private void flush() {
        if (vertices.position() == 0) return;
        GL33C.glUseProgram(program);
        GL33C.glBindVertexArray(vao);
        GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, vbo);
        vertices.flip();
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, bound);
        GL33C.glBufferData(GL33C.GL_ARRAY_BUFFER, vertices, GL33C.GL_STREAM_DRAW);
        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, vertices.remaining() / 8);
        vertices.clear();
    }

    private void vertex(float x, float y, float u, float v, int argb) {
        vertices.put(x).put(y).put(u).put(v)
                .put(((argb >> 16) & 255) / 255f).put(((argb >> 8) & 255) / 255f)
                .put((argb & 255) / 255f).put((argb >>> 24) / 255f);
    }

    private void quad(Texture texture, float x, float y, float w, float h,
                      float u0, float v0, float u1, float v1, int c0, int c1) {
        if (w <= 0 || h <= 0) return;
        if (bound != texture.id || vertices.remaining() < 6 * 8) {
            flush();
            bound = texture.id;
        }
        vertex(x, y, u0, v0, c0);
        vertex(x, y + h, u0, v1, c1);
        vertex(x + w, y + h, u1, v1, c1);
        vertex(x, y, u0, v0, c0);
        vertex(x + w, y + h, u1, v1, c1);
        vertex(x + w, y, u1, v0, c0);
    }

    // Converts a GUI coordinate to a whole backbuffer-pixel coordinate.
    private float toPx(float v) { return Math.round(v * scale); }

    @Override
    public void rect(int x, int y, int w, int h, int color) {
        gradV(x, y, w, h, color, color);
    }

    private void shape(int kindIndex, float x, float y, float w, float h,
                float primary, float secondary, int top, int bottom) {
        flush();
        var left = toPx(x);
        var topEdge = toPx(y);
        var pixelW = toPx(x + w) - left;
        var pixelH = toPx(y + h) - topEdge;
        shapes.draw(this.pixelW, this.pixelH, kindIndex, left, topEdge, pixelW, pixelH,
                primary * scale, secondary * scale, Math.max(1f, scale), top, bottom);
    }

    @Override public void gradV(int x, int y, int w, int h, int top, int bottom) {
        shape(0, x, y, w, h, 0, 0, top, bottom);
    }

    @Override public void rrect(int x, int y, int w, int h, int primary, int secondary, int c0, int c1) {
        shape(0, x, y, w, h, primary, secondary, c0, c1);
    }

    @Override public void ring(int x, int y, int w, int h, int r, int c) {
        shape(1, x, y, w, h, r, r, c, c);
    }

    @Override public void glass(int x, int y, int w, int h, int r, int in, int fill) {
        shape(12, x, y, w, h, r, r, in, fill);
    }

    @Override public void inset(int x, int y, int w, int h, int r, int shadow, int light) {
        shape(13, x, y, w, h, r, r, shadow, light);
    }

    @Override public void disc(float cx, float cy, float r, int color) {
        shape(2, cx - r, cy - r, 2 * r, 2 * r, 0, 0, color, color);
    }

    @Override public void star(float cx, float cy, float size, int color) {
        shape(3, cx - size / 2f, cy - size / 2f, size, size, 0, 0, color, color);
    }

    @Override public void chevron(float cx, float cy, float stroke, int color) {
        flush();
        var left = toPx(cx - 3.5f);
        var top = toPx(cy - 2f);
        shapes.draw(pixelW, pixelH, 4, left, top, 7 * scale, 4 * scale, stroke, 0, 0, color, color);
    }

    @Override public void icon(int glyphName, float x, float y, float size, int color) {
        shape(5 + glyphName, x - size / 2f, y - size / 2f, size, size, 0, 0, color, color);
    }

    @Override
    public void text(String s, float x, float y, int color) {
        drawText(s, x, y, color, atlas, glyphs);
    }

    @Override
    public void title(String s, float x, float y, int color) {
        drawText(s, x, y, color, titleAtlas, titleGlyphs);
    }

    @Override
    public void brand(String s, float x, float y, int color) {
        drawText(s, x, y, color, brandAtlas, brandGlyphs);
    }

    private void drawText(String s, float x, float y, int color,
                          Raster.Atlas atlas, Texture texture) {
        var cx = toPx(x);
        var baseline = Math.round(y * scale + atlas.cap / 2f);
        for (int i = 0; i < s.length(); i++) {
            var ch = s.charAt(i);
            if (ch >= 127 || atlas.glyph[ch] == null) ch = '?';
            var glyph = atlas.glyph[ch];
            quad(texture, Math.round(cx + glyph.ox), Math.round(baseline + glyph.oy),
                    glyph.w, glyph.h,
                    glyph.x / (float) texture.width, glyph.y / (float) texture.height,
                    (glyph.x + glyph.w) / (float) texture.width,
                    (glyph.y + glyph.h) / (float) texture.height, color, color);
            cx += glyph.adv;
        }
    }

    @Override
    public float textW(String s) {
        return atlas.width(s) / scale;
    }

    @Override
    public void clip(int x, int y, int w, int h) {
        flush();
        var next = new Rectangle((int) toPx(x), (int) toPx(y),
                Math.max(0, (int) (toPx(x + w) - toPx(x))), Math.max(0, (int) (toPx(y + h) - toPx(y))));
        if (!clips.isEmpty()) next = clips.peek().intersection(next);
        clips.push(next);
        applyClip();
    }

    @Override
    public void unclip() {
        flush();
        if (!clips.isEmpty()) clips.pop();
        applyClip();
    }

    private void applyClip() {
        if (clips.isEmpty()) {
            GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
            return;
        }
        var clip = clips.peek();
        GL33C.glEnable(GL33C.GL_SCISSOR_TEST);
        // GUI coordinates are top-left; OpenGL scissor coordinates are bottom-left.
        GL33C.glScissor(clip.x, pixelH - clip.y - Math.max(0, clip.height),
                Math.max(0, clip.width), Math.max(0, clip.height));
    }

    private void releaseTextures() {
        if (glyphs != null) GL33C.glDeleteTextures(glyphs.id);
        if (titleGlyphs != null) GL33C.glDeleteTextures(titleGlyphs.id);
        if (brandGlyphs != null) GL33C.glDeleteTextures(brandGlyphs.id);
        glyphs = titleGlyphs = brandGlyphs = null;
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        releaseTextures();
        shapes.close();
        if (vbo != 0) GL33C.glDeleteBuffers(vbo);
        if (vao != 0) GL33C.glDeleteVertexArrays(vao);
        if (program != 0) GL33C.glDeleteProgram(program);
        program = vao = vbo = 0;
        MemoryUtil.memFree(vertices);
    }
}
