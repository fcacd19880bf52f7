package top1.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldExtractionContext;
import net.minecraft.class_10017;
import net.minecraft.class_11658;
import net.minecraft.class_11661;
import net.minecraft.class_11683;
import net.minecraft.class_11684;
import net.minecraft.class_11788;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4618;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

final class Esp {
    static final double DEFAULT_CHAMS_ALPHA = 0.30;
    static final double DEFAULT_GLOW_INTENSITY = 0.35;
    static final int DEFAULT_GLOW_RADIUS = 8;
    static final double DEFAULT_OUTLINE_THICKNESS = 0.80;
    static final String DEFAULT_OUTLINE_COLOR = "#EAD9FF";

    private static Method setFlag;
    private final Map<class_1297, Boolean> changed = new IdentityHashMap<>();
    private class_11684 dispatcher;
    private class_4618 originalOutlineProvider;
    private GradientOutlineProvider gradientOutlineProvider;
    private static Field submittedCommands;
    private static Field opaqueBatches;
    private static Field translucentBatches;
    private static boolean batchErrorLogged;
    private record Ghost(int color, float dx, float dy, float dz) {}
    private Backtrack.Position tracked;
    private boolean allEntities = true;
    private record Candidate(class_1297 entity, double x, double y, double z) {}
    private final ArrayList<Candidate> candidates = new ArrayList<>();

    void backtrack(Backtrack.Position position, boolean preview) {
        tracked = position;
        allEntities = preview;
    }

