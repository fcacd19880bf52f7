package top1.bridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_758;

final class SodiumTerrainFog {
    private final Method instance;
    private final Field terrainFog;
    private final Method cullDistance;
    private final Constructor<?> constructor;
    private Object renderer;
    private Object original;
    private Object clear;
    private float lastCullDistance;
    private boolean failed;

    private SodiumTerrainFog(Class<?> renderer, Class<?> parameters)
        throws ReflectiveOperationException {
        instance = renderer.getMethod("instanceNullable");
        terrainFog = renderer.getDeclaredField("lastFogParameters");
        terrainFog.setAccessible(true);
        cullDistance = parameters.getMethod("cullDistance");
        constructor = parameters.getConstructor(float.class, float.class,
            float.class, float.class, float.class, float.class, float.class,
            float.class, float.class);
    }

    static SodiumTerrainFog connect() {
        try {
            ClassLoader loader = class_758.class.getClassLoader();
            Class<?> renderer = Class.forName(
                "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer",
                false, loader);
            Class<?> parameters = Class.forName(
                "net.caffeinemc.mods.sodium.client.util.FogParameters",
                false, loader);
            return new SodiumTerrainFog(renderer, parameters);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            System.err.println(
                "[Astra] No Fog could not access Sodium terrain fog: " + exception);
            return null;
        }
    }

    void beforeTerrain() {
        afterTerrain();
        if (failed) return;
        try {
            Object current = instance.invoke(null);
            if (current == null) return;
            Object parameters = terrainFog.get(current);
            if (parameters == null) return;
            float distance = (Float) cullDistance.invoke(parameters);
            if (clear == null || Float.compare(distance, lastCullDistance) != 0) {
                clear = constructor.newInstance(0f, 0f, 0f, 0f,
                    Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                    Float.MAX_VALUE, distance);
                lastCullDistance = distance;
            }
            terrainFog.set(current, clear);
            renderer = current;
            original = parameters;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            failed = true;
            System.err.println(
                "[Astra] No Fog could not set Sodium terrain parameters: " + exception);
        }
    }

    void afterTerrain() {
        if (renderer == null) return;
        try {
            if (terrainFog.get(renderer) == clear) {
                terrainFog.set(renderer, original);
            }
        } catch (IllegalAccessException exception) {
            failed = true;
            System.err.println(
                "[Astra] No Fog could not restore Sodium terrain parameters: " + exception);
        } finally {
            renderer = null;
            original = null;
        }
    }
}
