package top1.bridge;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10868;
import net.minecraft.class_11228;
import net.minecraft.class_11246;
import net.minecraft.class_11659;
import net.minecraft.class_11684;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.minecraft.class_6367;
import net.minecraft.class_758;

import org.joml.Matrix3x2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeWin32;
import org.lwjgl.system.MemoryStack;

final class StreamSpoofer implements AutoCloseable {
    final StreamWindowMode windowMode = new StreamWindowMode();
    private StreamCaptureWindow window;
    private class_6367 surface;
    private int framebuffer;
    private final StreamReadback readback = new StreamReadback();
    private int program;
    private int vao;
    private final List<Integer> textures = new ArrayList<>();
    private final List<Consumer<class_332>> icons = new ArrayList<>();
    private class_11246 iconState;
    private class_11228 iconRenderer;
    private class_758 projection;
    private boolean frame;
    private boolean redirectIcons;
    private long lastPresent;
    private String failure;
    private long independentLayers;
    private long missedTextures;

    boolean openLayer() {
        if (frame) return false;
        begin(true);
        if (frame) independentLayers++;
        return frame;
    }

    void closeLayer(boolean opened) {
        if (opened) end();
    }

    boolean enable() {
        try {
            if (!System.getProperty("os.name", "").startsWith("Windows")) {
                throw new IllegalStateException("Stream Spoofer requires Windows 10 2004+ or Windows 11");
            }
            if (!StreamFrameHooks.available()) {
                throw new IllegalStateException("Stream render hooks are unavailable");
            }
            long source = class_310.method_1551().method_22683().method_4490();
            windowMode.enable(source);
            if (window == null) {
                window = new StreamCaptureWindow(GLFWNativeWin32.glfwGetWin32Window(source));
            }
            failure = null;
            return true;
        } catch (RuntimeException | LinkageError exception) {
            fail(exception);
            return false;
        }
    }

