package top1.bridge;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4618;
import net.minecraft.class_6367;
import net.minecraft.class_9799;

final class GradientOutlineProvider extends class_4618 implements AutoCloseable {

    record Gradient(float baseY, float height, int bottom, int middle, int top) {}

    private final class_4618 original;
    private final Map<Integer, Gradient> gradients = new ConcurrentHashMap<>();
    private final class_9799 allocator = new class_9799(1536);
    private final class_4597.class_4598 buffers = class_4597.method_22991(allocator);
    private final Map<class_1921, class_1921> maskLayers = new IdentityHashMap<>();
    private final Map<RenderPipeline, RenderPipeline> maskPipelines = new IdentityHashMap<>();
    private class_276 mask;
    private final class_12246 maskOutput = new class_12246("Astra ESP model mask", () -> mask);
    private boolean submitted, maskFailed;
    private int currentColor;
    private Field layerState, layerTextures, builderTextures;
    private Method createLayer;

    GradientOutlineProvider(class_4618 original) { this.original = original; }

    void beginFrame() { if (submitted) finishMask(); gradients.clear(); }

    int register(int color, float baseY, float height, int bottom, int middle, int top) {
        int key = 0x1000000 | color & 0xffffff;
        gradients.put(key, new Gradient(baseY, Math.max(height, .1f), bottom, middle, top));
        return key;
    }

    @Override public void method_23286(int glowColor) {
        currentColor = glowColor;
        original.method_23286(glowColor);
    }

    @Override public class_4588 method_73477(class_1921 layer) {
        Gradient gradient = gradients.get(currentColor);
        if (gradient == null) return original.method_73477(layer);
        if (!maskFailed) try { return maskBuffer(layer, gradient); }
        catch (RuntimeException | LinkageError e) { maskFailed = true; Bridge.ESP_DIAGNOSTICS.source("mask error", e.toString()); System.err.println("[Astra] ESP mask submission failed: " + e); e.printStackTrace(System.err); }
        if (Bridge.streamProtected()) return DISCARD;
        original.method_23286(0xff000000 | gradient.middle());
        return original.method_73477(layer);
    }

    private class_4588 maskBuffer(class_1921 layer, Gradient gradient) {
        class_1921 source = layer.method_24295() ? layer : layer.method_23289().orElseThrow();
        class_1921 target = maskLayers.computeIfAbsent(source, this::maskLayer);
        if (!submitted) {
            RenderSystem.assertOnRenderThread();
            class_276 main = class_310.method_1551().method_1522();
            int width = main.field_1482, height = main.field_1481;
            if (mask == null) mask = new class_6367("Astra ESP model mask", width, height, true);
            else if (mask.field_1482 != width || mask.field_1481 != height) mask.method_1234(width, height);
            RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(mask.method_30277(), 0, mask.method_30278(), 1);
            submitted = true;
        }
        return new GradientConsumer(buffers.method_73477(target), gradient);
    }

    private class_1921 maskLayer(class_1921 layer) {
        try {
            if (createLayer == null) {
                layerState = class_1921.class.getDeclaredField("field_64013");
                layerTextures = class_12247.class.getDeclaredField("field_63987");
            builderTextures = class_12247.class_12248.class.getDeclaredField("field_64007");
            Method method = class_1921.class.getDeclaredMethod("method_75940", String.class, class_12247.class);
            for (Field field : new Field[]{layerState, layerTextures, builderTextures}) field.setAccessible(true);
            method.setAccessible(true);
            createLayer = method;
        }
        class_12247.class_12248 builder = class_12247.method_75927(maskPipelines.computeIfAbsent(layer.method_73243(), GradientOutlineProvider::maskPipeline)).method_75931(maskOutput);
            ((Map) builderTextures.get(builder)).putAll((Map) layerTextures.get(layerState.get(layer)));
            return (class_1921) createLayer.invoke(null, "astra_esp_mask", builder.method_75938());
        } catch (ReflectiveOperationException e) { throw new IllegalStateException("Could not create the Astra model mask layer", e); }
    }

    private static RenderPipeline maskPipeline(RenderPipeline source) {
        RenderPipeline.Builder builder = RenderPipeline.builder().withLocation(class_2960.method_60655("astra", "pipeline/esp_mask_" + source.getLocation().method_12832().replace('/', '_')))
            .withVertexShader(source.getVertexShader()).withFragmentShader(source.getFragmentShader())
            .withVertexFormat(source.getVertexFormat(), source.getVertexFormatMode()).withCull(source.isCull())
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST).withDepthWrite(true);
        source.getSamplers().forEach(builder::withSampler);
        source.getUniforms().forEach(d -> builder.withUniform(d.name(), d.type()));
        RenderPipeline pipeline = builder.build();
        Bridge.ESP_DIAGNOSTICS.source("model pipeline " + pipeline.getLocation(), "vertex=" + pipeline.getVertexShader() + " fragment=" + pipeline.getFragmentShader());
        return pipeline;
    }

    @Override public void method_23285() { original.method_23285(); }

    class_276 finishMask() {
        if (!submitted) return null;
        RenderSystem.assertOnRenderThread();
        submitted = false;
        buffers.method_22993();
        Bridge.ESP_DIAGNOSTICS.stage("model mask submission");
        return mask;
    }

    @Override public void close() { allocator.close(); if (mask != null) mask.method_1238(); }

    private static final class_4588 DISCARD = new class_4588() {
        @Override public class_4588 method_22912(float x, float y, float z) { return this; }
        @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_39415(int color) { return this; }
        @Override public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        public class_4588 method_22921(int u, int v) { return this; }
        public class_4588 method_22914(float x, float y, float z) { return this; }
        public class_4588 method_75298(float normal) { return this; }
    };

    private record GradientConsumer(class_4588 raw, Gradient gradient) implements class_4588 {
        @Override public class_4588 method_22912(float x, float y, float z) {
            raw.method_22912(x, y, z);
            float f = Math.clamp((y - gradient.baseY()) / gradient.height(), 0, 1);
            int from = f < .5f ? gradient.bottom() : gradient.middle();
            int to = f < .5f ? gradient.middle() : gradient.top();
            float local = f < .5f ? f * 2 : (f - .5f) * 2, t = local * local * (3 - 2 * local);
            raw.method_1336(Math.round(((from >> 16) & 255) * (1 - t) + ((to >> 16) & 255) * t), Math.round(((from >> 8) & 255) * (1 - t) + ((to >> 8) & 255) * t), Math.round((from & 255) * (1 - t) + (to & 255) * t), 255);
            return this;
        }
        @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_39415(int color) { return this; }
        @Override public class_4588 method_22913(float u, float v) { raw.method_22913(u, v); return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        public class_4588 method_22921(int u, int v) { return this; }
        public class_4588 method_22914(float x, float y, float z) { return this; }
        public class_4588 method_75298(float normal) { return this; }
    }

}
