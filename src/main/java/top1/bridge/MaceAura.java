package top1.bridge;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

final class MaceAura {
    static final double DEFAULT_RANGE = 4.0;

    private class_1657 target;
    private int previousSlot = -1;

    static void defaults(Map<String, String> values) {
        values.put("range", Double.toString(DEFAULT_RANGE));
    }

    void reset() {
        target = null;
        if (previousSlot >= 0) PacketActions.selectHotbar(class_310.method_1551(), previousSlot);
        previousSlot = -1;
    }

    void tick(class_310 client, MenuSettings settings) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null
                || client.field_1755 != null || player.method_7325()) {
            return;
        }
        double range;
        try {
            range = Double.parseDouble(settings.values.getOrDefault("Mace Aura.range", Double.toString(DEFAULT_RANGE)));
        } catch (NumberFormatException exception) {
            range = DEFAULT_RANGE;
        }
        range = Double.isFinite(range) ? Math.clamp(range, 1.0, 6.0) : DEFAULT_RANGE;
        target = null;
        double best = range * range;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof class_1657 other) || other == player || !other.method_5805() || other.method_7325()) continue;
            double distance = player.method_19538().method_1025(other.method_19538());
            if (distance <= best) {
                best = distance;
                target = other;
            }
        }
        int mace = PacketActions.hotbarSlot(player.method_31548(), class_1802.field_49814);
        if (target == null || mace < 0) return;
        int selected = player.method_31548().method_67532();
        if (selected != mace) {
            if (previousSlot < 0) previousSlot = selected;
            PacketActions.selectHotbar(client, mace);
        }
        if (player.method_7261(0.5F) < 0.9F) return;
        PacketActions.attack(client, target);
        player.method_6104(class_1268.field_5808);
    }
}