    void begin(boolean active) {
        frame = false;
        textures.clear();
        icons.clear();
        if (!active) {
            if (window != null) window.hide();
            return;
        }
        if (failure != null || window == null && !enable()) return;
        long source = class_310.method_1551().method_22683().method_4490();
        if (GLFW.glfwGetWindowMonitor(source) != 0) {
            try {
                windowMode.enable(source);
            } catch (RuntimeException exception) {
                fail(exception);
                return;
            }
        }
        try {
            windowMode.ensureComposited(source);
        } catch (RuntimeException exception) {
            fail(exception);
            return;
        }
        if (GLFW.glfwGetWindowAttrib(source, GLFW.GLFW_ICONIFIED) != 0) {
            window.hide();
            return;
        }
        int width;
        int height;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer surfaceWidth = stack.mallocInt(1);
            IntBuffer surfaceHeight = stack.mallocInt(1);
            GLFW.glfwGetFramebufferSize(source, surfaceWidth, surfaceHeight);
            width = surfaceWidth.get(0);
            height = surfaceHeight.get(0);
        }
        if (width <= 0 || height <= 0) {
            window.hide();
            return;
        }
        try {
            RenderSystem.assertOnRenderThread();
            readback.poll(window::publish);
            if (surface == null || surface.field_1482 != width || surface.field_1481 != height) {
                releaseSurface();
                surface = new class_6367("Astra Stream Spoofer", width, height, true);
                if (!(surface.method_30277() instanceof class_10868)) {
                    throw new IllegalStateException("OpenGL renderer required");
                }
            }
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            encoder.clearColorTexture(surface.method_30277(), 0);
            encoder.clearDepthTexture(surface.method_30278(), 1);
            frame = true;
        } catch (RuntimeException | LinkageError exception) {
            fail(exception);
        }
    }

    class_276 target() {
        return frame ? surface : null;
    }

    Object guiTarget(Object original) {
        return redirectIcons && frame ? surface : original;
    }

    void texture(int id) {
        if (!frame) {
            missedTextures++;
            return;
        }
        textures.add(id);
        try {
            compositeTextures();
        } catch (RuntimeException | LinkageError exception) {
            fail(exception);
        } finally {
            textures.clear();
        }
    }

    void icons(class_332 guiGraphics, Consumer<class_332> renderer) {
        if (!frame) return;
        Matrix3x2f transform = new Matrix3x2f(guiGraphics.method_51448());
        icons.add(graphics -> {
            graphics.method_51448().pushMatrix().set(transform);
            try {
                renderer.accept(graphics);
            } finally {
                graphics.method_51448().popMatrix();
            }
        });
    }

    void end() {
        if (!frame) return;
        try {
            compositeTextures();
            if (!icons.isEmpty()) drawIcons();
            readback.poll(window::publish);
            long now = System.nanoTime();
            if (now - lastPresent >= 16_000_000) {
                readPixels();
                lastPresent = now;
                readback.poll(window::publish);
            }
        } catch (RuntimeException | LinkageError exception) {
            fail(exception);
        } finally {
            frame = false;
            textures.clear();
            icons.clear();
        }
    }

    private void drawIcons() {
        try {
            class_310 client = class_310.method_1551();
            if (iconRenderer == null) {
                Object guiRenderer = field(client.field_1773, "field_59965");
                iconState = new class_11246();
                iconRenderer = new class_11228(iconState,
                        (class_4597.class_4598) field(guiRenderer, "field_59917"),
                        (class_11659) field(guiRenderer, "field_62147"),
                        (class_11684) field(guiRenderer, "field_62148"),
                        List.of());
                projection = new class_758();
            }
            class_332 icons = new class_332(client, iconState, 0, 0);
            for (Consumer<class_332> icon : this.icons) icon.accept(icons);
            RenderSystem.backupProjectionMatrix();
            GpuTextureView colorOverride = RenderSystem.outputColorTextureOverride;
            GpuTextureView depthOverride = RenderSystem.outputDepthTextureOverride;
            redirectIcons = true;
            try {
                iconRenderer.method_70890(projection.method_71109(class_758.class_4596.field_60101));
            } finally {
                redirectIcons = false;
                RenderSystem.outputColorTextureOverride = colorOverride;
                RenderSystem.outputDepthTextureOverride = depthOverride;
                RenderSystem.restoreProjectionMatrix();
                iconState.method_70926();
            }
            iconRenderer.method_70879();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Minecraft 1.21.11 GUI renderer layout mismatch", exception);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void bindSurface() {
        if (framebuffer == 0) framebuffer = glGenFramebuffers();
        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D,
                ((class_10868) surface.method_30277()).method_68427(), 0);
        if (glCheckFramebufferStatus(GL_FRAMEBUFFER) != GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Stream framebuffer is incomplete");
        }
    }

    private void compositeTextures() {
        if (textures.isEmpty()) return;

        int previousRead = glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
        int previousDraw = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        int previousProgram = glGetInteger(GL_CURRENT_PROGRAM);
        int previousVao = glGetInteger(GL_VERTEX_ARRAY_BINDING);
        int previousActiveTexture = glGetInteger(GL_ACTIVE_TEXTURE);
        glActiveTexture(GL_TEXTURE0);
        int previousTexture = glGetInteger(GL_TEXTURE_BINDING_2D);
        int previousSampler = glGetInteger(GL_SAMPLER_BINDING);
        int[] previousViewport = new int[4];
        glGetIntegerv(GL_VIEWPORT, previousViewport);
        int previousBlendSourceRgb = glGetInteger(GL_BLEND_SRC_RGB);
        int previousBlendDestinationRgb = glGetInteger(GL_BLEND_DST_RGB);
        int previousBlendSourceAlpha = glGetInteger(GL_BLEND_SRC_ALPHA);
        int previousBlendDestinationAlpha = glGetInteger(GL_BLEND_DST_ALPHA);
        int previousBlendEquationRgb = glGetInteger(GL_BLEND_EQUATION_RGB);
        int previousBlendEquationAlpha = glGetInteger(GL_BLEND_EQUATION_ALPHA);
        int[] previousState = {
                GL_BLEND, GL_DEPTH_TEST, GL_CULL_FACE, GL_SCISSOR_TEST,
                GL_FRAMEBUFFER_SRGB, GL_STENCIL_TEST, GL_RASTERIZER_DISCARD, GL_COLOR_LOGIC_OP
        };
        boolean[] previousEnabled = new boolean[previousState.length];
        for (int index = 0; index < previousState.length; index++) {
            previousEnabled[index] = glIsEnabled(previousState[index]);
        }

        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer colorMask = stack.malloc(4);
            glGetBooleanv(GL_COLOR_WRITEMASK, colorMask);
            try {
                if (program == 0) {
                    int vertex = shader(GL_VERTEX_SHADER,
                            "#version 330 core\n" +
                            "out vec2 uv;" +
                            "void main(){uv=vec2((gl_VertexID<<1)&2,gl_VertexID&2);" +
                            "gl_Position=vec4(uv*2.-1.,0,1);}");
                    int fragment = 0;
                    try {
                        fragment = shader(GL_FRAGMENT_SHADER,
                                "#version 330 core\n" +
                                "in vec2 uv;out vec4 color;uniform sampler2D image;" +
                                "void main(){color=texture(image,uv);}");
                        program = glCreateProgram();
                        glAttachShader(program, vertex);
                        glAttachShader(program, fragment);
                        glLinkProgram(program);
                        if (glGetProgrami(program, GL_LINK_STATUS) == 0) {
                            throw new IllegalStateException(glGetProgramInfoLog(program));
                        }
                    } finally {
                        glDeleteShader(vertex);
                        if (fragment != 0) glDeleteShader(fragment);
                    }
                    vao = glGenVertexArrays();
                }

                bindSurface();
                glViewport(0, 0, surface.field_1482, surface.field_1481);
                int[] forcedDisabled = previousState;
                for (int state : forcedDisabled) glDisable(state);
                glEnable(GL_BLEND);
                // Premultiplied-alpha "over" compositing onto the stream surface.
                glBlendEquation(GL_FUNC_ADD);
                glBlendFuncSeparate(GL_ONE, GL_ONE_MINUS_SRC_ALPHA,
                        GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                glColorMask(true, true, true, true);
                glBindSampler(0, 0);
                glUseProgram(program);
                glUniform1i(glGetUniformLocation(program, "image"), 0);
                glBindVertexArray(vao);
                for (int texture : textures) {
                    glBindTexture(GL_TEXTURE_2D, texture);
                    glDrawArrays(GL_TRIANGLES, 0, 3);
                }
            } finally {
                glColorMask(colorMask.get(0) != 0, colorMask.get(1) != 0,
                        colorMask.get(2) != 0, colorMask.get(3) != 0);
            }
        } finally {
            for (int index = 0; index < previousState.length; index++) {
                if (previousEnabled[index]) glEnable(previousState[index]);
                else glDisable(previousState[index]);
            }
            glBlendEquationSeparate(previousBlendEquationRgb, previousBlendEquationAlpha);
            glBlendFuncSeparate(previousBlendSourceRgb, previousBlendDestinationRgb,
                    previousBlendSourceAlpha, previousBlendDestinationAlpha);
            glViewport(previousViewport[0], previousViewport[1],
                    previousViewport[2], previousViewport[3]);
            glUseProgram(previousProgram);
            glBindVertexArray(previousVao);
            glBindTexture(GL_TEXTURE_2D, previousTexture);
            glBindSampler(0, previousSampler);
            glActiveTexture(previousActiveTexture);
            glBindFramebuffer(GL_READ_FRAMEBUFFER, previousRead);
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, previousDraw);
        }
    }

    private static int shader(int type, String source) {
        int id = glCreateShader(type);
        glShaderSource(id, source);
        glCompileShader(id);
        if (glGetShaderi(id, GL_COMPILE_STATUS) == 0) {
            String error = glGetShaderInfoLog(id);
            glDeleteShader(id);
            throw new IllegalStateException(error);
        }
        return id;
    }

    private void readPixels() {
        int previousRead = glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
        int previousDraw = glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
        int previousPixelBuffer = glGetInteger(GL_PIXEL_PACK_BUFFER_BINDING);
        int[] packState = {GL_PACK_ALIGNMENT, GL_PACK_ROW_LENGTH, GL_PACK_SKIP_ROWS, GL_PACK_SKIP_PIXELS};
        int[] previous = new int[packState.length];
        for (int index = 0; index < packState.length; index++) {
            previous[index] = glGetInteger(packState[index]);
        }
        try {
            bindSurface();
            for (int state : packState) glPixelStorei(state, state == GL_PACK_ALIGNMENT ? 4 : 0);
            readback.submit(surface.field_1482, surface.field_1481);
        } finally {
            for (int index = 0; index < packState.length; index++) {
                glPixelStorei(packState[index], previous[index]);
            }
            glBindBuffer(GL_PIXEL_PACK_BUFFER, previousPixelBuffer);
            glBindFramebuffer(GL_READ_FRAMEBUFFER, previousRead);
            glBindFramebuffer(GL_DRAW_FRAMEBUFFER, previousDraw);
        }
    }

    boolean ready() { return failure == null && window != null; }

    String status() {
        return failure != null ? failure
                : window == null ? "Inactive"
                : window.status() + "; " + readback.status() +
                "; late layers=" + independentLayers + ", missed textures=" + missedTextures;
    }

    private void fail(Throwable exception) {
        failure = "Stream Spoofer: " + exception;
        frame = false;
        if (window != null) {
            window.close();
            window = null;
        }
        windowMode.close();
        releaseSurface();
        System.err.println("[Astra] " + failure);
        Bridge.streamUnavailable(exception.getMessage() == null ? exception.toString() : exception.getMessage());
    }

    void disable() {
        frame = false;
        textures.clear();
        icons.clear();
        if (window != null) {
            window.close();
            window = null;
        }
        windowMode.close();
        releaseSurface();
        if (iconRenderer != null) {
            iconRenderer.close();
            iconRenderer = null;
        }
        if (projection != null) {
            projection.close();
            projection = null;
        }
        if (program != 0) {
            glDeleteProgram(program);
            program = 0;
        }
        if (vao != 0) {
            glDeleteVertexArrays(vao);
            vao = 0;
        }
        failure = null;
    }

    private void releaseSurface() {
        readback.close();
        if (framebuffer != 0) {
            glDeleteFramebuffers(framebuffer);
            framebuffer = 0;
        }
        if (surface != null) {
            surface.method_1238();
            surface = null;
        }
    }

    @Override
    public void close() {
        disable();
    }
}
