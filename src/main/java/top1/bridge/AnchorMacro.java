package top1.bridge;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4969;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

final class AnchorMacro {
    private final Set<class_2338> ownedAnchors = new HashSet<>();
    private final Random random = new Random();

    /** Reflected handle for the client's use-item action. */
    private static Method rightClick;

    private long switchClock;
    private long glowstoneClock;
    private long explodeClock;

    private Object world;
    private class_2338 safeAnchor;
    private class_2338 safeShield;
    private int safeWait;
    private boolean safePlaced;
    private boolean internalClick;
    private boolean safeCancelled;
    private class_2338 cancelledAnchor;
    /** Set while a placed Safe anchor has not appeared in the world yet. */
    private boolean safePending;
    private boolean safeFallback;
    private int shieldAttempts;

    /** Marlow Anchor state: 1 charge, 2 detonate, 3 locate the refreshed anchor, 4 recharge and detonate. */
    private class_3965 marlowHit;
    private class_2338 marlowAnchor;
    private int marlowStage;
    private int marlowWait;

    /**
     * Tracks right clicks on blocks. Returns true when the click targets an
     * anchor the macro is handling.
     */
    boolean onBlockUse(Object subject, Object result, MenuSettings settings) {
        if (internalClick || !(result instanceof class_3965 hit)) return false;
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 != subject || client.field_1687 == null) return false;
        if (this.world != client.field_1687) {
            reset();
            this.world = client.field_1687;
        }

