package top1.bridge;

import net.minecraft.class_10868;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL33C;

import top1.gui.Fx;
import top1.gui.Shaders;

final class GuiBackdrop implements AutoCloseable {
    private final HudBackdrop blur = new HudBackdrop();
    private boolean columns;
    private Shaders.Prog copy;

    void columns(boolean enabled) { columns = enabled; }

    void draw(class_310 client, int width, int height, int resolutionX, int resolutionY) {
        if (!(client.method_1522().method_30277() instanceof class_10868 source)) return;
        drawTexture(source.method_68427(), width, height, resolutionX, resolutionY);
    }

    void drawTexture(int texture, int width, int height, int resolutionX, int resolutionY) {
        Fx.begin(resolutionX, resolutionY);
        blur.renderTexture(texture, width, height, () -> {
            if (!blur.available()) return;
            if (copy == null) copy = Shaders.make(ShaderShapes.source("gui_atmosphere.vsh"),
                ShaderShapes.source("gui_atmosphere.fsh"));
            copy.use();
            copy.sampler("image", 1);
            copy.f("size", width, height);
            GL33C.glDisable(GL33C.GL_BLEND);
            GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
            GL33C.glEnable(GL33C.GL_BLEND);
        });
    }

    @Override public void close() {
        blur.close();
        if (copy != null) { copy.close(); copy = null; }
    }
}
