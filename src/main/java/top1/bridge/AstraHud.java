/*
 * Lays out and draws the HUD widgets, or the HUD editor scene, in one offscreen pass: panels, bars
 * and text go into the shader target over the backdrop, the result is composited onto the GUI, and
 * item icons are drawn on top afterwards. draw and drawEditor both go through render, and a
 * non-null bounds map switches on editor mode, where widgets hidden in settings are still laid out
 * and each rectangle is recorded. During layout text is only queued as labels, drawn after all
 * panels. A runtime or linkage error latches failed, which stops later rendering and closes the
 * resources.
 */
package top1.bridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1041;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_408;
import net.minecraft.class_746;

import top1.gui.Fx;

/// HUD drawn through an offscreen shader target over a blurred backdrop; labels use the MSDF font.
final class AstraHud implements AutoCloseable {
    /**
     * ARGB colors; GLASS is the fill shared by every panel drawn through panel.
     */
    private static final int GLASS = 0xb8232231;
    private static final int LILAC = 0xffd2bcff;
    private static final int ICE = 0xffaacdff;
    private static final int TEXT = 0xfff7f7ff;
    /**
     * MARGIN is the inset from the screen edges; ROW is the height of each chip and of the editor
     * hint panel.
     */
    private static final int MARGIN = 8;
    private static final int ROW = 15;

    private final GuiShaderTarget target = new GuiShaderTarget("hud_shader_target");
    private final MsdfFont font = new MsdfFont();
    private final HudBackdrop backdrop = new HudBackdrop();
    private final EspHalo espHalo = new EspHalo();
    /**
     * Set on the first render failure and never cleared; render then returns at once.
     */
    private boolean failed;

    /**
     * Captures halo state for espHalo, which draw renders at its start.
     */
    void captureEsp(class_310 client, EspHalo.Options options, GradientOutlineProvider gradient) {
        espHalo.capture(client, options, gradient);
    }

    /**
     * Slots read from the target in this order, which is also the left-to-right order of its gear
     * icons; the five entries also size the editor placeholder row.
     */
    private static final class_1304[] GEAR = {
            class_1304.field_6171,
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };

    /**
     * Item stack and GUI position, queued during layout and drawn after the shader composite,
     * outside the offscreen target.
     */
    private record Icon(class_1799 item, int x, int y) {}

    /**
     * Text queued with position, ARGB color and scale; the backdrop callback draws every label
     * after all panels.
     */
    private record Label(String text, float x, float y, int color, float size) {}

    void draw(class_332 g, class_310 client, ModuleManager modules,
              MenuSettings settings) {
        // The halo is drawn even when the HUD module is off or no widget is visible.
        espHalo.draw(client);
        if (!modules.enabled("HUD") || !HudLayout.anyVisible(settings)) return;
        render(g, client, modules, settings, null, null, 0, 0);
    }

    /// Draws the HUD editor scene and returns the layout-aware handle bounds.
    Map<HudLayout.Widget, HudLayout.Bounds> drawEditor(
            class_332 g, class_310 client, ModuleManager modules,
            MenuSettings settings, HudLayout.Widget selected,
            int mouseX, int mouseY) {
        // Filled by render with the rectangle of each laid-out widget, for the caller's hit
        // testing.
        var bounds = new EnumMap<HudLayout.Widget, HudLayout.Bounds>(
                HudLayout.Widget.class);
        render(g, client, modules, settings, bounds, selected, mouseX, mouseY);
        return bounds;
    }

