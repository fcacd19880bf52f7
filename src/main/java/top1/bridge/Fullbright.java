/*
 * Clears the lightmap texture to solid white on each apply and remembers which lightmap it
 * changed, so reset can call method_3314 on it. After one failure, apply does nothing until reset.
 */
package top1.bridge;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_310;
import net.minecraft.class_765;

final class Fullbright {
    private class_765 modifiedLightmap;
    private boolean failed;

    void apply() {
        if (failed) return;
        class_765 lightmap = class_310.method_1551().field_1773.method_22974();
        try {
            GpuTexture texture = lightmap.method_71650().texture();
            // 0xFFFFFFFF sets every channel to its maximum.
            RenderSystem.getDevice().createCommandEncoder().clearColorTexture(texture, 0xFFFFFFFF);
            modifiedLightmap = lightmap;
        } catch (RuntimeException exception) {
            failed = true;
            resetLightmap();
            System.err.println("[Astra] Fullbright could not clear the lightmap: " + exception);
        }
    }

    void reset() {
        resetLightmap();
        failed = false;
    }

    private void resetLightmap() {
        if (modifiedLightmap == null) return;
        modifiedLightmap.method_3314();
        modifiedLightmap = null;
    }
}
