/*
 * Moves the class_1802.field_8288 item from the hovered slot of an open class_465 screen into
 * inventory index 40, or into a configured hotbar slot once method_6079 already holds that item.
 * tick is the entry point: it reads the hovered slot reflectively and keeps per-hover state
 * (hoveredId, completedId, attempts and timestamps), which clearHover wipes whenever the screen or
 * hovered slot changes. Each click is gated by a hover delay, a retry interval, at most two
 * attempts per hover and an empty cursor stack. scheduleHover adds one extra tick on the client
 * thread just after the delay, so timing does not depend on when tick is next called. On class_481
 * screens creativeSwap writes stacks directly instead of sending a slot click.
 */
package top1.bridge;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_481;

final class HoverTotem {
    /**
     * One daemon thread serves every instance; it only times the delayed re-tick, and the work
     * itself is posted back to the client executor.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Astra hover delay");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Reflective handles shared by all instances and cached on first successful lookup; a failed
     * lookup leaves them null, so it is retried on the next call.
     */
    private static Field focusedSlot;
    private static Field backingIndex;
    private class_465<?> activeScreen;
    /**
     * Slot id under the cursor, or -1 when none; completedId and completedTarget hold the last
     * clicked slot and the index it was sent to, also -1 when unset.
     */
    private int hoveredId = -1;
    private int completedId = -1;
    private int completedTarget = -1;
    private int completedTicks;
    private long hoverStartedNanos;
    /**
     * Earliest nanoTime for the next click; clearHover keeps it, so the interval also spans hover
     * changes, and only reset clears it.
     */
    private long nextClickNanos;
    private int attempts;
    private ScheduledFuture<?> pendingHover;

    void tick(class_310 client, MenuSettings settings) {
        // Without a class_465 screen, field_1724 or field_1761 there is nothing to click, so all
        // tracking is dropped.
        if (!(client.field_1755 instanceof class_465<?> screen) || client.field_1724 == null || client.field_1761 == null) {
            activeScreen = null;
            clearHover();
            return;
        }
        if (screen != activeScreen) {
            clearHover();
            activeScreen = screen;
        }
        // Null when nothing is hovered or the reflective read fails; both count as no hover.
        class_1735 slot = hovered(screen);
        if (slot == null || !slot.method_7677().method_31574(class_1802.field_8288)) {
            clearHover();
            return;
        }
        int slotId = slot.field_7874;
        boolean creative = screen instanceof class_481;
        if (slotId < 0) {
            clearHover();
            return;
        }
        // A newly hovered slot restarts the delay clock and the attempt count, then schedules the
        // delayed re-tick.
        if (slotId != hoveredId) {
            hoveredId = slotId;
            completedId = -1;
            completedTicks = 0;
            hoverStartedNanos = System.nanoTime();
            nextClickNanos = 0;
            attempts = 0;
            scheduleHover(client, settings, screen, slotId);
        }
        // Setting 1-9 maps to hotbar index 0-8; for example 12 clamps to 9 and gives 8, and an
        // unparsable value falls back to 1 and gives 0.
        int hotbar = (int) Math.clamp(number(settings, "Hover Totem.hotbarSlot", 1), 1, 9) - 1;
        boolean holdingTotem = client.field_1724.method_6079().method_31574(class_1802.field_8288);
        int target = holdingTotem ? hotbar : 40;
        class_1799 stack = holdingTotem ? client.field_1724.method_31548().method_5438(hotbar) : client.field_1724.method_6079();
        // After a swap has filled index 40, target flips to the hotbar and no longer matches
        // completedTarget, so this slot stays idle until the hover changes.
        if (slotId == completedId && target != completedTarget) return;
        if (slotId == completedId && target == completedTarget) {
            // Waits 8 tick calls for the swap to show; if the target still lacks the item after
            // that, the click is treated as failed and the delay clock restarts for another
            // attempt.
            if (++completedTicks < 8 || stack.method_31574(class_1802.field_8288)) return;
            completedId = -1;
            hoverStartedNanos = System.nanoTime();
        }
        if (stack.method_31574(class_1802.field_8288) || attempts >= 2) return;
        // The hovered slot is the target slot itself, so there is nothing to move.
        if (slot.field_7871 == client.field_1724.method_31548() && inventoryIndex(slot) == target) return;
        long nanoTime = System.nanoTime();
        if (nanoTime < nextClickNanos || !screen.method_17577().method_34255().method_7960()) return;
        // Outside creative, clicks are held back while method_5624 or method_5715 is true or
        // either component of field_3913's method_3128 vector is nonzero.
        if (!creative && (client.field_1724.method_5624() || client.field_1724.method_5715()
                || client.field_1724.field_3913 != null && (client.field_1724.field_3913.method_3128().field_1343 != 0
                        || client.field_1724.field_3913.method_3128().field_1342 != 0))) return;
        if (Boolean.parseBoolean(settings.values.getOrDefault("Hover Totem.emptyOnly", "false")) && !stack.method_7960()) return;
        // Default delay of 3 ticks is 150 ms; the setting is clamped to 0-20 ticks.
        double clamp = Math.clamp(number(settings, "Hover Totem.delay", 3), 0, 20);
        if (nanoTime - hoverStartedNanos < ticksToNanos(clamp)) return;
        if (creative) {
            if (!creativeSwap(client, slot, target)) return;
        } else {
            // Button is the hotbar index, or 40 when targeting that index, with the field_7791
            // action on the screen handler's field_7763 id.
            PacketActions.clickSlot(client, screen.method_17577().field_7763, slotId, holdingTotem ? hotbar : 40, class_1713.field_7791);
        }
        attempts++;
        completedId = slotId;
        completedTarget = target;
        completedTicks = 0;
        // Interval of 3 ticks puts the next allowed click 150,000,000 ns after this one.
        nextClickNanos = nanoTime + ticksToNanos(Math.clamp(number(settings, "Hover Totem.interval", 3), 0, 20));
    }