    private void render(class_332 g, class_310 client, ModuleManager modules,
                        MenuSettings settings,
                        Map<HudLayout.Widget, HudLayout.Bounds> editorBounds,
                        HudLayout.Widget selected, int mouseX, int mouseY) {
        // sw and sh are the GUI sizes used for all layout; ww and wh, read from the window, size
        // the offscreen target and backdrop.
        int sw = g.method_51421(), sh = g.method_51443();
        if (failed || sw <= 0 || sh <= 0) return;
        class_1041 window = client.method_22683();
        int ww = window.method_4489(), wh = window.method_4506();
        if (ww <= 0 || wh <= 0) return;

        // protectedLayer records whether a layer was opened; the finally block passes it to
        // closeLayer on every exit, including after a failure.
        boolean protectedLayer = Bridge.streamProtected() && Bridge.stream.openLayer();
        try {
            // Created outside the lambdas so layout can fill it inside the target pass and the
            // code after composite can read it.
            var icons = new ArrayList<Icon>(GEAR.length);
            target.render(ww, wh, () -> {
                // Order inside the pass: font setup, Fx.begin with the GUI size, then the
                // backdrop, whose callback does all layout and text drawing.
                font.initialize();
                Fx.begin(sw, sh, true);
                backdrop.render(client, ww, wh, HudLayout.glass(settings),
                        () -> {
                        var labels = new ArrayList<Label>();
                        layout(client, modules, settings, sw, sh, labels, icons, editorBounds);
                        // Editor hints run after layout so they see the finished bounds map, and
                        // their labels join the same list drawn last.
                        if (editorBounds != null)
                            editorHints(settings, editorBounds, labels, selected, mouseX, mouseY, sw, sh);
                        for (var label : labels)
                            font.draw(label.text, label.x, label.y, label.color, sw, sh, label.size);
                    });
            });
            target.composite(g, sw, sh);
            if (!icons.isEmpty()) {
                // Icons are drawn straight onto g, or through stream.icons while stream protection
                // is on.
                Consumer<class_332> drawIcons = pass -> {
                    pass.method_71048();
                    for (var icon : icons)
                        pass.method_51427(icon.item, icon.x, icon.y);
                };
                if (Bridge.streamProtected())
                    Bridge.stream.icons(g, drawIcons);
                else drawIcons.accept(g);
            }
        } catch (RuntimeException | LinkageError error) {
            // Latches failure, logs it and releases every GPU resource; later calls stop at the
            // failed check.
            failed = true;
            System.err.println("[Astra] HUD shaders failed: " + error);
            close();
        } finally {
            if (Bridge.stream != null) Bridge.stream.closeLayer(protectedLayer);
        }
    }

    private void layout(class_310 client, ModuleManager modules,
                        MenuSettings settings, int sw, int sh,
                        List<Label> labels, List<Icon> icons,
                        Map<HudLayout.Widget, HudLayout.Bounds> editorBounds) {
        class_746 player = client.field_1724;
        // Without a player nothing is queued and, in the editor, the bounds map stays empty.
        if (player == null) return;

        // The wordmark's default box sits at (8, MARGIN + 11), 24 high and as wide as the scaled
        // text; HudLayout.bounds returns the box actually used.
        float wordmarkWidth = font.width("Astra") * WORDMARK_SCALE;
        var brandBounds = HudLayout.bounds(settings,
                HudLayout.Widget.BRAND, 8, MARGIN + 11, (int) Math.ceil(wordmarkWidth), 24, sw, sh);
        boolean visibleBrand = show(settings, editorBounds, HudLayout.Widget.BRAND, brandBounds);
        if (visibleBrand)
            labels.add(new Label("Astra", brandBounds.x(), brandBounds.y() + 3, TEXT, WORDMARK_SCALE));
        // The FPS chip stacks 3 units below the brand when it is visible, otherwise it starts at
        // (MARGIN, 22).
        if (editorBounds != null || HudLayout.show(settings, HudLayout.Widget.FPS))
            chip(settings, HudLayout.Widget.FPS, editorBounds, labels,
                    client.method_47599() + " FPS", visibleBrand ? brandBounds.x() : MARGIN,
                    visibleBrand ? brandBounds.y() + brandBounds.h() + 3 : 22,
                    sw, sh, ICE);
        if (editorBounds != null || HudLayout.show(settings, HudLayout.Widget.COORDINATES)) {
            // Flooring keeps negative positions right: -0.5 becomes -1, where a plain cast would
            // give 0.
            String coordinates = "XYZ   " + (int) Math.floor(player.method_23317()) + "  "
                    + (int) Math.floor(player.method_23318()) + "  " + (int) Math.floor(player.method_23321());
            // Default chip row: on a 240-high screen 240 - 8 - 15 = 217, lifted 16 further to 201
            // while field_1755 is a class_408.
            int bottom = sh - MARGIN - ROW - (client.field_1755 instanceof class_408 ? 16 : 0);
            chip(settings, HudLayout.Widget.COORDINATES, editorBounds, labels,
                    coordinates, MARGIN, bottom, sw, sh, LILAC);
        }
        if (editorBounds != null || HudLayout.show(settings, HudLayout.Widget.MODULES))
            drawModules(modules, settings, sw, sh, labels, editorBounds);
        // Called unconditionally; drawTarget checks the TARGET and EQUIPMENT settings itself.
        drawTarget(client, settings, sw, sh, labels, icons, editorBounds);
    }

