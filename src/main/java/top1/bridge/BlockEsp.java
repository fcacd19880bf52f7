package top1.bridge;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_7923;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

final class BlockEsp {
    private static class_1921 throughWallLayer;
    private static boolean layerFailed;
    private final List<class_2338> positions = new ArrayList<>(), scanning = new ArrayList<>();
    private final Set<class_2338> known = new HashSet<>();
    private static final int MAX_RESULTS = 1024;
    private Object world;
    private int nextScan, cursor, scanX, scanY, scanZ, scanRadius;
    private int offsetsRadius = -1;
    private long[] offsets = new long[0];
    private String scanBlock, selectedBlock;

    static void defaults(Map<String, String> values) {
        values.put("block", "diamond_ore");
        values.put("range", "16");
        values.put("tracker", "false");
        values.put("color", "#B794F4");
    }

    void tick(class_310 client, MenuSettings settings) {
        if (client.field_1724 == null || client.field_1687 == null) {
            reset();
            return;
        }
        if (world != client.field_1687) {
            reset();
            world = client.field_1687;
        }

        int range = (int) number(settings, "range", 16.0, 4.0, 32.0);
        String block = settings.values.getOrDefault("Block ESP.block", "diamond_ore").toLowerCase(Locale.ROOT).replace("minecraft:", "");
        if (!block.equals(selectedBlock)) {
            positions.clear();
            known.clear();
            scanning.clear();
            scanBlock = null;
            nextScan = 20;
            selectedBlock = block;
        }
        Set<String> blocks = new HashSet<>();
        for (String id : block.split(","))
            if (!id.isBlank()) blocks.add(id.trim());

        int x = (int) Math.floor(client.field_1724.method_23317());
        int y = (int) Math.floor(client.field_1724.method_23318());
        int z = (int) Math.floor(client.field_1724.method_23321());
        if (scanBlock != null && (!scanBlock.equals(block) || scanRadius != range)) {
            scanning.clear();
            scanBlock = null;
            nextScan = 20;
        }

        if (scanBlock == null) {
            if (++nextScan < 20) return;
            scanX = x;
            scanY = y;
            scanZ = z;
            scanRadius = range;
            scanBlock = block;
            cursor = 0;
            if (offsetsRadius != range) prepareOffsets(range);
        }

        int count = offsets.length;
        int end = Math.min(count, cursor + 8192);
        while (cursor < end) {
            long packed = offsets[cursor++];
            class_2338 pos = new class_2338(scanX + (int) ((packed >> 14) & 127) - 64,
                    scanY + (int) ((packed >> 7) & 127) - 64,
                    scanZ + (int) (packed & 127) - 64);
            class_2248 found = client.field_1687.method_8320(pos).method_26204();
            if (blocks.contains(class_7923.field_41175.method_10221(found).method_12832()) && scanning.size() < MAX_RESULTS) {
                scanning.add(pos);
                if (positions.size() < MAX_RESULTS && known.add(pos)) positions.add(pos);
            }
        }

        if (cursor == count) {
            positions.clear();
            positions.addAll(scanning);
            known.clear();
            known.addAll(scanning);
            scanning.clear();
            scanBlock = null;
            nextScan = Math.abs(x - scanX) <= 4 && Math.abs(y - scanY) <= 4 && Math.abs(z - scanZ) <= 4 ? 0 : 20;
        }
    }

    // Packs squared distance above three 7-bit axis offsets (biased by 64), so sorting yields nearest-first order.
    private void prepareOffsets(int radius) {
        int diameter = radius * 2 + 1;
        int index = 0;
        long[] values = new long[diameter * diameter * diameter];
        for (int x = -radius; x <= radius; ++x)
            for (int y = -radius; y <= radius; ++y)
                for (int z = -radius; z <= radius; ++z) {
                    int distance = x * x + y * y + z * z;
                    if (distance <= radius * radius)  values[index++] = (long) distance << 21 | (long) (x + 64) << 14
                            | (long) (y + 64) << 7 | z + 64;
                }
        offsets = Arrays.copyOf(values, index);
        Arrays.sort(offsets);
        offsetsRadius = radius;
    }

