/*
 * Adds mouse gestures to container screens by registering Fabric screen mouse listeners through
 * reflection, once per screen instance. tick must be called repeatedly with the current settings:
 * it stores them, clears gesture state when no qualifying screen is open or the screen changed,
 * and hooks each new screen. The listeners feed click, drag, the release lambda and scroll, which
 * share the held button, the last pointer position and the last slot id. drag walks the pointer
 * path and calls apply, and every slot action goes through move to PacketActions.clickSlot. A
 * handler returning false cancels the screen's own handling of that mouse event.
 */
package top1.bridge;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_11909;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

final class InventoryTweaks {
    private class_465 screen;
    /**
     * lastSlot is the field_7874 id of the slot under the last sampled point, or -1 for none;
     * button is the GLFW button recorded by click, or -1, and drag ignores events while it is
     * negative.
     */
    private int lastSlot = -1, button = -1;
    private double lastX, lastY;
    /**
     * Reflective handle for method_64240, looked up on the first slot query and reused afterwards.
     */
    private Method slotAt;
    private MenuSettings settings;
    /**
     * Weak-keyed set, so a screen gets listeners only once and its entry can be collected after
     * the screen is gone; listeners are never removed here, so stale ones are silenced by the
     * check in listen instead.
     */
    private final Set<class_465> hooked = Collections.newSetFromMap(new WeakHashMap<>());

    void tick(class_310 client, MenuSettings current) {
        settings = current;
        // A null screen, a screen that is not a class_465, or a class_481 ends any gesture in
        // progress.
        if (!(client.field_1755 instanceof class_465 active) || active instanceof class_481) { reset(); return; }
        // Changing screens drops the held button and slot so a drag cannot carry over into the new
        // screen.
        if (screen != active) { reset(); screen = active; }
        // add is true only for an unseen screen; on a reflective failure the screen is removed
        // again so the next tick retries registration.
        if (hooked.add(active)) {
            try {
                listen(active, "allowMouseClick", "AllowMouseClick", this::click);
                listen(active, "allowMouseDrag", "AllowMouseDrag", this::drag);
                // Release clears the button and slot so later drag events do nothing until the
                // next click; returning true lets the screen handle the release normally.
                listen(active, "allowMouseRelease", "AllowMouseRelease", event -> { button = -1; lastSlot = -1; return true; });
                // The proxy hands over the listener's raw argument array, read here as x at index
                // 1, y at index 2 and the scroll amount at index 4.
                listen(active, "allowMouseScroll", "AllowMouseScroll", event -> scroll((double) event[1], (double) event[2], (double) event[4]));
            } catch (ReflectiveOperationException error) {
                System.err.println("[Astra] Inventory gesture registration failed: " + error);
                hooked.remove(active);
            }
        }
    }

    /**
     * Loads Fabric's ScreenMouseEvents through the game's class loader, calls the static registrar
     * to get this screen's event, and registers a dynamic proxy implementing the nested listener
     * interface named by eventType, so every listener call arrives at handler as an argument
     * array.
     */
    private void listen(class_465 active, String registrar, String eventType, Handler handler) throws ReflectiveOperationException {
        ClassLoader loader = class_310.class.getClassLoader();
        Class<?> events = Class.forName("net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents", true, loader);
        Class<?> listenerType = Class.forName(events.getName() + "$" + eventType, true, loader);
        Object event = events.getMethod(registrar, class_437.class).invoke(null, active);
        Object listener = Proxy.newProxyInstance(loader, new Class[]{listenerType}, (proxy, method, args) -> {
            // Object methods are answered locally so the proxy behaves as a plain listener object
            if (method.getDeclaringClass() == Object.class)
                return switch (method.getName()) { case "hashCode" -> System.identityHashCode(proxy); case "equals" -> proxy == args[0]; default -> "AstraInventoryGesture"; };
            // Events from a screen that is no longer shown or tracked, or arriving before settings
            // exist or while the module is disabled, pass through untouched.
            if (class_310.method_1551().field_1755 != active || screen != active || settings == null || !settings.enabledModules.contains("Inventory Tweaks")) return true;
            // A reflective failure inside a gesture is logged, the gesture state is cleared, and
            // the event is let through rather than thrown out of the listener.
            try { return handler.call(args); } catch (ReflectiveOperationException error) { System.err.println("[Astra] Inventory gesture failed: " + error); reset(); return true; }
        });
        Class.forName("net.fabricmc.fabric.api.event.Event", true, loader).getMethod("register", Object.class).invoke(event, listener);
    }