    private void drawTarget(class_310 client, MenuSettings settings, int sw, int sh,
                            List<Label> labels, List<Icon> icons,
                            Map<HudLayout.Widget, HudLayout.Bounds> editorBounds) {
        boolean editing = editorBounds != null;
        boolean vitalsVisible = editing || HudLayout.show(settings, HudLayout.Widget.TARGET);
        boolean gearVisible = editing || HudLayout.show(settings, HudLayout.Widget.EQUIPMENT);
        if (!vitalsVisible && !gearVisible) return;

        // A target exists only when field_1765 is a class_3966 whose entity is a class_1309
        // passing method_5805.
        class_1309 target = client.field_1765 instanceof class_3966 entityHit
                && entityHit.method_17782() instanceof class_1309 living && living.method_5805()
                ? living : null;
        // Outside the editor nothing is drawn without a target; in the editor a placeholder gets a
        // default position 30 units below screen center.
        if (target == null && !editing) return;

        // Project a point just above the target's head into screen space; nothing
        // is drawn when that point falls outside the view.
        int x = sw / 2;
        int y = sh / 2 + 30;
        if (target != null && !editing) {
            class_243 root = target.method_30950(client.method_61966().method_60637(false));
            // Anchor point: 0.2 above the top of the target's method_17682 height.
            class_243 head = root.method_1031(0.0, target.method_17682() + 0.2, 0.0);
            class_243 projected = client.field_1773.method_70778(head);
            double nx = projected.field_1352, ny = projected.field_1351, depth = projected.field_1350;
            if (!Double.isFinite(nx) || !Double.isFinite(ny) || !Double.isFinite(depth)
                    || Math.abs(nx) > 1.0 || Math.abs(ny) > 1.0 || depth < 0.0 || depth > 1.0) return;
            // Maps normalized coordinates to GUI units, flipping y, then raises the panel 35
            // units: nx = ny = 0 on a 320 by 240 screen gives (160, 85).
            x = (int) Math.round((nx * 0.5 + 0.5) * sw);
            y = (int) Math.round((0.5 - ny * 0.5) * sh) - 35;
        }

        // The name is clipped to the larger of 20 units and a third of the screen width, and a
        // blank result falls back to Target.
        String name = target == null ? "Target" : font.fit(target.method_5477().getString(), Math.max(20, sw / 3));
        if (name.isBlank()) name = "Target";
        // Health is rounded up; the editor placeholder shows 20 HP.
        String health = (target == null ? 20 : (int) Math.ceil(target.method_6032())) + " HP";
        // Panel width is both texts plus 22 units of padding, at least 86 and at most the screen
        // width; a 40-unit name and 25-unit health give 87.
        int width = Math.min(sw, Math.max(86, font.width(name) + font.width(health) + 22));
        var bounds = HudLayout.bounds(settings,
                HudLayout.Widget.TARGET, x - width / 2, y, width, 22, sw, sh);

        if (gearVisible) {
            var equipment = new ArrayList<class_1799>(GEAR.length);
            if (target != null)
                for (var slot : GEAR) {
                    class_1799 gear = target.method_6118(slot);
                    if (!gear.method_7960()) equipment.add(gear);
            }
            // With no real gear in the editor, all five slots are shown empty.
            int slotCount = equipment.isEmpty() && editing ? GEAR.length : equipment.size();
            if (slotCount > 0) {
                // Each well is 18 wide with a 2-unit gap, so three slots span 3 * 20 - 2 = 58.
                int gearWidth = slotCount * 20 - 2;
                // The gear row goes 20 above the vitals panel, or 24 below it (the panel's 22 plus
                // 2) when the panel's y is under 20.
                int gearY = bounds.y() >= 20
                        ? bounds.y() - 20
                        : bounds.y() + 24;
                var gearBounds = HudLayout.bounds(settings,
                        HudLayout.Widget.EQUIPMENT,
                        bounds.x() + (width - gearWidth) / 2, gearY, gearWidth, 18, sw, sh);
                if (editing) editorBounds.put(HudLayout.Widget.EQUIPMENT, gearBounds);
                for (int index = 0; index < slotCount; index++) {
                    int slotX = gearBounds.x() + index * 20;
                    // Slot wells use the same glass panel as the rest of the HUD; item
                    // icons are drawn after the shader composite.
                    panel(slotX, gearBounds.y(), 18, 18);
                    // Only real items get icons, inset 1 unit into their wells.
                    if (index < equipment.size()) icons.add(new Icon(equipment.get(index),
                            slotX + 1, gearBounds.y() + 1));
                }
            }
        }
        if (vitalsVisible) {
            if (editing) editorBounds.put(HudLayout.Widget.TARGET, bounds);
            panel(bounds.x(), bounds.y(), width, 22);
            labels.add(new Label(name, bounds.x() + 6, bounds.y() + 5, TEXT, 1.0f));
            labels.add(new Label(health, bounds.x() + width - font.width(health) - 6,
                    bounds.y() + 5, ICE, 1.0f));
            // Health over maximum, with the maximum floored at 1 so zero cannot divide; the
            // placeholder shows 0.8, and 7 of 20 fills 0.35 of the bar. The fill is clamped to [0,
            // 1] when drawn.
            float fraction = target == null ? 0.8f : target.method_6032() / Math.max(1f, target.method_6063());
            float barWidth = Math.max(0, width - 12);
            // The track spans the inner width, 6 units in from each side, and is drawn before the
            // fill that covers it.
            Fx.rect(bounds.x() + 6, bounds.y() + 17, barWidth, 2, 1, 0x78637198, 0, 0, 0);
            Fx.rect(bounds.x() + 6, bounds.y() + 17, barWidth * Math.clamp(fraction, 0f, 1f),
                    2, 1, ICE, 0, 0, 0);
        }
    }