    void render(Object contextValue, MenuSettings settings) {
        if (!(contextValue instanceof WorldRenderContext context) || positions.isEmpty()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1773 == null || client.field_1724 == null || client.field_1687 == null) return;
        if (Bridge.streamProtected() && Bridge.stream.target() == null) return;

        int color;
        try {
            color = Integer.parseInt(settings.values.getOrDefault("Block ESP.color", "#B794F4").replace("#", ""), 16) & 0xFFFFFF;
        } catch (NumberFormatException error) {
            color = 0xB794F4;
        }
        int light = lighten(color, 0.38F);

        class_4587 matrices = context.matrices();
        class_243 camera = client.field_1773.method_19418().method_71156();
        matrices.method_22903();
        try {
            matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
            Matrix4f matrix = matrices.method_23760().method_23761();
            class_1921 layer = throughWallLayer();
            if (layer == null) return;
            class_4588 buffer = context.consumers().method_73477(layer);

            Set<String> blocks = new HashSet<>();
            for (String id : settings.values.getOrDefault("Block ESP.block", "diamond_ore").toLowerCase(Locale.ROOT).replace("minecraft:", "").split(","))
                if (!id.isBlank()) blocks.add(id.trim());

            List<class_2338> visible = new ArrayList<>();
            for (class_2338 pos : positions) {
                class_2248 block = client.field_1687.method_8320(pos).method_26204();
                if (!blocks.contains(class_7923.field_41175.method_10221(block).method_12832())) continue;
                visible.add(pos);
                float x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
                Esp.box(buffer, matrix, x, y, z, x + 1, y + 1, z + 1, color, color, 14);
                Esp.edges(buffer, matrix, x, y, z, x + 1, y + 1, z + 1, light, light, 165, 0.008F);
            }

            if (Boolean.parseBoolean(settings.values.getOrDefault("Block ESP.tracker", "false"))) {
                Vector3fc look = client.field_1773.method_19418().method_19335();
                float startX = (float) camera.field_1352 + look.x() * 0.4F;
                float startY = (float) camera.field_1351 + look.y() * 0.4F;
                float startZ = (float) camera.field_1350 + look.z() * 0.4F;
                for (class_2338 pos : visible) {
                    float endX = pos.method_10263() + 0.5F, endY = pos.method_10264() + 0.5F, endZ = pos.method_10260() + 0.5F;
                    float dx = endX - startX, dy = endY - startY, dz = endZ - startZ;
                    Vector3f side = new Vector3f(look).cross(dx, dy, dz);
                    if (side.lengthSquared() < 1.0E-5F) side.set(dz, 0, -dx);
                    if (side.lengthSquared() < 1.0E-5F) side.set(1, 0, 0);
                    side.normalize();
                    float vx = side.x(), vy = side.y(), vz = side.z();
                    float distance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    float near = 0.0011F, far = Math.max(0.0011F, distance * 0.00275F);
                    ribbon(buffer, matrix, startX, startY, startZ, endX, endY, endZ, vx, vy, vz, near * 2.4F, far * 2.4F, color, 24);
                    ribbon(buffer, matrix, startX, startY, startZ, endX, endY, endZ, vx, vy, vz, near, far, light, 160);
                }
            }
        } finally {
            matrices.method_22909();
        }
    }

    private static class_1921 throughWallLayer() {
        if (throughWallLayer != null || layerFailed) return throughWallLayer;
        try {
            RenderPipeline source = class_12249.method_76019().method_73243();
            RenderPipeline.Builder builder = RenderPipeline.builder()
                    .withLocation(class_2960.method_60655("astra", "pipeline/block_esp_through_wall"))
                    .withVertexShader(source.getVertexShader())
                    .withFragmentShader(source.getFragmentShader())
                    .withVertexFormat(source.getVertexFormat(), source.getVertexFormatMode())
                    .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                    .withDepthWrite(false)
                    .withCull(false)
                    .withBlend(BlendFunction.TRANSLUCENT);
            source.getSamplers().forEach(builder::withSampler);
            source.getUniforms().forEach(uniform -> builder.withUniform(uniform.name(), uniform.type()));

            Method factory = class_1921.class.getDeclaredMethod("method_75940", String.class, class_12247.class);
            factory.setAccessible(true);
            class_12246 target = new class_12246("Astra Block ESP", () -> Bridge.streamProtected()
                    ? Bridge.stream.target() : class_310.method_1551().method_1522());
            throughWallLayer = (class_1921) factory.invoke(null, "astra_block_esp",
                    class_12247.method_75927(builder.build()).method_75931(target).method_75938());
        } catch (ReflectiveOperationException | RuntimeException error) {
            layerFailed = true;
            System.err.println("[Astra] Block ESP through-wall pipeline could not be created: " + error);
        }
        return throughWallLayer;
    }

    private static int lighten(int color, float amount) {
        int red = color >> 16 & 255, green = color >> 8 & 255, blue = color & 255;
        red = Math.round(red + (255 - red) * amount);
        green = Math.round(green + (255 - green) * amount);
        blue = Math.round(blue + (255 - blue) * amount);
        return red << 16 | green << 8 | blue;
    }

    private static void ribbon(class_4588 buffer, Matrix4fc matrix, float startX, float startY, float startZ,
            float endX, float endY, float endZ, float sideX, float sideY, float sideZ,
            float startWidth, float endWidth, int color, int alpha) {
        int red = color >> 16 & 255, green = color >> 8 & 255, blue = color & 255;
        buffer.method_22918(matrix, startX - sideX * startWidth, startY - sideY * startWidth, startZ - sideZ * startWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, startX + sideX * startWidth, startY + sideY * startWidth, startZ + sideZ * startWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, endX + sideX * endWidth, endY + sideY * endWidth, endZ + sideZ * endWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, endX - sideX * endWidth, endY - sideY * endWidth, endZ - sideZ * endWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, endX - sideX * endWidth, endY - sideY * endWidth, endZ - sideZ * endWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, endX + sideX * endWidth, endY + sideY * endWidth, endZ + sideZ * endWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, startX + sideX * startWidth, startY + sideY * startWidth, startZ + sideZ * startWidth).method_1336(red, green, blue, alpha);
        buffer.method_22918(matrix, startX - sideX * startWidth, startY - sideY * startWidth, startZ - sideZ * startWidth).method_1336(red, green, blue, alpha);
    }

    private static double number(MenuSettings settings, String key, double fallback, double minimum, double maximum) {
        try {
            double value = Double.parseDouble(settings.values.getOrDefault("Block ESP." + key, Double.toString(fallback)));
            return Double.isFinite(value) ? Math.clamp(value, minimum, maximum) : fallback;
        } catch (NumberFormatException error) {
            return fallback;
        }
    }

    void reset() {
        positions.clear();
        known.clear();
        scanning.clear();
        world = null;
        scanBlock = null;
        selectedBlock = null;
        nextScan = 19;
    }
}
