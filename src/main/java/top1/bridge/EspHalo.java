package top1.bridge;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryUtil;

import top1.gui.Shaders;

/** The ESP glow: outline, chams and a blurred halo built from the frame's entity mask. */
final class EspHalo implements AutoCloseable {
    record Options(float fill, float intensity, float radius, float thickness, int outlineColor, int glowColor,
                   int chamsColor, boolean glowGradient, boolean chamsGradient, boolean throughWalls,
                   boolean chamsThroughWalls) {}

    private static final String VS =
            "#version 330 core\nvoid main(){ vec2 p=vec2((gl_VertexID<<1)&2,gl_VertexID&2); gl_Position=vec4(p*2.-1.,0.,1.); }";
    // The mask where no block is nearer than the entity: its depth against the main framebuffer's.
    private static final String VISIBLE = """
            #version 330 core
            uniform sampler2D uMask,uMaskDepth,uSceneDepth;
            out vec4 color;
            void main() {
              ivec2 p=ivec2(gl_FragCoord.xy);
              color=texelFetch(uMaskDepth,p,0).r<=texelFetch(uSceneDepth,p,0).r+.00001?texelFetch(uMask,p,0):vec4(0.);
            }""";
    // Chams inside the mask (only its unhidden part unless chams show through walls); outside it, an outline of
    // uThickness pixels around the edge mask. Premultiplied.
    private static final String NEAR = """
            #version 330 core
            uniform sampler2D uMask,uChamsMask,uEdgeMask;
            uniform vec2 uSize;
            uniform float uThickness,uFill,uGradient;
            uniform vec3 uOutline,uChams;
            out vec4 color;
            void main() {
              vec2 uv=gl_FragCoord.xy/uSize;
              vec4 m=texture(uChamsMask,uv);
              if(texture(uMask,uv).a>0.){ color=vec4(mix(uChams,m.rgb,uGradient)*uFill*m.a,uFill*m.a); return; }
              float edge=0.;
              int r=int(ceil(uThickness));
              for(int x=-r;x<=r;x++) for(int y=-r;y<=r;y++)
                if(length(vec2(x,y))<=uThickness) edge=max(edge,texture(uEdgeMask,uv+vec2(x,y)/uSize).a);
              color=vec4(uOutline*edge,edge);
            }""";
    private static final String BLUR = """
            #version 330 core
            uniform sampler2D uImage;
            uniform vec2 uSize,uStep;
            uniform float uRadius;
            out vec4 color;
            void main() {
              vec2 uv=gl_FragCoord.xy/uSize;
              float s=max(uRadius*.5,.5),total=0.;
              vec4 sum=vec4(0.);
              for(int i=-24;i<=24;i++){
                if(abs(float(i))>uRadius) continue;
                float w=exp(-float(i*i)/(2.*s*s));
                sum+=texture(uImage,uv+uStep*float(i))*w;
                total+=w;
              }
              color=sum/total;
            }""";
    // The near stage over the halo, which is kept outside the mask.
    private static final String COMPOSITE = """
            #version 330 core
            uniform sampler2D uNear,uWide,uMask;
            uniform vec2 uSize;
            uniform vec3 uGlow;
            uniform float uIntensity,uGradient;
            out vec4 color;
            void main() {
              vec2 uv=gl_FragCoord.xy/uSize;
              vec4 near=texture(uNear,uv),wide=texture(uWide,uv);
              vec3 glow=wide.a>0.?mix(uGlow,wide.rgb/wide.a,uGradient):uGlow;
              float a=wide.a*uIntensity*(1.-texture(uMask,uv).a);
              color=vec4(near.rgb+glow*a*(1.-near.a),near.a+a*(1.-near.a));
            }""";
    private static final String COPY = """
            #version 330 core
            uniform sampler2D uImage;
            uniform vec2 uSize;
            out vec4 color;
            void main() { color=texture(uImage,gl_FragCoord.xy/uSize); }""";

    private static final int NEAR_STAGE = 0, BLURRED = 1, WIDE_STAGE = 2, SHOWN = 3, VISIBLE_STAGE = 4;
    private final int[] textures = new int[5];
    private final int[] targets = new int[5];
    private Shaders.Prog visible, near, blur, composite, copy;
    private int width, height;
    private boolean captured, failed;