    /**
     * In the editor every widget is recorded and reported visible; otherwise the settings decide.
     */
    private static boolean show(MenuSettings settings,
            Map<HudLayout.Widget, HudLayout.Bounds> bounds,
            HudLayout.Widget widget,
            HudLayout.Bounds widgetBounds) {
        if (bounds != null) bounds.put(widget, widgetBounds);
        return bounds != null || HudLayout.show(settings, widget);
    }

    private void editorHints(MenuSettings settings,
            Map<HudLayout.Widget, HudLayout.Bounds> bounds,
            List<Label> labels, HudLayout.Widget selected, int mouseX, int mouseY,
            int sw, int sh) {
        // Hint text is clipped to sw - 24, padded by 14 and centered 28 units above the bottom
        // edge, never above y 0.
        String instructions = font.fit("Drag to move  |  Right-click to reset  |  Esc to save",
                Math.max(0, sw - 24));
        int panelWidth = font.width(instructions) + 14;
        int x = (sw - panelWidth) / 2;
        int y = Math.max(0, sh - 28);
        panel(x, y, panelWidth, ROW);
        labels.add(new Label(instructions, x + 7, y + 2, TEXT, 1));

        for (var entry : bounds.entrySet()) {
            var widget = entry.getKey();
            var rect = entry.getValue();
            // Only the selected widget and any widget under the mouse get an outline and a name.
            if (widget != selected && !rect.contains(mouseX, mouseY)) continue;
            Fx.rect(rect.x(), rect.y(), rect.w(), rect.h(), 3, 0, 0, 0xbfd2bcff, 1);
            // Widgets hidden in settings are marked (off), since the editor still shows them.
            String label = widget.label + (HudLayout.show(settings, widget) ? "" : " (off)");
            int labelX = Math.clamp(rect.x(), 0, Math.max(0, sw - font.width(label)));
            // The name goes 13 units above the box when its y is at least 12, otherwise just below
            // it but no lower than sh - 10; x is clamped so the text stays on screen.
            int labelY = rect.y() >= 12 ? rect.y() - 13 : Math.min(sh - 10, rect.y() + rect.h() + 2);
            labels.add(new Label(label, labelX, labelY, LILAC, 1));
        }
    }

