package top1.bridge;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.minecraft.class_9334;

final class MobFarmMacro {
    static final int DEFAULT_INTERVAL = 20;
    static final int DEFAULT_HUNGER = 14;

    private int ticks;
    private int previousSlot = -1;
    private boolean eating;

    static void defaults(Map<String, String> values) {
        values.put("autoAttack", "true");
        values.put("autoEat", "true");
        values.put("clickIntervalTicks", Integer.toString(DEFAULT_INTERVAL));
        values.put("hungerThreshold", Integer.toString(DEFAULT_HUNGER));
    }

    static boolean validSetting(String name, String value) {
        return switch (name) {
            case "autoAttack", "autoEat" -> "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
            case "clickIntervalTicks" -> whole(value, 1, 200);
            case "hungerThreshold" -> whole(value, 1, 19);
            default -> false;
        };
    }

    private static boolean whole(String value, int min, int max) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed >= min && parsed <= max;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    private static int number(MenuSettings settings, String key, int fallback, int min, int max) {
        try {
            return Math.clamp(Integer.parseInt(settings.values.getOrDefault("Mob Farm Macro." + key, Integer.toString(fallback))), min, max);
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    void reset() {
        class_310 client = class_310.method_1551();
        if (eating && client != null) client.field_1690.field_1904.method_23481(false);
        eating = false;
        ticks = 0;
        if (previousSlot >= 0) PacketActions.selectHotbar(client, previousSlot);
        previousSlot = -1;
    }

    void tick(class_310 client, MenuSettings settings) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null || client.field_1755 != null) {
            reset();
            return;
        }
        int threshold = number(settings, "hungerThreshold", DEFAULT_HUNGER, 1, 19);
        int food = player.method_7344().method_7586();
        if (eating) {
            // Hold use until the food is eaten and the player is no longer hungry.
            if (!player.method_6115() && food > threshold || !player.method_6047().method_57826(class_9334.field_50075)) reset();
            else client.field_1690.field_1904.method_23481(true);
            return;
        }
        if (Boolean.parseBoolean(settings.values.getOrDefault("Mob Farm Macro.autoEat", "true")) && food <= threshold) {
            int slot = foodSlot(player.method_31548());
            if (slot >= 0) {
                previousSlot = player.method_31548().method_67532();
                PacketActions.selectHotbar(client, slot);
                client.field_1690.field_1904.method_23481(true);
                eating = true;
                return;
            }
        }
        if (!Boolean.parseBoolean(settings.values.getOrDefault("Mob Farm Macro.autoAttack", "true"))
                || ++ticks < number(settings, "clickIntervalTicks", DEFAULT_INTERVAL, 1, 200)) {
            return;
        }
        ticks = 0;
        if (client.field_1765 instanceof class_3966 hit && hit.method_17782() instanceof class_1309 mob
                && !(mob instanceof class_1657) && mob.method_5805()) {
            PacketActions.attack(client, mob);
            player.method_6104(class_1268.field_5808);
        }
    }

    private static int foodSlot(class_1661 inventory) {
        for (int slot = 0; slot < 9; slot++) {
            if (inventory.method_5438(slot).method_57826(class_9334.field_50075)) return slot;
        }
        return -1;
    }
}
