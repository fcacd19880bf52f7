/*
 * Reads a static boolean field of class_758 by reflection on every tick and calls
 * class_758.method_63521 whenever that field reads true, remembering the first value seen. reset
 * calls the method again if the field no longer matches the remembered value, then forgets it.
 * beforeTerrain and afterTerrain forward to a SodiumTerrainFog connection that exists only when
 * the sodium mod is loaded.
 */
package top1.bridge;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_758;

final class NoFog {
    /**
     * Once unavailable is set by a failure, tick returns immediately for the rest of the object's
     * life.
     */
    private Field fogEnabled; private Boolean originalState; private boolean unavailable;
    private SodiumTerrainFog sodium; private boolean checkedSodium;

    void tick() {
        if (unavailable) return;
        try {
            if (fogEnabled == null) {
                fogEnabled = class_758.class.getDeclaredField("field_54018");
                fogEnabled.setAccessible(true);
            }
            boolean enabled = fogEnabled.getBoolean(null);
            // Only the first value after construction or a reset is kept as the state to restore.
            if (originalState == null) originalState = enabled;
            if (enabled) class_758.method_63521();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            unavailable = true;
            System.err.println("[Astra] No Fog could not access the Minecraft fog toggle: " + exception);
        }
    }

    void beforeTerrain() {
        if (!checkedSodium) {
            checkedSodium = true;
            // The mod check runs only once; if connect yields null, both terrain hooks do nothing.
            if (FabricLoader.getInstance().isModLoaded("sodium")) sodium = SodiumTerrainFog.connect();
        }
        if (sodium != null) sodium.beforeTerrain();
    }

    void afterTerrain() { if (sodium != null) sodium.afterTerrain(); }

    void reset() {
        afterTerrain();
        // fogEnabled is always set whenever originalState is, because the state is recorded only
        // after the field lookup succeeds.
        if (originalState == null) return;
        try {
            if (fogEnabled.getBoolean(null) != originalState) class_758.method_63521();
        } catch (IllegalAccessException exception) {
            System.err.println("[Astra] No Fog could not restore the Minecraft fog toggle: " + exception);
        } finally {
            // Cleared even if the restore fails, so the next tick records a fresh state.
            originalState = null;
        }
    }
}