    private void drawModules(ModuleManager modules, MenuSettings settings,
            int sw, int sh, List<Label> labels,
            Map<HudLayout.Widget, HudLayout.Bounds> editorBounds) {
        int visibleRight = sw - MARGIN;
        // Row limit in unscaled font units, since labels draw at MODULE_TEXT_SCALE: on a 320-wide
        // screen (312 - 8 - 5 - 6) / 0.86 truncates to 340.
        int maxRowWidth = (int) ((visibleRight - MARGIN - MODULE_LEFT_PAD - MODULE_RIGHT_PAD)
                / MODULE_TEXT_SCALE);
        if (maxRowWidth <= 0) return;

        var rows = new ArrayList<ModuleRow>();
        for (var name : ModuleManager.NAMES) {
            // Skips the HUD module itself and any disabled module.
            if (name.equals("HUD") || !modules.enabled(name)) continue;
            String module = font.fit(name, maxRowWidth);
            // A name with no character that fits is dropped.
            if (module.isEmpty()) continue;
            int moduleWidth = font.width(module);
            String value = modules.hudDetail(name);
            String suffix = value.isEmpty() ? "" : " [" + value + "]";
            int suffixWidth = font.width(suffix);
            // Drop the detail when the name was clipped or the row would overflow.
            if (!module.equals(name) || moduleWidth + suffixWidth > maxRowWidth) {
                suffix = "";
                suffixWidth = 0;
            }
            rows.add(new ModuleRow(module, suffix, moduleWidth, suffixWidth));
        }
        if (rows.isEmpty() && editorBounds != null) {
            // Placeholder row so the empty widget stays visible in the editor.
            var sample = font.fit("Module list", maxRowWidth);
            rows.add(new ModuleRow(sample, "", font.width(sample), 0));
        }
        // Widest row first, ties by name ignoring case, so the right-anchored rows step inward
        // down the list.
        rows.sort(Comparator.comparingInt(ModuleRow::width).reversed()
                .thenComparing(ModuleRow::name, String.CASE_INSENSITIVE_ORDER));

        // The right edge stays anchored; narrow screens start the list lower.
        int top = sw >= 270 ? MARGIN : MARGIN + ROW + 10;
        // Rows fill at most the top half of the screen and never exceed 32: with sh = 240 and top
        // 8, (120 - 8) / 12 = 9 rows.
        int availableRows = Math.max(0, (sh / 2 - top) / MODULE_ROW);
        int count = Math.min(Math.min(rows.size(), 32), availableRows);
        if (count == 0) return;
        float[] widths = new float[count];
        for (int index = 0; index < count; index++) {
            var row = rows.get(index);
            widths[index] = row.width();
        }
        // After sorting, the first row is widest and sets the widget's width.
        int bestWidth = (int) widths[0];
        var bounds = HudLayout.bounds(settings,
                HudLayout.Widget.MODULES, visibleRight - bestWidth, top,
                bestWidth, count * MODULE_ROW, sw, sh);
        if (editorBounds != null) editorBounds.put(HudLayout.Widget.MODULES, bounds);
        // Every row ends at boardRight, so rows of different widths stay right-aligned.
        int boardRight = bounds.x() + bounds.w();
        int boardY = bounds.y();
        Fx.moduleList(boardRight, boardY, MODULE_ROW, widths, MODULE_GLASS, MODULE_ACCENT_START, MODULE_ACCENT_END);
        for (int index = 0; index < count; index++) {
            var row = rows.get(index);
            // Text starts one left pad inside its own row's box; the detail follows the name's
            // scaled width.
            float labelX = boardRight - widths[index] + MODULE_LEFT_PAD;
            float labelY = boardY + index * MODULE_ROW + 1.6999998f;
            labels.add(new Label(row.name, labelX, labelY, TEXT, MODULE_TEXT_SCALE));
            if (!row.detail.isEmpty())
                labels.add(new Label(row.detail, labelX + row.nameWidth * MODULE_TEXT_SCALE,
                        labelY, MODULE_DETAIL, MODULE_TEXT_SCALE));
        }
    }
    private static final int MODULE_ROW = 12, MODULE_LEFT_PAD = 5, MODULE_RIGHT_PAD = 6;
    private static final float MODULE_TEXT_SCALE = 0.86f;
    private static final float WORDMARK_SCALE = 1.75f;
    private static final int MODULE_GLASS = 0x981c1b28;
    private static final int MODULE_DETAIL = 0xffcec7db;
    private static final int MODULE_ACCENT_START = 0xff9cbbff;
    private static final int MODULE_ACCENT_END = 0xffe2a8ea;

