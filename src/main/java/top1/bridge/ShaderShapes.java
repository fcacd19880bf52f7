package top1.bridge;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.GL33C;

import top1.gui.Shaders;

final class ShaderShapes implements AutoCloseable {

private Shaders.Prog program;
    private int vao;

    static String source(String name) {
        try (var input = ShaderShapes.class.getResourceAsStream("/assets/astra/shaders/" + name)) {
            if (input == null) throw new IllegalStateException("Missing GUI shader " + name);
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    void draw(int width, int height, int kind, float x, float y, float w, float h,
              float radius, float second, float grain, int topArgb, int bottomArgb) {
        if (w <= 0 || h <= 0) return;
        if (program == null) {
            program = Shaders.make(source("gui_shapes.vsh"), source("gui_shapes.fsh"));
            vao = GL33C.glGenVertexArrays();
        }
        program.use();
        program.f("Viewport", width, height);
        program.f("Box", x, y, w, h);
        program.f("Params", radius, second, grain);
        program.sampler("Shape", kind);
        color("Top", topArgb);
        color("Bottom", bottomArgb);
        GL33C.glBindVertexArray(vao);
        GL33C.glDrawArrays(GL33C.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void color(String name, int argb) {
        program.f(name, ((argb >> 16) & 255) / 255f, ((argb >> 8) & 255) / 255f,
                (argb & 255) / 255f, (argb >>> 24) / 255f);
    }

    @Override
    public void close() {
        if (program != null) {
            program.close();
            program = null;
        }
        if (vao != 0) {
            GL33C.glDeleteVertexArrays(vao);
            vao = 0;
        }
    }
}
