/*
 * Editor screen for dragging HUD widgets. Each render call asks Bridge.drawHudEditor to draw the
 * widgets and return their current bounds, and the mouse handlers hit-test against those
 * last-drawn bounds. A left press on a widget starts a drag that stores the grab offset, each left
 * drag writes a normalized position through HudLayout.move, and a right press clears the widget's
 * stored position. Any change sets dirty, and save runs once in method_25432 only if something
 * changed; method_25419 opens a LoadedGuiScreen with the same arguments.
 */
package top1.bridge;

import java.util.Map;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

final class HudEditorScreen extends class_437 {
    private final ModuleManager modules;
    private final MenuSettings settings;
    private final Runnable save;
    /**
     * Empty until the first render, so presses before then hit nothing.
     */
    private Map<HudLayout.Widget, HudLayout.Bounds> bounds = Map.of();
    private HudLayout.Widget dragging;
    /**
     * Cursor offset from the widget's top-left at press time, so the widget keeps its position
     * relative to the cursor instead of jumping.
     */
    private double grabX;
    private double grabY;
    private boolean dirty;

    HudEditorScreen(ModuleManager modules, MenuSettings settings, Runnable save) {
        super(class_2561.method_43470("HUD Layout"));
        this.modules = modules;
        this.settings = settings;
        this.save = save;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
        bounds = Bridge.drawHudEditor(graphics, field_22787, modules, settings, dragging, mouseX, mouseY);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float deltaTicks) {
        // While Bridge.streamProtected() is true, the default background is not drawn.
        if (Bridge.streamProtected()) return;
        super.method_25420(graphics, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean wasDoubleClick) {
        // Checked in enum order, so where bounds overlap, the earlier constant wins.
        for (HudLayout.Widget widget : HudLayout.Widget.values()) {
            HudLayout.Bounds bound = bounds.get(widget);
            if (bound == null || !bound.contains(event.comp_4798(),
                    event.comp_4799())) continue;
            if (event.method_74245() == 1) {
                HudLayout.reset(settings, widget);
                dirty = true;
                return true;
            }
            // Any other button over a widget is declined at once, without checking the remaining
            // widgets.
            if (event.method_74245() != 0) return false;
            dragging = widget;
            grabX = event.comp_4798() - bound.x();
            grabY = event.comp_4799() - bound.y();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (dragging == null || event.method_74245() != 0) return false;
        HudLayout.Bounds bound = bounds.get(dragging);
        // The dragged widget may be missing from the latest bounds, for example when it was not
        // drawn in the last frame.
        if (bound == null) return false;
        // Passes the would-be top-left corner; HudLayout.move clamps it and stores fractions of
        // the free space.
        HudLayout.move(settings, dragging, bound,
                event.comp_4798() - grabX, event.comp_4799() - grabY,
                field_22789, field_22790);
        dirty = true;
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        if (event.method_74245() != 0 || dragging == null) return false;
        dragging = null;
        return true;
    }

    @Override public void method_25419() {
        // Replaces the default behaviour: returns to a new LoadedGuiScreen rather than closing.
        field_22787.method_1507(new LoadedGuiScreen(modules, settings, save));
    }

    @Override public boolean method_25421() { return false; }

    @Override public void method_25432() {
        // Saves only when a drag or reset actually changed settings.
        if (dirty) save.run();
        super.method_25432();
    }
}