    void tick(class_310 client, MenuSettings settings) {
        if (client.field_1687 == null || client.field_1724 == null) {
            reset();
            return;
        }
        boolean playersOnly = Boolean.parseBoolean(settings.values.getOrDefault("ESP.playersOnly", "true"));
        double range = Math.clamp(number(settings, "ESP.range", 64.0), 1.0, 256.0);
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!eligible(client, entity, playersOnly, range)) continue;
            // Remember the original glowing state so it can be restored later
            changed.putIfAbsent(entity, entity.method_5851());
            glow(entity, true);
        }
        for (var iterator = changed.entrySet().iterator(); iterator.hasNext();) {
            var entry = iterator.next();
            if (!eligible(client, entry.getKey(), playersOnly, range)) {
                glow(entry.getKey(), entry.getValue());
                iterator.remove();
            }
        }
    }

    void extract(Object context, MenuSettings settings) {
        if (!(context instanceof WorldExtractionContext world)) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (!ensureOutlineProvider(world.worldRenderer())) {
            if (Bridge.streamProtected()) reset();
            return;
        }
        gradientOutlineProvider.beginFrame();
        boolean playersOnly = Boolean.parseBoolean(settings.values.getOrDefault("ESP.playersOnly", "true"));
        double range = Math.clamp(number(settings, "ESP.range", 64.0), 1.0, 256.0);
        float pulse = 0.94f;

        float blend = 0.80f;
        if (Boolean.parseBoolean(settings.values.getOrDefault("ESP.pulse", "false"))) {
            pulse *= 0.94f + 0.06f * (float) Math.sin(System.nanoTime() / 700_000_000.0);
        }
        int top = soften(color(settings.values.get("ESP.topColor"), 0xE8FAFF), pulse, blend);
        int middle = soften(color(settings.values.get("ESP.midColor"), 0x7ED8F3), pulse, blend);
        int bottom = soften(color(settings.values.get("ESP.bottomColor"), 0xB4A4F4), pulse, blend);
        float delta = world.tickCounter().method_60637(false);
        class_243 camera = world.camera().method_71156();
        class_11658 state = world.worldState();
        Map<class_10017, Integer> outlineColors = new IdentityHashMap<>();
        Map<class_10017, Ghost> ghosts = new IdentityHashMap<>();
        candidates.clear();
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!Boolean.FALSE.equals(changed.get(entity)) || !eligible(client, entity, playersOnly, range)) continue;
            class_243 p = entity.method_30950(delta);
            candidates.add(new Candidate(entity, p.field_1352, p.field_1351, p.field_1350));
        }
        // Sorted by x so each render state can binary-search its nearby candidates
        candidates.sort(Comparator.comparingDouble(Candidate::x));
        for (class_10017 submission : state.field_61735) {
            if (submission.field_61821 == 0) continue;
            int index = 0, count = candidates.size();
            while (index < count) {
                int middleIndex = (index + count) >>> 1;
                if (candidates.get(middleIndex).x() < submission.field_53325 - 0.5) index = middleIndex + 1;
                else count = middleIndex;
            }
            Candidate best = null;
            double score = 0.25;
            for (int i = index; i < candidates.size(); i++) {
                Candidate candidate = candidates.get(i);
                if (candidate.x() > submission.field_53325 + 0.5) break;
                if (candidate.entity().method_5864() != submission.field_58171) continue;
                double dx = submission.field_53325 - candidate.x(), dy = submission.field_53326 - candidate.y(), dz = submission.field_53327 - candidate.z();
                double distance = dx * dx + dy * dy + dz * dz;
                if (distance <= score) {
                    score = distance;
                    best = candidate;
                }
            }
            if (best == null) continue;
            class_1297 entity = best.entity();
            if (tracked != null && entity.method_5628() == tracked.id()) {
                // Separate outline id for the backtracked ghost copy
                int color = gradientOutlineProvider.register(
                    entity.method_5628() ^ 0x800000,
                    (float) (tracked.y() - camera.field_1351),
                    submission.field_53330, bottom, middle, top);
                ghosts.put(submission, new Ghost(color,
                    (float) (tracked.x() - submission.field_53325),
                    (float) (tracked.y() - submission.field_53326),
                    (float) (tracked.z() - submission.field_53327)));
            }
            submission.field_61821 = allEntities
                ? gradientOutlineProvider.register(entity.method_5628(),
                    (float) (submission.field_53326 - camera.field_1351),
                    submission.field_53330, bottom, middle, top)
                : 0;
            outlineColors.put(submission, submission.field_61821);
        }
        recolorSubmittedModels(world.worldRenderer(), outlineColors, ghosts);
        candidates.clear();
    }

    private static void recolorSubmittedModels(
        class_761 renderer, Map<class_10017, Integer> colors, Map<class_10017, Ghost> ghosts
    ) {
        if (colors.isEmpty()) return;
        try {
            if (submittedCommands == null) {
                submittedCommands = class_761.class.getDeclaredField("field_61738");
                submittedCommands.setAccessible(true);
                Class<?> holder = Class.forName("net.minecraft.class_11683$class_12048");
                opaqueBatches = holder.getDeclaredField("field_62982");
                translucentBatches = holder.getDeclaredField("field_62983");
                opaqueBatches.setAccessible(true);
                translucentBatches.setAccessible(true);
            }
            class_11661 commands = (class_11661) submittedCommands.get(renderer);
            for (class_11788 type : commands.method_73532().values()) {
                class_11683.class_12048 value = type.method_74771();
                for (List<class_11661.class_11670<?>> batch : ((Map<?, List<class_11661.class_11670<?>>>) opaqueBatches.get(value)).values()) {
                    // Only the original entries are visited; appended ghosts are left alone
                    for (int i = 0, size = batch.size(); i < size; i++) {
                        class_11661.class_11670<?> command = batch.get(i);
                        Integer color = colors.get(command.comp_4506());
                        if (color != null) batch.set(i, recolor(command, color));
                        Ghost ghost = ghosts.get(command.comp_4506());
                        if (ghost != null) batch.add(ghostModel(command, ghost));
                    }
                }
                List<class_11661.class_11744<?>> batch = (List<class_11661.class_11744<?>>) translucentBatches.get(value);
                for (int i = 0, size = batch.size(); i < size; i++) {
                    class_11661.class_11744<?> command = batch.get(i);
                    Integer color = colors.get(command.comp_4615().comp_4506());
                    if (color != null) batch.set(i, recolor(command, color));
                    Ghost ghost = ghosts.get(command.comp_4615().comp_4506());
                    if (ghost != null) batch.add(new class_11661.class_11744<>(
                        ghostModel(command.comp_4615(), ghost), command.comp_4616(),
                        new Vector3f(command.comp_4618()).add(ghost.dx(), ghost.dy(), ghost.dz())));
                }
            }
        } catch (ReflectiveOperationException | RuntimeException error) {
            if (!batchErrorLogged) {
                batchErrorLogged = true;
                System.err.println("[Astra] ESP model color submission failed: " + error);
            }
        }
    }

    private static <S> class_11661.class_11670<S> recolor(class_11661.class_11670<S> command, int color) {
        return new class_11661.class_11670<>(
            command.comp_4504(), command.comp_4505(), command.comp_4506(),
            command.comp_4507(), command.comp_4508(), command.comp_4509(),
            command.comp_4510(), color, command.comp_4651());
    }

    private static <S> class_11661.class_11670<S> ghostModel(class_11661.class_11670<S> command, Ghost ghost) {
        class_4587.class_4665 pose = command.comp_4504().method_56822();
        pose.method_23761().set(new Matrix4f().translation(ghost.dx(), ghost.dy(), ghost.dz())
            .mul(command.comp_4504().method_23761()));
        return new class_11661.class_11670<>(
            pose, command.comp_4505(), command.comp_4506(),
            command.comp_4507(), command.comp_4508(), command.comp_4509(),
            command.comp_4510(), ghost.color(), command.comp_4651());
    }

    private static <S> class_11661.class_11744<S> recolor(class_11661.class_11744<S> command, int color) {
        return new class_11661.class_11744<>(
            recolor(command.comp_4615(), color), command.comp_4616(), command.comp_4618());
    }

    private boolean ensureOutlineProvider(class_761 renderer) {
        try {
            Field rendererField = class_761.class.getDeclaredField("field_61739");
            rendererField.setAccessible(true);
            class_11684 target = (class_11684) rendererField.get(renderer);
            if (target == dispatcher && gradientOutlineProvider != null) return true;
            restoreOutlineProvider();
            Field providerField = class_11684.class.getDeclaredField("field_61832");
            providerField.setAccessible(true);
            originalOutlineProvider = (class_4618) providerField.get(target);
            gradientOutlineProvider = new GradientOutlineProvider(originalOutlineProvider);
            providerField.set(target, gradientOutlineProvider);
            dispatcher = target;
            return providerField.get(target) == gradientOutlineProvider;
        } catch (ReflectiveOperationException error) {
            System.err.println("[Astra] Gradient outline provider unavailable: " + error);
            return false;
        }
    }

    private void restoreOutlineProvider() {
        if (dispatcher != null && originalOutlineProvider != null) {
            try {
                Field providerField = class_11684.class.getDeclaredField("field_61832");
                providerField.setAccessible(true);
                if (providerField.get(dispatcher) == gradientOutlineProvider) {
                    providerField.set(dispatcher, originalOutlineProvider);
                }
            } catch (ReflectiveOperationException error) {
                System.err.println("[Astra] Restoring entity outlines failed: " + error);
            }
        }
        if (gradientOutlineProvider != null) gradientOutlineProvider.close();
        dispatcher = null;
        originalOutlineProvider = null;
        gradientOutlineProvider = null;
    }

    static void edges(
        class_4588 output,
        Matrix4fc position,
        float minX,
        float minY,
        float minZ,
        float maxX,
        float maxY,
        float maxZ,
        int top,
        int bottom,
        int alpha,
        float width
    ) {
        float half = width / 2f;
        for (float x : new float[] {minX, maxX}) {
            for (float z : new float[] {minZ, maxZ}) {
                box(output, position, x - half, minY, z - half, x + half, maxY, z + half, top, bottom, alpha);
            }
        }
        for (float y : new float[] {minY, maxY}) {
            int ringColor = y == maxY ? top : bottom;
            for (float z : new float[] {minZ, maxZ}) {
                box(output, position, minX, y - half, z - half, maxX, y + half, z + half, ringColor, ringColor, alpha);
            }
            for (float x : new float[] {minX, maxX}) {
                box(output, position, x - half, y - half, minZ, x + half, y + half, maxZ, ringColor, ringColor, alpha);
            }
        }
    }

    private boolean eligible(class_310 client, class_1297 entity, boolean playersOnly, double range) {
        return (allEntities || tracked != null && entity.method_5628() == tracked.id())
            && entity != client.field_1724
            && entity.method_5805()
            && (!playersOnly || entity instanceof class_1657)
            && client.field_1724.method_5739(entity) <= range;
    }

    static void box(
        class_4588 output,
        Matrix4fc position,
        float minX,
        float minY,
        float minZ,
        float maxX,
        float maxY,
        float maxZ,
        int top,
        int bottom,
        int alpha
    ) {
        quad(output, position, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, top, bottom, alpha, maxY);
        quad(output, position, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, top, bottom, alpha, maxY);
        quad(output, position, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, top, bottom, alpha, maxY);
        quad(output, position, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, top, bottom, alpha, maxY);
        quad(output, position, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, top, bottom, alpha, maxY);
        quad(output, position, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, top, bottom, alpha, maxY);
    }

    private static void quad(
        class_4588 output,
        Matrix4fc position,
        float x1,
        float y1,
        float z1,
        float x2,
        float y2,
        float z2,
        float x3,
        float y3,
        float z3,
        float x4,
        float y4,
        float z4,
        int top,
        int bottom,
        int alpha,
        float topY
    ) {
        vertex(output, position, x1, y1, z1, y1 == topY ? top : bottom, alpha);
        vertex(output, position, x2, y2, z2, y2 == topY ? top : bottom, alpha);
        vertex(output, position, x3, y3, z3, y3 == topY ? top : bottom, alpha);
        vertex(output, position, x4, y4, z4, y4 == topY ? top : bottom, alpha);
    }

    private static void vertex(class_4588 output, Matrix4fc position, float x, float y, float z, int rgb, int alpha) {
        output.method_22918(position, x, y, z).method_1336(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, alpha);
    }

    private static int color(String value, int fallback) {
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value.startsWith("#") ? value.substring(1) : value, 16) & 0xffffff;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    // Pulls each channel toward the luminance by (1 - blend), then scales by pulse
    private static int soften(int color, float pulse, float blend) {
        int red = color >> 16 & 0xff, green = color >> 8 & 0xff, blue = color & 0xff;
        float luminance = red * 0.2126f + green * 0.7152f + blue * 0.0722f;
        red = Math.round((luminance + (red - luminance) * blend) * pulse);
        green = Math.round((luminance + (green - luminance) * blend) * pulse);
        blue = Math.round((luminance + (blue - luminance) * blend) * pulse);
        return (red << 16) | (green << 8) | blue;
    }

    EspHalo.Options effects(MenuSettings settings) {
        return changed.isEmpty() ? null : options(settings);
    }

    static EspHalo.Options options(MenuSettings settings) {
        float smoothness = (float) Math.clamp(number(settings, "ESP.glowFill", 0.30), 0.0, 0.85);
        float intensity = (float) Math.clamp(number(settings, "ESP.glowOpacity", DEFAULT_GLOW_INTENSITY), 0.0, 1.0);
        float radius = (float) Math.clamp(number(settings, "ESP.bloomRadius", DEFAULT_GLOW_RADIUS), 1.0, 24.0);

        float thickness = (float) Math.clamp(number(settings, "ESP.glowThickness", 0.80), 0.25, 4.0);
        return new EspHalo.Options(
            smoothness,
            intensity,
            radius,
            thickness,
            color(settings.values.get("ESP.glowOutlineColor"), color(DEFAULT_OUTLINE_COLOR, 0xEAD9FF)),
            color(settings.values.get("ESP.glowColor"), 0x98B5FF),
            color(settings.values.get("ESP.chamsColor"), 0x9279F4),
            Boolean.parseBoolean(settings.values.getOrDefault("ESP.glowGradient", "true")),
            Boolean.parseBoolean(settings.values.getOrDefault("ESP.chamsGradient", "true")),
            Boolean.parseBoolean(settings.values.getOrDefault("ESP.throughWalls", "true")),
            Boolean.parseBoolean(settings.values.getOrDefault("ESP.chamsThroughWalls", "true"))
        );
    }

    GradientOutlineProvider outlineProvider() { return gradientOutlineProvider; }

    void reset() {
        changed.forEach(Esp::glow);
        changed.clear();
        candidates.clear();
        restoreOutlineProvider();
    }

    // Entity flag 6 is the glowing flag
    private static void glow(class_1297 entity, boolean value) {
        try {
            if (setFlag == null) {
                setFlag = class_1297.class.getDeclaredMethod("method_5729", int.class, boolean.class);
                setFlag.setAccessible(true);
            }
            setFlag.invoke(entity, 6, value);
        } catch (ReflectiveOperationException error) {
            System.err.println("[Astra] ESP outline flag failed: " + error);
        }
    }

    private static double number(MenuSettings values, String key, double fallback) {
        try {
            double value = Double.parseDouble(values.values.getOrDefault(key, Double.toString(fallback)));
            return Double.isFinite(value) ? value : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