    /**
     * Returns the slot at the given screen coordinates, or null when there is none; callers map
     * null to id -1.
     */
    private class_1735 slot(double x, double y) throws ReflectiveOperationException {
        if (slotAt == null) {
            slotAt = class_465.class.getDeclaredMethod("method_64240", double.class, double.class);
            slotAt.setAccessible(true);
        }
        return (class_1735) slotAt.invoke(screen, x, y);
    }

    /**
     * A missing option defaults to "true", so each gesture is on unless its stored value is
     * something other than "true".
     */
    private boolean option(String name) { return Boolean.parseBoolean(settings.values.getOrDefault("Inventory Tweaks." + name, "true")); }

    /**
     * Records the button and position for later drags; a right click on a slot while the carried
     * stack is not method_7960 sends one button-1 click and returns false, so the screen's own
     * click is skipped.
     */
    private boolean click(Object[] event) throws ReflectiveOperationException {
        button = ((class_11909) event[1]).method_74245(); lastX = ((class_11909) event[1]).comp_4798(); lastY = ((class_11909) event[1]).comp_4799();
        class_1735 hovered = slot(lastX, lastY); lastSlot = hovered == null ? -1 : hovered.field_7874;
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && option("rightDrag") && hovered != null && !screen.method_17577().method_34255().method_7960()) {
            move(hovered, 1, class_1713.field_7790); return false;
        }
        return true;
    }

    private boolean drag(Object[] event) throws ReflectiveOperationException {
        if (button < 0) return true;
        double mouseX = ((class_11909) event[1]).comp_4798(), mouseY = ((class_11909) event[1]).comp_4799();
        // Sample the path in 4px steps so fast drags don't skip slots
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(mouseX - lastX, mouseY - lastY) / 4D)); boolean done = false;
        for (int step = 1; step <= steps; step++) {
            class_1735 hovered = slot(lastX + (mouseX - lastX) * step / steps, lastY + (mouseY - lastY) * step / steps);
            int id = hovered == null ? -1 : hovered.field_7874;
            // Acts only on entering a slot different from the previous sample, so a slot is
            // handled once while the pointer stays on it; passing over empty space resets lastSlot
            // to -1, so returning to the same slot acts again.
            if (id != lastSlot && hovered != null) done |= apply(hovered);
            lastSlot = id;
        }
        lastX = mouseX; lastY = mouseY;
        class_1799 carried = screen.method_17577().method_34255();
        // Cancels the drag when a slot was acted on, or whenever a gesture mode is active for the
        // held button, even on samples that found no new slot, so the screen's own drag handling
        // does not also run.
        return !done && !(button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && option("rightDrag") && !carried.method_7960())
                && !(button == GLFW.GLFW_MOUSE_BUTTON_LEFT && ((shift() && option("shiftDrag")) || (option("collectDrag") && !carried.method_7960())));
    }

    /**
     * Tries right-drag placing, shift-left-drag moving, then left-drag collecting, in that order;
     * the first match sends its clicks and returns true.
     */
    private boolean apply(class_1735 hovered) {
        class_1799 carried = screen.method_17577().method_34255(), hover = hovered.method_7677();
        class_746 player = class_310.method_1551().field_1724;
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && option("rightDrag") && !carried.method_7960() && hovered.method_7680(carried) &&
                (hover.method_7960() || class_1799.method_31577(carried, hover))) { move(hovered, 1, class_1713.field_7790); return true; }
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && shift() && option("shiftDrag") && carried.method_7960() && !hover.method_7960() && hovered.method_7674(player)) {
            move(hovered, 0, class_1713.field_7794); return true;
        }
        // Collecting needs both counts together to fit the slot's method_7676 limit for the
        // carried stack, e.g. 10 carried plus 20 in the slot against a limit of 64 passes, and
        // then sends two button-0 clicks.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && option("collectDrag") && !carried.method_7960() && !hover.method_7960() &&
                class_1799.method_31577(carried, hover) && hovered.method_7674(player) &&
                carried.method_7947() + hover.method_7947() <= hovered.method_7676(carried)) {
            move(hovered, 0, class_1713.field_7790); move(hovered, 0, class_1713.field_7790); return true;
        }
        return false;
    }

    private boolean scroll(double mouseX, double mouseY, double amount) throws ReflectiveOperationException {
        // Zero scroll, the wheel option off, a non-empty carried stack or no slot under the
        // pointer leave the scroll to the screen; past this point every path returns false and
        // consumes it.
        if (!option("wheel") || amount == 0 || !screen.method_17577().method_34255().method_7960()) return true;
        class_1735 hovered = slot(mouseX, mouseY); if (hovered == null) return true;
        class_310 client = class_310.method_1551(); class_2371<class_1735> slots = screen.method_17577().field_7761;
        boolean up = amount >= 0;
        // A positive amount means up; reverseWheel, off by default, swaps the direction.
        if (Boolean.parseBoolean(settings.values.getOrDefault("Inventory Tweaks.reverseWheel", "false"))) up = !up;
        // Up takes items from the first slot, in menu order, of a different field_7871 than the
        // hovered slot that is non-empty, passes method_7674 and matches the hovered stack, or any
        // stack if the hovered slot is empty, and uses the hovered slot as destination; down uses
        // the hovered slot as the source.
        class_1735 target = up ? null : hovered;
        if (up) for (class_1735 candidate : slots)
            if (candidate.field_7871 != hovered.field_7871 && !candidate.method_7677().method_7960() && candidate.method_7674(client.field_1724) &&
                    (hovered.method_7677().method_7960() || class_1799.method_31577(hovered.method_7677(), candidate.method_7677()))) { target = candidate; break; }
        if (target == null || target.method_7677().method_7960() || !target.method_7674(client.field_1724)) return false;
        // wheelStack sends a single field_7794 click on the source instead of moving items one
        // step at a time.
        if (Boolean.parseBoolean(settings.values.getOrDefault("Inventory Tweaks.wheelStack", "false"))) {
            move(target, 0, class_1713.field_7794); return false;
        }
        class_1735 destination = up ? hovered : null;
        // Down picks the first slot of a different field_7871 that accepts the source stack and is
        // empty or holds a matching stack below its limit.
        if (!up) for (class_1735 candidate : slots) {
            if (candidate.field_7871 == target.field_7871 || !candidate.method_7680(target.method_7677())) continue;
            class_1799 stored = candidate.method_7677();
            if (stored.method_7960() || (class_1799.method_31577(stored, target.method_7677()) && stored.method_7947() < candidate.method_7676(stored))) { destination = candidate; break; }
        }
        if (destination == null || !destination.method_7680(target.method_7677())) return false;
        class_1799 stored = destination.method_7677();
        if (stored.method_7960() || (class_1799.method_31577(stored, target.method_7677()) && stored.method_7947() < destination.method_7676(stored))) {
            // Clicks the source with button 0, the destination with button 1, then clicks the
            // source again if the carried stack is still not empty, so nothing stays on the
            // cursor.
            move(target, 0, class_1713.field_7790); move(destination, 1, class_1713.field_7790);
            if (!screen.method_17577().method_34255().method_7960()) move(target, 0, class_1713.field_7790);
        }
        return false;
    }
    private boolean shift() {
        // Either shift key counts, read through GLFW from the game window handle.
        long window = class_310.method_1551().method_22683().method_4490();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Sends the click for the current screen's menu, identified by field_7763, and the slot's
     * field_7874 id; the button parameter hides the field of the same name.
     */
    private void move(class_1735 slot, int button, class_1713 action) { PacketActions.clickSlot(class_310.method_1551(), screen.method_17577().field_7763, slot.field_7874, button, action); }
    private interface Handler { boolean call(Object[] event) throws ReflectiveOperationException; }

    /**
     * Keeps settings and the hooked set, so listeners already registered stay in place and are
     * silenced by the screen check in listen.
     */
    void reset() { screen = null; lastSlot = -1; button = -1; }
}
