package top1.bridge;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_746;

final class TriggerBot {
    static final String NORMAL = "Normal";
    static final String CRITICAL_ONLY = "Critical Only";
    static final double DEFAULT_REACH = 3.0;
    static final double MAX_REACH = 6.0;
    static final int DEFAULT_COOLDOWN = 100;
    static final int MAX_DELAY_MS = 1_000;

    private class_746 lastPlayer;
    private Object lastWorld;
    private int lastTick = Integer.MIN_VALUE;
    private long lastAttackNanos;

    static void defaults(Map<String, String> blackboard) {
        blackboard.put("reach", Double.toString(DEFAULT_REACH));
        blackboard.put("attackMode", NORMAL);
        blackboard.put("cooldownPercent", Integer.toString(DEFAULT_COOLDOWN));
        blackboard.put("attackDelayMs", "0");
        blackboard.put("weaponOnly", "false");
        blackboard.put("pauseWhileUsing", "true");
    }

    static boolean validSetting(String name, String value) {
        return switch (name) {
            case "reach" -> within(value, 1.0, MAX_REACH, false);
            case "attackMode" -> NORMAL.equalsIgnoreCase(value)
                    || CRITICAL_ONLY.equalsIgnoreCase(value);
            case "cooldownPercent" -> within(value, 0.0, 100.0, true);
            case "attackDelayMs" -> within(value, 0.0, MAX_DELAY_MS, true);
            case "weaponOnly", "pauseWhileUsing" ->
                    "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
            default -> false;
        };
    }

    private static boolean within(String value, double min, double max, boolean whole) {
        try {
            double parsed = Double.parseDouble(value);
            return parsed >= min
                    && parsed <= max
                    && (!whole || parsed == Math.rint(parsed));
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    void reset() {
        lastPlayer = null;
        lastWorld = null;
        lastTick = Integer.MIN_VALUE;
        lastAttackNanos = 0L;
    }

    void tick(class_310 minecraft, MenuSettings menu) {
        class_746 player = minecraft.field_1724;
        if (player == null
                || minecraft.field_1687 == null
                || minecraft.field_1761 == null
                || minecraft.field_1755 != null) {
            return;
        }
        if (lastPlayer != player || lastWorld != minecraft.field_1687) {
            reset();
            lastPlayer = player;
            lastWorld = minecraft.field_1687;
        }
        if (lastTick == player.field_6012) return;
        lastTick = player.field_6012;

        if (!player.method_5805()
                || player.method_7325()
                || flag(menu, "pauseWhileUsing", true) && player.method_6115()) {
            return;
        }
        if (flag(menu, "weaponOnly", false)) {
            class_1799 held = player.method_6047();
            if (!held.method_31573(class_3489.field_42611)
                    && !held.method_31573(class_3489.field_42612)) {
                return;
            }
        }

        double required = Math.clamp(number(menu, "cooldownPercent", DEFAULT_COOLDOWN), 0.0, 100.0) / 100.0;
        if (player.method_7261(0.0F) < required) return;
        if (!(minecraft.field_1765 instanceof class_3966 hit)
                || !(hit.method_17782() instanceof class_1657 target)
                || target == player
                || !target.method_5805()
                || target.method_7325()
                || !player.method_76729(target.method_5829(), 0.0)) {
            return;
        }
        double reach = Math.clamp(number(menu, "reach", DEFAULT_REACH), 1.0, MAX_REACH);
        if (player.method_33571().method_1025(hit.method_17784()) > reach * reach) return;

        String mode = menu.values.get("TriggerBot." + "attackMode");
        if (CRITICAL_ONLY.equalsIgnoreCase(mode) && !canCriticalHit(player)) return;

        long now = System.nanoTime();
        long delay = (long) Math.clamp(number(menu, "attackDelayMs", 0.0), 0.0, MAX_DELAY_MS) * 1_000_000L;
        if (lastAttackNanos != 0L && now - lastAttackNanos < delay) return;
        PacketActions.attack(minecraft, target);
        player.method_6104(class_1268.field_5808);
        lastAttackNanos = now;
    }

    private static boolean canCriticalHit(class_746 player) {
        return player.method_7261(0.5F) > 0.9F
                && player.field_6017 > 0.0
                && !player.method_24828()
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_74025()
                && !player.method_5765()
                && !player.method_5624();
    }

    private static boolean flag(MenuSettings menu, String name, boolean fallback) {
        return Boolean.parseBoolean(menu.values.getOrDefault("TriggerBot." + name, Boolean.toString(fallback)));
    }

    private static double number(MenuSettings menu, String name, double fallback) {
        String value = menu.values.get("TriggerBot." + name);
        if (value == null) return fallback;
        try {
            double parsed = Double.parseDouble(value);
            return Double.isFinite(parsed) ? parsed : fallback;
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }
}
