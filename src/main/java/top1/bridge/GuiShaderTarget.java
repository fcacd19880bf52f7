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
        int previousDraw = GL33C.glGetInteger(36006), previousRead = GL33C.glGetInteger(36010),
            program = GL33C.glGetInteger(35725), vertexArray = GL33C.glGetInteger(34229),
            buffer = GL33C.glGetInteger(34964);
        int[] viewport = new int[4], scissor = new int[4];
        GL33C.glGetIntegerv(2978, viewport);
        GL33C.glGetIntegerv(3088, scissor);
        boolean blend = GL33C.glIsEnabled(3042), scissorTest = GL33C.glIsEnabled(3089),
            depth = GL33C.glIsEnabled(2929), cull = GL33C.glIsEnabled(2884),
            sRgb = GL33C.glIsEnabled(36281);
        int sourceRgb = GL33C.glGetInteger(32969), destinationRgb = GL33C.glGetInteger(32968),
            sourceAlpha = GL33C.glGetInteger(32971), destinationAlpha = GL33C.glGetInteger(32970),
            rgbEquation = GL33C.glGetInteger(32777), alphaEquation = GL33C.glGetInteger(34877);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer mask = stack.malloc(4);
            GL33C.glGetBooleanv(3107, mask);
            try {
                resize(requestedWidth, requestedHeight);
                GL33C.glBindFramebuffer(36009, framebuffer);
                GL33C.glViewport(0, 0, requestedWidth, requestedHeight);
                GL33C.glDisable(2929);
                GL33C.glDisable(2884);
                GL33C.glDisable(3089);
                GL33C.glDisable(36281);
                GL33C.glColorMask(true, true, true, true);
                GL33C.glEnable(3042);
                GL33C.glBlendEquation(32774);
                GL33C.glBlendFuncSeparate(770, 771, 1, 771);
                GL33C.glClearBufferfv(6144, 0, new float[4]);
                Fx.resolution(requestedWidth, requestedHeight);
                draw.run();
            } finally {
                GL33C.glColorMask(mask.get(0) != 0, mask.get(1) != 0, mask.get(2) != 0, mask.get(3) != 0);
                GL33C.glBlendEquationSeparate(rgbEquation, alphaEquation);
                GL33C.glBlendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
                restore(3042, blend);
                restore(3089, scissorTest);
                restore(2929, depth);
                restore(2884, cull);
                restore(36281, sRgb);
                GL33C.glScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
                GL33C.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
                GL33C.glBindVertexArray(vertexArray);
                GL33C.glBindBuffer(34962, buffer);
                GL33C.glUseProgram(program);
                GL33C.glBindFramebuffer(36009, previousDraw);
                GL33C.glBindFramebuffer(36008, previousRead);
            }
        }
    }

    private void resize(int requestedWidth, int requestedHeight) {
        if (framebuffer != 0 && width == requestedWidth && height == requestedHeight) return;
        releaseTarget();
        Surface surface = new Surface(requestedWidth, requestedHeight);
        try {
            framebuffer = GL33C.glGenFramebuffers();
            GL33C.glBindFramebuffer(36009, framebuffer);
            GL33C.glFramebufferTexture2D(36009, 36064, 3553, surface.glId, 0);
            int status = GL33C.glCheckFramebufferStatus(36009);
            if (status != 36053) throw new IllegalStateException("GUI framebuffer status 0x" + Integer.toHexString(status));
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
