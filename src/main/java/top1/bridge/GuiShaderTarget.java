package top1.bridge;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;

import net.minecraft.class_1044;
import net.minecraft.class_10799;
import net.minecraft.class_10868;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryStack;

import top1.gui.Fx;

final class GuiShaderTarget implements AutoCloseable {
    private int framebuffer, width, height, texture;
    private final class_2960 id;

    GuiShaderTarget() { this("gui_shader_target"); }

    GuiShaderTarget(String name) { id = class_2960.method_60655("astra", "runtime/" + name); }

    void render(int requestedWidth, int requestedHeight, Runnable draw) {
        int previousDraw = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING),
            previousRead = GL33C.glGetInteger(GL33C.GL_READ_FRAMEBUFFER_BINDING),
            program = GL33C.glGetInteger(GL33C.GL_CURRENT_PROGRAM),
            vertexArray = GL33C.glGetInteger(GL33C.GL_VERTEX_ARRAY_BINDING),
            buffer = GL33C.glGetInteger(GL33C.GL_ARRAY_BUFFER_BINDING);
        int[] viewport = new int[4], scissor = new int[4];
        GL33C.glGetIntegerv(GL33C.GL_VIEWPORT, viewport);
        GL33C.glGetIntegerv(GL33C.GL_SCISSOR_BOX, scissor);
        boolean blend = GL33C.glIsEnabled(GL33C.GL_BLEND), scissorTest = GL33C.glIsEnabled(GL33C.GL_SCISSOR_TEST),
            depth = GL33C.glIsEnabled(GL33C.GL_DEPTH_TEST), cull = GL33C.glIsEnabled(GL33C.GL_CULL_FACE),
            sRgb = GL33C.glIsEnabled(GL33C.GL_FRAMEBUFFER_SRGB);
        int sourceRgb = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_RGB),
            destinationRgb = GL33C.glGetInteger(GL33C.GL_BLEND_DST_RGB),
            sourceAlpha = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_ALPHA),
            destinationAlpha = GL33C.glGetInteger(GL33C.GL_BLEND_DST_ALPHA),
            rgbEquation = GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_RGB),
            alphaEquation = GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_ALPHA);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer mask = stack.malloc(4);
            GL33C.glGetBooleanv(GL33C.GL_COLOR_WRITEMASK, mask);
            try {
                resize(requestedWidth, requestedHeight);
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
                GL33C.glViewport(0, 0, requestedWidth, requestedHeight);
                GL33C.glDisable(GL33C.GL_DEPTH_TEST);
                GL33C.glDisable(GL33C.GL_CULL_FACE);
                GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
                GL33C.glDisable(GL33C.GL_FRAMEBUFFER_SRGB);
                GL33C.glColorMask(true, true, true, true);
                GL33C.glEnable(GL33C.GL_BLEND);
                GL33C.glBlendEquation(GL33C.GL_FUNC_ADD);
                GL33C.glBlendFuncSeparate(GL33C.GL_SRC_ALPHA, GL33C.GL_ONE_MINUS_SRC_ALPHA,
                    GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);
                GL33C.glClearBufferfv(GL33C.GL_COLOR, 0, new float[4]);
                Fx.resolution(requestedWidth, requestedHeight);
                draw.run();
            } finally {
                GL33C.glColorMask(mask.get(0) != 0, mask.get(1) != 0, mask.get(2) != 0, mask.get(3) != 0);
                GL33C.glBlendEquationSeparate(rgbEquation, alphaEquation);
                GL33C.glBlendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
                restore(GL33C.GL_BLEND, blend);
                restore(GL33C.GL_SCISSOR_TEST, scissorTest);
                restore(GL33C.GL_DEPTH_TEST, depth);
                restore(GL33C.GL_CULL_FACE, cull);
                restore(GL33C.GL_FRAMEBUFFER_SRGB, sRgb);
                GL33C.glScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
                GL33C.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                GL33C.glBindVertexArray(vertexArray);
                GL33C.glBindBuffer(GL33C.GL_ARRAY_BUFFER, buffer);
                GL33C.glUseProgram(program);
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, previousDraw);
                GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, previousRead);
            }
        }
    }

    private void resize(int requestedWidth, int requestedHeight) {
        if (framebuffer != 0 && width == requestedWidth && height == requestedHeight) return;
        releaseTarget();
        Surface surface = new Surface(requestedWidth, requestedHeight);
        try {
            framebuffer = GL33C.glGenFramebuffers();
            GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
            GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0,
                GL33C.GL_TEXTURE_2D, surface.glId, 0);
            int status = GL33C.glCheckFramebufferStatus(GL33C.GL_DRAW_FRAMEBUFFER);
            if (status != GL33C.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("GUI framebuffer status 0x" + Integer.toHexString(status));
            class_310.method_1551().method_1531().method_4616(id, surface);
            width = requestedWidth;
            height = requestedHeight;
            texture = surface.glId;
        } catch (RuntimeException failure) {
            GL33C.glDeleteFramebuffers(framebuffer);
            framebuffer = 0;
            surface.close();
            throw failure;
        }
    }

    void composite(class_332 graphics, int x, int y) {
        if (Bridge.streamProtected()) { Bridge.stream.texture(texture); return; }
        graphics.method_25293(class_10799.field_59968, id, 0, 0, 0, height, x, y, width, -height, width, height, -1);
    }

    private static void restore(int capability, boolean enabled) {
        if (enabled) GL33C.glEnable(capability);
        else GL33C.glDisable(capability);
    }

    private void releaseTarget() {
        if (framebuffer == 0) return;
        GL33C.glDeleteFramebuffers(framebuffer);
        framebuffer = 0;
        class_310.method_1551().method_1531().method_4615(id);
    }

    @Override public void close() { releaseTarget(); Fx.close(); }

    private static final class Surface extends class_1044 {
        final int glId;

        Surface(int requestedWidth, int requestedHeight) {
            GpuDevice device = RenderSystem.getDevice();
            field_56974 = device.createTexture("Astra GUI", 12, TextureFormat.RGBA8,
                requestedWidth, requestedHeight, 1, 1);
            try {
                if (!(field_56974 instanceof class_10868 gpuTexture))
                    throw new IllegalStateException("OpenGL target required for supplied GLSL shaders");
                glId = gpuTexture.method_68427();
                field_60597 = device.createTextureView(field_56974);
            } catch (RuntimeException failure) {
                close();
                throw failure;
            }
        }
    }
}