    /**
     * GUI width of a row: scaled text rounded up plus both pads; a 40-unit name and a 20-unit
     * detail give ceil(51.6) + 11 = 63.
     */
    private record ModuleRow(String name, String detail, int nameWidth, int detailWidth) {
        int width() {
            return (int) Math.ceil((nameWidth + detailWidth) * MODULE_TEXT_SCALE)
                    + MODULE_LEFT_PAD + MODULE_RIGHT_PAD;
        }
    }

    private void chip(MenuSettings settings,
                      HudLayout.Widget widget,
                      Map<HudLayout.Widget, HudLayout.Bounds> bounds,
                      List<Label> labels, String value, int x, int y, int sw, int sh, int accent) {
        // Clipped so the padded panel fits the screen; the panel is the text width plus 14.
        value = font.fit(value, Math.max(0, sw - 14));
        int panelWidth = font.width(value) + 14;
        var rect = HudLayout.bounds(settings, widget, x, y, panelWidth, ROW,
                sw, sh);
        if (bounds != null) bounds.put(widget, rect);
        panel(rect.x(), rect.y(), rect.w(), rect.h());
        // Thin accent bar inset 2 from the panel's left edge and ROW - 6 tall.
        Fx.rect(rect.x() + 2, rect.y() + 3, 1.5f, ROW - 6, 1, accent, 0, 0, 0);
        labels.add(new Label(value, rect.x() + 7, rect.y() + 2.5f, TEXT, 1));
    }

    private static void panel(float x, float y, float w, float h) {
        Fx.glassPanel(x, y, w, h, 3, GLASS);
    }

    /**
     * render also calls this after a failure.
     */
    @Override public void close() {
        espHalo.close();
        backdrop.close();
        target.close();
        font.close();
    }
}
