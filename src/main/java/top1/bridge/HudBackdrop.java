/*
 * Blurs a scene texture at quarter resolution and leaves the result bound on texture unit 1 while
 * a caller's draw callback runs. render takes the scene texture from
 * client.method_1522().method_30277() when it is a class_10868 and otherwise just draws.
 * renderTexture saves the draw framebuffer, the active unit and the texture and sampler bindings
 * on units 0 and 1. It then runs a horizontal and a vertical pass through two texture-backed
 * framebuffers, sets Fx.hudBackdrop around the draw and restores the saved state afterward. A
 * runtime error during setup sets failed for good and frees the GL objects, so later calls draw
 * without blur; allocate and free are static so other code can reuse them.
 */
package top1.bridge;

import java.util.Arrays;

import net.minecraft.class_10868;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL33C;

import top1.gui.Fx;
import top1.gui.Shaders;

final class HudBackdrop implements AutoCloseable {
    /**
     * Separable Gaussian: each pass uses five fetches at fractional offsets, which with the linear
     * filtering set in allocate blend neighbouring texels, and the weights .227027 + 2×.316216 +
     * 2×.070270 sum to 1.
     */
    private static final String BLUR = """
            #version 330 core
            uniform sampler2D uScene;
            uniform vec2 uSize,uStep;
            out vec4 color;
            void main() {
              vec2 uv=gl_FragCoord.xy/uSize;
              vec3 result=texture(uScene,uv).rgb*.227027;
              result+=(texture(uScene,uv+uStep*1.384615).rgb+texture(uScene,uv-uStep*1.384615).rgb)*.316216;
              result+=(texture(uScene,uv+uStep*3.230769).rgb+texture(uScene,uv-uStep*3.230769).rgb)*.070270;
              color=vec4(result,1.);
            }""";

    /**
     * Index 0 holds the horizontal pass and index 1 the final vertical result; each texture is
     * attached to the framebuffer at the same index.
     */
    private final int[] textures = new int[2];
    private final int[] targets = new int[2];
    private Shaders.Prog program;
    private int width;
    private int height;
    private boolean failed;

    /**
     * False until surfaces are allocated, and always false after a failure.
     */
    boolean available() { return !failed && width > 0 && height > 0; }

    void render(class_310 client, int screenWidth, int screenHeight, boolean blur, Runnable draw) {
        if (blur && !failed && client.method_1522().method_30277() instanceof class_10868 view) {
            renderTexture(view.method_68427(), screenWidth, screenHeight, draw);
        } else {
            draw.run();
        }
    }

    void renderTexture(int sceneTexture, int screenWidth, int screenHeight, Runnable draw) {
        if (failed) {
            draw.run();
            return;
        }
        // Saved so the caller's bindings can be put back even if setup or the draw throws.
        int framebuffer = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
        int activeTexture = GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
        GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
        int texture1 = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
        int sampler1 = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
        GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
        int texture0 = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
        int sampler0 = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
        try {
            try {
                // Quarter size rounded up and at least 1; for example 1918×1080 becomes 480×270.
                resize(Math.max(1, (screenWidth + 3) / 4), Math.max(1, (screenHeight + 3) / 4));
                GL33C.glBindSampler(0, 0);
                GL33C.glDisable(GL33C.GL_BLEND);
                GL33C.glViewport(0, 0, width, height);
                if (program == null) program = Shaders.make(
                        "#version 330 core\nvoid main(){ vec2 p=vec2((gl_VertexID<<1)&2,gl_VertexID&2); gl_Position=vec4(p*2.-1.,0.,1.); }",
                        BLUR);
                program.use();
                program.sampler("uScene", 0);
                // uv is gl_FragCoord divided by the small target's size, so the first pass samples
                // the whole scene, downscaled.
                program.f("uSize", width, height);
                // Step is one texel of the small target: horizontal from the scene into
                // textures[0], then vertical from textures[0] into textures[1].
                pass(0, sceneTexture, 1f / width, 0);
                pass(1, textures[0], 0, 1f / height);
                // Leaves the blurred texture on unit 1 with no sampler object, for the draw to
                // read.
                GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                GL33C.glBindSampler(1, 0);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, textures[1]);
                Fx.hudBackdrop(true);
            } catch (RuntimeException error) {
                // Permanent: later calls skip straight to draw.
                failed = true;
                System.err.println("[Astra] HUD backdrop failed: " + error);
                close();
            } finally {
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
                GL33C.glViewport(0, 0, screenWidth, screenHeight);
                GL33C.glEnable(GL33C.GL_BLEND);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture0);
                GL33C.glBindSampler(0, sampler0);
            }
            // Runs whether or not the blur succeeded; Fx.hudBackdrop is only set to true on
            // success.
            draw.run();
        } finally {
            Fx.hudBackdrop(false);
            GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture1);
            GL33C.glBindSampler(1, sampler1);
            GL33C.glActiveTexture(activeTexture);
        }
    }

    /**
     * Binds the source on the currently active unit, which is unit 0 at this point, matching
     * uScene's sampler index.
     */
    private void pass(int index, int texture, float stepX, float stepY) {
        GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, targets[index]);
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, texture);
        program.f("uStep", stepX, stepY);
        GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
    }

    private void resize(int width, int height) {
        // Reallocates only when the quarter size changes, freeing the old objects first.
        if (this.width == width && this.height == height) return;
        releaseSurfaces();
        allocate(textures, targets, width, height, "HUD blur");
        this.width = width;
        this.height = height;
    }

    // Fills both arrays with linear, edge-clamped colour textures of the size, each bound to its own framebuffer.
    static void allocate(int[] textures, int[] targets, int width, int height, String name) {
        for (int i = 0; i < textures.length; i++) {
            textures[i] = GL33C.glGenTextures();
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, textures[i]);
            GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8, width, height, 0,
                    GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, 0L);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_LINEAR);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_LINEAR);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);

            targets[i] = GL33C.glGenFramebuffers();
            GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, targets[i]);
            GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0,
                    GL33C.GL_TEXTURE_2D, textures[i], 0);
            // The exception leaves this framebuffer bound; renderTexture catches it and its
            // finally block restores the saved binding.
            if (GL33C.glCheckFramebufferStatus(GL33C.GL_DRAW_FRAMEBUFFER) != GL33C.GL_FRAMEBUFFER_COMPLETE)
                throw new IllegalStateException("Incomplete " + name + " framebuffer");
        }
    }

    private void releaseSurfaces() {
        free(textures, targets);
        // Zero size makes available false and forces allocation on the next resize.
        width = height = 0;
    }

    // Deletes what allocate made, leaving both arrays zeroed.
    static void free(int[] textures, int[] targets) {
        GL33C.glDeleteFramebuffers(targets);
        GL33C.glDeleteTextures(textures);
        Arrays.fill(targets, 0);
        Arrays.fill(textures, 0);
    }

    /**
     * Safe to call repeatedly: the program is cleared after closing, and deleting zeroed names is
     * ignored by GL.
     */
    @Override public void close() {
        if (program != null) {
            program.close();
            program = null;
        }
        releaseSurfaces();
    }
}