    void capture(class_310 client, Options options, GradientOutlineProvider gradient) {
        captured = false;
        class_276 mask = gradient == null ? null : gradient.finishMask();
        if (failed || mask == null || !(mask.method_30277() instanceof class_10868 source)
                || !(mask.method_30278() instanceof class_10868 maskDepth)
                || !(client.method_1522().method_30278() instanceof class_10868 sceneDepth)) return;
        int framebuffer = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL33C.glGetIntegerv(GL33C.GL_VIEWPORT, viewport);
        boolean blend = GL33C.glIsEnabled(GL33C.GL_BLEND);
        try {
            resize(mask.field_1482, mask.field_1481);
            if (near == null) {
                visible = Shaders.make(VS, VISIBLE);
                near = Shaders.make(VS, NEAR);
                blur = Shaders.make(VS, BLUR);
                composite = Shaders.make(VS, COMPOSITE);
                copy = Shaders.make(VS, COPY);
            }
            GL33C.glDisable(GL33C.GL_BLEND);
            GL33C.glViewport(0, 0, width, height);
            int maskTexture = source.method_68427();
            Bridge.ESP_DIAGNOSTICS.stage("mask");

            visible.use();
            visible.sampler("uMaskDepth", 1);
            visible.sampler("uSceneDepth", 2);
            bind(1, maskDepth.method_68427());
            bind(2, sceneDepth.method_68427());
            pass(visible, "uMask", VISIBLE_STAGE, maskTexture);
            int edgeMask = options.throughWalls() ? maskTexture : textures[VISIBLE_STAGE];

            near.use();
            near.f("uSize", width, height);
            near.f("uThickness", options.thickness());
            near.f("uFill", options.fill());
            near.f("uGradient", options.chamsGradient() ? 1 : 0);
            color(near, "uOutline", options.outlineColor());
            color(near, "uChams", options.chamsColor());
            near.sampler("uChamsMask", 1);
            near.sampler("uEdgeMask", 2);
            bind(1, options.chamsThroughWalls() ? maskTexture : textures[VISIBLE_STAGE]);
            bind(2, edgeMask);
            pass(near, "uMask", NEAR_STAGE, maskTexture);
            Bridge.ESP_DIAGNOSTICS.stage("near");

            blur.use();
            blur.f("uSize", width, height);
            blur.f("uRadius", options.radius());
            blur.f("uStep", 1f / width, 0);
            pass(blur, "uImage", BLURRED, edgeMask);
            blur.f("uStep", 0, 1f / height);
            pass(blur, "uImage", WIDE_STAGE, textures[BLURRED]);
            Bridge.ESP_DIAGNOSTICS.stage("wide");

            EspDiagnostics.View view = Bridge.ESP_DIAGNOSTICS.view();
            if (view == EspDiagnostics.View.MASK || view == EspDiagnostics.View.NEAR || view == EspDiagnostics.View.WIDE) {
                copy.use();
                copy.f("uSize", width, height);
                pass(copy, "uImage", SHOWN, view == EspDiagnostics.View.MASK ? maskTexture
                        : textures[view == EspDiagnostics.View.NEAR ? NEAR_STAGE : WIDE_STAGE]);
            } else {
                composite.use();
                composite.f("uSize", width, height);
                composite.f("uIntensity", options.intensity());
                composite.f("uGradient", options.glowGradient() ? 1 : 0);
                color(composite, "uGlow", options.glowColor());
                composite.sampler("uWide", 1);
                composite.sampler("uMask", 2);
                bind(2, maskTexture);
                bind(1, textures[WIDE_STAGE]);
                pass(composite, "uNear", SHOWN, textures[NEAR_STAGE]);
            }
            Bridge.ESP_DIAGNOSTICS.stage("composite");
            captured = true;
            Path path = Bridge.ESP_DIAGNOSTICS.takeCapture();
            if (path != null) writePng(path);
        } catch (RuntimeException | IOException error) {
            failed = true;
            System.err.println("[Astra] ESP glow failed: " + error);
            close();
        } finally {
            GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
            GL33C.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            if (blend) GL33C.glEnable(GL33C.GL_BLEND);
            bind(2, 0);
            bind(1, 0);
            bind(0, 0);
        }
    }

    // Draws this frame's capture once; a frame without a capture (ESP off) draws nothing.
    void draw(class_310 client) {
        if (!captured || failed) return;
        captured = false;
        int framebuffer = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL33C.glGetIntegerv(GL33C.GL_VIEWPORT, viewport);
        boolean blend = GL33C.glIsEnabled(GL33C.GL_BLEND);
        try {
            if (client.method_1522().method_30277() instanceof class_10868 target) {
                int output = GL33C.glGenFramebuffers();
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, output);
                GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0, GL33C.GL_TEXTURE_2D, target.method_68427(), 0);
                draw();
                GL33C.glDeleteFramebuffers(output);
            } else {
                draw();
            }
            Bridge.ESP_DIAGNOSTICS.stage("draw");
        } finally {
            GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
            GL33C.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            if (!blend) GL33C.glDisable(GL33C.GL_BLEND);
            bind(0, 0);
        }
    }

    // Blends the shown stage, premultiplied, over the bound framebuffer.
    private void draw() {
        GL33C.glViewport(0, 0, width, height);
        GL33C.glEnable(GL33C.GL_BLEND);
        GL33C.glBlendFunc(GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);
        copy.use();
        copy.f("uSize", width, height);
        copy.sampler("uImage", 0);
        bind(0, textures[SHOWN]);
        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
    }

    // Draws the program, in use, into a stage, its input on unit 0.
    private void pass(Shaders.Prog program, String sampler, int stage, int input) {
        program.sampler(sampler, 0);
        bind(0, input);
        GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, targets[stage]);
        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
    }

    private static void bind(int unit, int texture) {
        GL33C.glActiveTexture(GL33C.GL_TEXTURE0 + unit);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
        if (unit == 0) return;
        GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
    }

    private static void color(Shaders.Prog program, String name, int rgb) {
        program.f(name, (rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f);
    }

    private void writePng(Path path) throws IOException {
        ByteBuffer pixels = MemoryUtil.memAlloc(width * height * 4);
        try {
            GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, targets[SHOWN]);
            GL33C.glReadPixels(0, 0, width, height, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * width + x) * 4;
                    image.setRGB(x, height - 1 - y, (pixels.get(i + 3) & 255) << 24 | (pixels.get(i) & 255) << 16
                            | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
                }
            }
            ImageIO.write(image, "png", path.toFile());
            System.out.println("[Astra ESP] Capture written: " + path);
        } finally {
            MemoryUtil.memFree(pixels);
        }
    }

    private void resize(int width, int height) {
        if (this.width == width && this.height == height) return;
        release();
        HudBackdrop.allocate(textures, targets, width, height, "ESP glow");
        this.width = width;
        this.height = height;
    }

    private void release() {
        HudBackdrop.free(textures, targets);
        width = height = 0;
    }

    @Override public void close() {
        for (Shaders.Prog program : new Shaders.Prog[] {visible, near, blur, composite, copy}) if (program != null) program.close();
        visible = near = blur = composite = copy = null;
        captured = false;
        release();
    }
}