    /**
     * Unlike clearHover alone, this also clears the click interval.
     */
    void reset() {
        activeScreen = null;
        clearHover();
        nextClickNanos = 0;
    }

    private void clearHover() {
        // cancel(false) lets a re-tick that has already started finish; the callback's own screen
        // and slot check then makes it harmless.
        if (pendingHover != null) pendingHover.cancel(false);
        pendingHover = null;
        hoveredId = -1;
        completedId = -1;
        completedTarget = -1;
        completedTicks = 0;
        hoverStartedNanos = 0;
        attempts = 0;
    }

    private void scheduleHover(class_310 client, MenuSettings settings, class_465<?> screen, int slotId) {
        if (pendingHover != null) pendingHover.cancel(false);
        double clamp = Math.clamp(number(settings, "Hover Totem.delay", 3), 0, 20);
        // With zero delay, tick's own check passes at once, so no timer is needed.
        if (clamp == 0) return;
        // The timer thread only hands off to the client executor, so tick and all the state it
        // touches stay on the client thread; the extra 1 ms makes the elapsed time clearly exceed
        // the delay when tick runs.
        pendingHover = TIMER.schedule(() -> ((Executor) client).execute(() -> {
            pendingHover = null;
            // Skips the re-tick if the screen or hovered slot changed while waiting.
            if (activeScreen == screen && hoveredId == slotId) tick(client, settings);
        }), ticksToNanos(clamp) + 1_000_000L, TimeUnit.NANOSECONDS);
    }

    private static class_1735 hovered(class_465<?> screen) {
        try {
            if (focusedSlot == null) {
                focusedSlot = class_465.class.getDeclaredField("field_2787");
                focusedSlot.setAccessible(true);
            }
            // Reads the private field_2787 of the screen; any reflective failure yields null.
            return (class_1735) focusedSlot.get(screen);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static int inventoryIndex(class_1735 slot) {
        try {
            if (backingIndex == null) {
                backingIndex = class_1735.class.getDeclaredField("field_7875");
                backingIndex.setAccessible(true);
            }
            // Reads the private field_7875 of the slot; -1 on failure never matches a target or
            // passes creativeSwap's range check.
            return backingIndex.getInt(slot);
        } catch (ReflectiveOperationException ignored) {
            return -1;
        }
    }

    /**
     * The hotbar parameter receives tick's target, so it may also be 40.
     */
    private static boolean creativeSwap(class_310 client, class_1735 slot, int hotbar) {
        class_1661 inventory = client.field_1724.method_31548();
        // Slots that do not belong to the player's inventory get -1, so only the target side is
        // written and the hovered stack is copied rather than moved.
        int slotIndex = slot.field_7871 == inventory ? inventoryIndex(slot) : -1;
        // Refuses an out-of-range inventory index (outside 0-40) or a hovered slot that already is
        // the target; tick then neither counts an attempt nor marks completion.
        if ((slot.field_7871 == inventory && (slotIndex < 0 || slotIndex > 40)) || slotIndex == hotbar) return false;
        // Both stacks are copied before writing, so the second write still sees the target's old
        // contents.
        class_1799 stack = slot.method_7677().method_7972(), previous = inventory.method_5438(hotbar).method_7972();
        inventory.method_5447(hotbar, stack);
        // Each local write is mirrored through method_2909 at the handler slot id; for example
        // target 40 maps to 45 and inventory index 12 stays 12.
        client.field_1761.method_2909(stack, handlerSlot(hotbar));
        if (slotIndex >= 0) {
            inventory.method_5447(slotIndex, previous);
            client.field_1761.method_2909(previous, handlerSlot(slotIndex));
        }
        return true;
    }

    // Maps an inventory index to the player screen handler's slot id (hotbar 36-44, offhand 45).
    private static int handlerSlot(int index) {
        return index < 9 ? index + 36 : index == 40 ? 45 : index;
    }

    private static double number(MenuSettings settings, String key, double fallback) {
        try {
            // A missing key parses the fallback's own string form; an unparsable value returns the
            // fallback.
            return Double.parseDouble(settings.values.getOrDefault(key, Double.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static long ticksToNanos(double ticks) {
        // 50 ms per tick, so 3 ticks give 150,000,000 ns.
        return (long) (ticks * 50_000_000L);
    }
}