        String mode = settings.values.getOrDefault("Anchor Macro.anchorMode", "Normal");
        if ("Marlow".equals(mode)) {
            if (marlowStage != 0 && marlowStage >= 3 && !isAnchor(client, marlowAnchor)) {
                clearMarlow();
                resetClocks();
            }
            if (marlowStage != 0) {
                class_1661 inventory = client.field_1724.method_31548();
                boolean restoreHeld =
                        inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_23141)
                                || inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801);
                if (!restoreHeld) {
                    clearMarlow();
                    resetClocks();
                    return false;
                }
                // A click on the pending anchor belongs to the running sequence.
                return hit.method_17777().equals(marlowAnchor);
            }
            if (isAnchor(client, hit.method_17777())) {
                marlowAnchor = hit.method_17777();
                marlowHit = hit;
                marlowStage = 1;
                return true;
            }
            class_1661 inventory = client.field_1724.method_31548();
            if (inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_23141)) {
                class_2338 placed = hit.method_17777();
                marlowAnchor = client.field_1687.method_8320(placed).method_45474()
                        ? placed
                        : placed.method_10093(hit.method_17780());
                marlowStage = 1;
                marlowWait = 0;
            }
            return false;
        }

        if ("Safe".equals(mode)) {
            if (safeCancelled) {
                class_1661 inventory = client.field_1724.method_31548();
                boolean anchorHeld = inventory.method_5438(inventory.method_67532())
                        .method_31574(class_1802.field_23141);
                if (cancelledAnchor != null && cancelledAnchor.equals(hit.method_17777()) && !anchorHeld) {
                    // Clicking the stopped anchor without holding an anchor
                    // clears the cancel.
                    safeCancelled = false;
                    cancelledAnchor = null;
                    return false;
                }
                if (!anchorHeld) return false;
                // A manual replacement anchor is also a deliberate re-arm.
                safeCancelled = false;
                cancelledAnchor = null;
            }
            if (safeAnchor != null) return true;
            if (isAnchor(client, hit.method_17777())) {
                // An explicit click on an existing anchor is an arm command.
                safeAnchor = hit.method_17777();
                return true;
            }
            class_1661 inventory = client.field_1724.method_31548();
            if (inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_23141)) {
                class_2338 placed = hit.method_17777();
                safeAnchor = client.field_1687.method_8320(placed).method_45474()
                        ? placed : placed.method_10093(hit.method_17780());
                // Wait until the placed anchor actually appears before
                // charging or detonating it.
                safePending = true;
                ownedAnchors.add(safeAnchor);
                safeWait = 0;
                return false;
            }
        }

        class_1661 inventory = client.field_1724.method_31548();
        if (inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_23141)) {
            class_2338 placed = hit.method_17777();
            class_2680 state = client.field_1687.method_8320(placed);
            ownedAnchors.add(state.method_45474() ? placed : placed.method_10093(hit.method_17780()));
        }
        return false;
    }

    void tick(class_310 client, MenuSettings settings) {
        if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
            reset();
            return;
        }
        if (this.world != client.field_1687) {
            reset();
            this.world = client.field_1687;
        }

        String mode = settings.values.getOrDefault("Anchor Macro.anchorMode", "Normal");
        boolean safe = "Safe".equals(mode);
        if ("Marlow".equals(mode)) {
            if (client.field_1755 != null) clearMarlow();
            else marlowTick(client, settings);
            return;
        }
        clearMarlow();
        if (safe && safeCancelled) return;
        boolean activeChain = client.field_1755 == null && (physicalUseHeld(client) || safe && safeAnchor != null);

        if (!activeChain) {
            resetClocks();
            clearSafe();
            return;
        }
        if (safe) {
            // Safe keeps working on its anchor once one is armed.
            safeTick(client, settings);
            return;
        }
        clearSafe();

        if (!enabled(settings, "whileUse", false) && (client.field_1724.method_6115() || goodTool(client.field_1724.method_6079()))) return;
        if (enabled(settings, "lootProtect", false) && lootNearby(client)) return;
        if (!(client.field_1765 instanceof class_3965 hit)) return;
        class_2338 pos = hit.method_17777();
        if (!isAnchor(client, pos)) return;
        if (enabled(settings, "onlyOwn", false) && !ownedAnchors.contains(pos)) return;

        client.field_1690.field_1904.method_23481(false);
        int charges = charge(client, pos);
        int needed = enabled(settings, "oneGlowstone", true) ? 1 : 4;
        if (charges < needed) charge(client, settings);
        else detonate(client, settings, pos);
    }

    private void marlowTick(class_310 client, MenuSettings settings) {
        if (marlowStage == 0 || marlowAnchor == null) return;
        if (++marlowWait > 60) {
            System.err.println("[Astra] Marlow Anchor timed out at stage " + marlowStage);
            clearMarlow();
            resetClocks();
            class_304.method_1424();
            return;
        }

        if (marlowStage == 1) {
            if (!isAnchor(client, marlowAnchor)) return;
            safeAnchor = marlowAnchor;
            class_3965 face = visibleAnchorFace(client);
            safeAnchor = null;
            if (face == null) return;
            marlowHit = face;
            if (charge(client, marlowAnchor) != 0) {
                if (enabled(settings, "onlyCharge", false)) {
                    clearMarlow();
                    return;
                }
                marlowStage = 2;
                marlowWait = 0;
            } else {
                if (!marlowSelect(client, settings, class_1802.field_8801)) return;
                if (!delayElapsed(settings, "glowstoneDelay") || !roll(settings, "glowstoneChance")) return;
                if (useFace(client, face)) {
                    client.field_1724.method_6104(class_1268.field_5808);
                    glowstoneClock = 0L;
                }
                return;
            }
        }

        if (marlowStage == 2) {
            if (!marlowSelect(client, settings, class_1802.field_23141)) return;
            if (!delayElapsed(settings, "explodeDelay") || !roll(settings, "explodeChance")) return;
            if (!useFace(client, marlowHit)) return;
            client.field_1724.method_6104(class_1268.field_5808);
            explodeClock = 0L;
            marlowStage = 3;
            marlowWait = 0;
            // Click the same face once more right away.
            if (useFace(client, marlowHit)) client.field_1724.method_6104(class_1268.field_5808);
            return;
        }

        if (marlowStage == 3) {
            class_2338 support = marlowAnchor.method_10093(marlowHit.method_17780());
            if (isAnchor(client, marlowAnchor) && charge(client, marlowAnchor) == 0) {
                marlowStage = 4;
            } else if (isAnchor(client, support) && charge(client, support) == 0) {
                marlowAnchor = support;
                marlowStage = 4;
            } else {
                if (!isAnchor(client, marlowAnchor) && !isAnchor(client, support) && marlowWait > 5) {
                    clearMarlow();
                    resetClocks();
                    class_304.method_1424();
                }
                return;
            }
            marlowWait = 0;
        }

        if (marlowStage == 4) {
            // Re-derive a face from the recovered anchor block.
            safeAnchor = marlowAnchor;
            class_3965 face = visibleAnchorFace(client);
            safeAnchor = null;
            if (face == null) return;

            if (charge(client, marlowAnchor) == 0) {
                if (!marlowSelect(client, settings, class_1802.field_8801)) return;
                if (!delayElapsed(settings, "glowstoneDelay") || !roll(settings, "glowstoneChance")) return;
                if (useFace(client, face)) {
                    client.field_1724.method_6104(class_1268.field_5808);
                    glowstoneClock = 0L;
                }
                return;
            }

            int idx = Math.clamp(setting(settings, "explodeSlot", 9), 1, 9) - 1;
            class_1661 inventory = client.field_1724.method_31548();
            if (inventory.method_5438(idx).method_31574(class_1802.field_8801)) {
                System.err.println("[Astra] Marlow Anchor: explode slot contains glowstone.");
                clearMarlow();
                return;
            }
            if (inventory.method_67532() != idx) {
                if (!delayElapsed(settings, "switchDelay") || !roll(settings, "switchChance")) return;
                inventory.method_61496(idx);
                switchClock = 0L;
                // With a switch delay, detonate on a later tick.
                if (setting(settings, "switchDelay", 50) > 0) return;
            }
            if (!delayElapsed(settings, "explodeDelay") || !roll(settings, "explodeChance")) return;
            if (!useFace(client, face)) return;
            client.field_1724.method_6104(class_1268.field_5808);
            if (enabled(settings, "switchBack", false)) selectItem(client, class_1802.field_23141);
            clearMarlow();
            resetClocks();
            class_304.method_1424();
        }
    }

    private boolean marlowSelect(class_310 client, MenuSettings settings, class_1792 wanted) {
        class_1661 inventory = client.field_1724.method_31548();
        if (inventory.method_5438(inventory.method_67532()).method_31574(wanted)) return true;
        if (!delayElapsed(settings, "switchDelay") || !roll(settings, "switchChance")) return false;
        selectItem(client, wanted);
        switchClock = 0L;
        if (!inventory.method_5438(inventory.method_67532()).method_31574(wanted)) {
            System.err.println("[Astra] Marlow Anchor: required item missing from hotbar.");
            clearMarlow();
            class_304.method_1424();
            return false;
        }
        return setting(settings, "switchDelay", 50) == 0;
    }

    private void clearMarlow() {
        marlowHit = null;
        marlowAnchor = null;
        marlowStage = 0;
        marlowWait = 0;
    }

    private void safeTick(class_310 client, MenuSettings settings) {
        if (safeAnchor == null && client.field_1765 instanceof class_3965 hit && isAnchor(client, hit.method_17777())) {
            // Adopt the anchor under the crosshair.
            safeAnchor = hit.method_17777();
        }
        if (safeAnchor == null) return;
        if (enabled(settings, "onlyOwn", false) && !ownedAnchors.contains(safeAnchor)) {
            cancelSafe();
            return;
        }
        if (!enabled(settings, "whileUse", false) && (client.field_1724.method_6115() || goodTool(client.field_1724.method_6079()))) {
            cancelSafe();
            return;
        }
        if (enabled(settings, "lootProtect", false) && lootNearby(client)) {
            cancelSafe();
            return;
        }
        if (safePending && !isAnchor(client, safeAnchor)) {
            if (++safeWait > 10) cancelSafe();
            return;
        }
        if (!isAnchor(client, safeAnchor)) {
            clearSafe();
            return;
        }
        if (safePending) {
            safePending = false;
            safeWait = 0;
        }

        client.field_1690.field_1904.method_23481(false);
        int charges = charge(client, safeAnchor);
        if (charges == 0) {
            class_1661 inventory = client.field_1724.method_31548();
            if (!inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801)) {
                if (!delayElapsed(settings, "switchDelay") || !roll(settings, "switchChance")) return;
                switchClock = 0L;
                selectItem(client, class_1802.field_8801);
                if (!inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801)) {
                    cancelSafe();
                    return;
                }
                if (setting(settings, "switchDelay", 50) > 0) return;
            }
            class_3965 side = visibleAnchorFace(client);
            if (side == null || !delayElapsed(settings, "glowstoneDelay") || !roll(settings, "placeChance")
                    || !roll(settings, "glowstoneChance")) return;
            glowstoneClock = 0L;
            if (useFace(client, side)) client.field_1724.method_6104(class_1268.field_5808);
            return;
        }
        if (enabled(settings, "onlyCharge", false)) {
            cancelSafe();
            return;
        }

        if (safeShield == null) {
            double dx = client.field_1724.method_23317() - (safeAnchor.method_10263() + 0.5D);
            double dz = client.field_1724.method_23321() - (safeAnchor.method_10260() + 0.5D);
            class_2350 side = Math.abs(dx) > Math.abs(dz)
                    ? (dx > 0.0D ? class_2350.field_11034 : class_2350.field_11039)
                    : (dz > 0.0D ? class_2350.field_11035 : class_2350.field_11043);
            safeShield = safeAnchor.method_10093(side);
        }
        if (!safePlaced) {
            if (!client.field_1687.method_8320(safeShield).method_45474()) {
                // The shield spot is already occupied; detonate without
                // placing glowstone there.
                safeFallback = true;
                safePlaced = true;
            }
            if (!safePlaced) {
                class_1661 inventory = client.field_1724.method_31548();
                if (!inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801)) {
                    selectItem(client, class_1802.field_8801);
                    if (inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801)) return;
                    // No glowstone remains; detonate without a shield.
                    safeFallback = true;
                    safePlaced = true;
                }
            }
            if (!safePlaced) {
                if (!roll(settings, "placeChance")) return;
                class_3965 support = new LocalBridge().placement(client, client.field_1724, safeShield, safeAnchor);
                shieldAttempts++;
                if (support == null) {
                    // No shield can be placed; detonate without it.
                    System.err.println("[Astra] Safe Anchor: no visible support for glowstone; detonating.");
                    safeFallback = true;
                    safePlaced = true;
                } else if (useFace(client, support)) {
                    client.field_1724.method_6104(class_1268.field_5808);
                    safePlaced = true;
                    safeWait = 0;
                } else {
                    safeFallback = true;
                    safePlaced = true;
                }
            }
            if (!safeFallback && !client.field_1687.method_8320(safeShield).method_27852(class_2246.field_10171)) return;
        }
        if (++safeWait > 40) {
            System.err.println("[Astra] Safe Anchor stopped: could not complete detonation.");
            cancelSafe();
            return;
        }
        if (!safeFallback && !client.field_1687.method_8320(safeShield).method_27852(class_2246.field_10171)) {
            if (safeWait >= 5) safeFallback = true;
            else return;
        }

        int idx = Math.clamp(setting(settings, "explodeSlot", 9), 1, 9) - 1;
        class_1661 inventory = client.field_1724.method_31548();
        if (inventory.method_5438(idx).method_31574(class_1802.field_8801)) {
            cancelSafe();
            return;
        }
        if (inventory.method_67532() != idx) {
            if (!delayElapsed(settings, "switchDelay") || !roll(settings, "switchChance")) return;
            inventory.method_61496(idx);
            switchClock = 0L;
            if (setting(settings, "switchDelay", 50) > 0) return;
        }
        if (!delayElapsed(settings, "explodeDelay") || !roll(settings, "explodeChance")) return;

        // Re-check for a visible anchor face in the detonation tick.
        class_3965 detonation = visibleAnchorFace(client);
        if (detonation == null) return;

        if (!useFace(client, detonation)) return;

        client.field_1724.method_6104(class_1268.field_5808);
        ownedAnchors.remove(safeAnchor);
        if (enabled(settings, "switchBack", false)) selectItem(client, class_1802.field_23141);
        clearSafe();
        resetClocks();
    }

    /** Turns toward the hit, uses it with the main hand, then restores the rotation. */
    private boolean useFace(class_310 client, class_3965 hit) {
        class_746 player = client.field_1724;
        class_243 eye = player.method_33571();
        class_243 delta = hit.method_17784().method_1020(eye);
        float yaw = player.method_36454();
        float pitch = player.method_36455();
        player.method_36456((float) Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350)));
        player.method_36457((float) Math.toDegrees(Math.atan2(-delta.field_1351, Math.hypot(delta.field_1352, delta.field_1350))));
        internalClick = true;
        try {
            return client.field_1761.method_2896(player, class_1268.field_5808, hit).method_23665();
        } finally {
            internalClick = false;
            player.method_36456(yaw);
            player.method_36457(pitch);
        }
    }

    /**
     * Raycasts to sample points on every face of safeAnchor and returns the
     * first unobstructed hit within reach.
     */
    private class_3965 visibleAnchorFace(class_310 client) {
        class_243 eye = client.field_1724.method_33571();
        double[] corners = new double[]{0.5D, 0.15D, 0.85D, 0.30D, 0.70D};
        class_2350[] priority = class_2350.values();
        for (class_2350 normal : priority) {
            int dx = normal.method_10148();
            int dy = normal.method_10164();
            int dz = normal.method_10165();
            for (double first : corners) {
                for (double second : corners) {
                    double x = safeAnchor.method_10263() + (dx != 0 ? 0.5D + dx * 0.499D : first);
                    double y = safeAnchor.method_10264() + (dy != 0 ? 0.5D + dy * 0.499D : (dx != 0 ? first : second));
                    double z = safeAnchor.method_10260() + (dz != 0 ? 0.5D + dz * 0.499D : second);
                    class_243 point = new class_243(x, y, z);
                    if (eye.method_1022(point) > client.field_1724.method_55754()) continue;
                    class_3959 trace = new class_3959(
                            eye, point, class_3959.class_3960.field_17559,
                            class_3959.class_242.field_1348, client.field_1724);
                    class_3965 found = client.field_1687.method_17742(trace);
                    if (found.method_17783() == class_239.class_240.field_1332
                            && found.method_17777().equals(safeAnchor)) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private void clickInternal(class_310 client) {
        internalClick = true;
        try {
            click(client);
        } finally {
            internalClick = false;
        }
    }

    private void cancelSafe() {
        cancelledAnchor = safeAnchor;
        clearSafe();
        resetClocks();
        safeCancelled = true;
        // Release every key binding.
        class_304.method_1424();
    }

    private void clearSafe() {
        safeAnchor = null;
        safeShield = null;
        safeWait = 0;
        safePlaced = false;
        safePending = false;
        safeFallback = false;
        shieldAttempts = 0;
    }

    private void charge(class_310 client, MenuSettings settings) {
        if (!roll(settings, "placeChance")) return;
        class_1661 inventory = client.field_1724.method_31548();
        if (!inventory.method_5438(inventory.method_67532()).method_31574(class_1802.field_8801)) {
            if (!delayElapsed(settings, "switchDelay")) return;
            if (roll(settings, "switchChance")) {
                switchClock = 0L;
                selectItem(client, class_1802.field_8801);
            }
            return;
        }
        if (!delayElapsed(settings, "glowstoneDelay") || !roll(settings, "glowstoneChance")) return;
        glowstoneClock = 0L;
        clickInternal(client);
    }

    private void detonate(class_310 client, MenuSettings settings, class_2338 pos) {
        int idx = Math.clamp(setting(settings, "explodeSlot", 9), 1, 9) - 1;
        class_1661 inventory = client.field_1724.method_31548();
        if (inventory.method_67532() != idx) {
            if (!delayElapsed(settings, "switchDelay")) return;
            if (roll(settings, "switchChance")) {
                switchClock = 0L;
                inventory.method_61496(idx);
            }
            return;
        }
        if (!delayElapsed(settings, "explodeDelay") || !roll(settings, "explodeChance")) return;
        explodeClock = 0L;
        if (enabled(settings, "onlyCharge", false)) return;
        click(client);
        ownedAnchors.remove(pos);
        if (enabled(settings, "switchBack", false)) selectItem(client, class_1802.field_23141);
    }

    private static void click(class_310 client) {
        try {
            if (rightClick == null) {
                rightClick = class_310.class.getDeclaredMethod("method_1583");
                rightClick.setAccessible(true);
            }
            rightClick.invoke(client);
        } catch (ReflectiveOperationException firstFailure) {
            System.err.println("[Astra] Anchor right-click failed: " + firstFailure);
        }
    }

    /** Reads the physical state of the use key from GLFW. */
    static boolean physicalUseHeld(class_310 client) {
        if (client.method_22683() == null) return false;
        class_3675.class_306 key = class_3675.method_15981(client.field_1690.field_1904.method_1428());
        int native_ = key.method_1444();
        if (native_ < 0) return false;
        long window = client.method_22683().method_4490();
        return key.method_1442() == class_3675.class_307.field_1672
                ? GLFW.glfwGetMouseButton(window, native_) == GLFW.GLFW_PRESS
                : GLFW.glfwGetKey(window, native_) == GLFW.GLFW_PRESS;
    }

    private static boolean isAnchor(class_310 client, class_2338 pos) {
        return client.field_1687.method_8320(pos).method_27852(class_2246.field_23152);
    }

    private static int charge(class_310 client, class_2338 pos) {
        return client.field_1687.method_8320(pos).method_11654(class_4969.field_23153);
    }

    private static void selectItem(class_310 client, class_1792 item) {
        class_1661 inventory = client.field_1724.method_31548();
        for (int slot = 0; slot < 9; slot++) {
            if (inventory.method_5438(slot).method_31574(item)) {
                inventory.method_61496(slot);
                return;
            }
        }
    }

    private boolean roll(MenuSettings settings, String name) {
        return random.nextInt(100) < Math.clamp(setting(settings, name, 100), 0, 100);
    }

    private static int setting(MenuSettings settings, String name, int fallback) {
        try { return Integer.parseInt(settings.values.getOrDefault("Anchor Macro." + name, Integer.toString(fallback))); }
        catch (NumberFormatException ignored) { return fallback; }
    }

    private static boolean enabled(MenuSettings settings, String name, boolean fallback) {
        return Boolean.parseBoolean(settings.values.getOrDefault("Anchor Macro." + name, Boolean.toString(fallback)));
    }

    private static boolean goodTool(class_1799 stack) {
        if (stack.method_7960()) return false;
        String id = itemPath(stack);
        if (!id.startsWith("diamond_") && !id.startsWith("netherite_")) return false;
        return id.endsWith("_sword") || id.endsWith("_pickaxe") || id.endsWith("_axe")
                || id.endsWith("_shovel") || id.endsWith("_hoe");
    }

    private static boolean lootNearby(class_310 client) {
        int armor = 0;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == client.field_1724) continue;
            if (entity instanceof class_1657 player && player.method_29504()
                    && client.field_1724.method_5739(entity) <= 6.0f) return true;
            if (!(entity instanceof class_1542 item)) continue;
            if (Math.abs(entity.method_23317() - client.field_1724.method_23317()) > 10.0D
                    || Math.abs(entity.method_23318() - client.field_1724.method_23318()) > 5.0D
                    || Math.abs(entity.method_23321() - client.field_1724.method_23321()) > 10.0D) continue;
            class_1799 stack = item.method_6983();
            if (stack.method_7960()) continue;
            String id = itemPath(stack);
            if ((id.startsWith("diamond_") || id.startsWith("netherite_")) && (id.endsWith("_helmet")
                    || id.endsWith("_chestplate") || id.endsWith("_leggings") || id.endsWith("_boots"))) {
                if (++armor >= 2) return true;
            }
            if (stack.method_7947() > 32 && (id.equals("end_crystal") || id.equals("obsidian")
                    || id.equals("enchanted_golden_apple") || id.equals("experience_bottle"))) return true;
        }
        return false;
    }

    private static String itemPath(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
    }

    private boolean delayElapsed(MenuSettings settings, String name) {
        long configured = Math.max(0, setting(settings, name, name.equals("glowstoneDelay") ? 0 : 50)) * 1_000_000L;
        if (configured == 0L) return true;
        long now = System.nanoTime();
        long elapsed = (switch (name) {
            case "switchDelay" -> switchClock;
            case "glowstoneDelay" -> glowstoneClock;
            default -> explodeClock;
        });
        if (elapsed == 0L) {
            switch (name) {
                case "switchDelay" -> switchClock = now;
                case "glowstoneDelay" -> glowstoneClock = now;
                default -> explodeClock = now;
            }
            return false;
        }
        return now - elapsed >= configured;
    }

    private void resetClocks() { switchClock = glowstoneClock = explodeClock = 0L; }

    void reset() {
        resetClocks();
        clearSafe();
        clearMarlow();
        safeCancelled = false;
        cancelledAnchor = null;
        ownedAnchors.clear();
        world = null;
    }
}
