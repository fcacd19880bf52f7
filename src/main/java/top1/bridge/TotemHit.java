package top1.bridge;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_746;

/** While a totem is held, briefly switches to a tagged hotbar weapon to attack, then returns the player's own slot. */
final class TotemHit {
    private boolean attacking;

    boolean attack(Object attacker, Object target) {
        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (attacking || player == null || attacker != player
                || minecraft.field_1687 == null
                || minecraft.field_1761 == null
                || minecraft.field_1755 != null
                || !minecraft.method_1569()
                || !(target instanceof class_1297 entity)
                || entity instanceof class_1511
                || !entity.method_5805()
                || !player.method_6047().method_31574(class_1802.field_8288)
                || !player.method_76729(entity.method_5829(), 0.0)) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        int previous = inventory.method_67532();
        int weapon = -1;
        for (int slot = 0; slot < 9; slot++) {
            if (inventory.method_5438(slot).method_31573(class_3489.field_42611)) {
                weapon = slot;
                break;
            }
        }
        if (weapon < 0) return false;

        attacking = true;
        try {
            PacketActions.selectHotbar(minecraft, weapon);
            PacketActions.attack(minecraft, entity);
            player.method_6104(class_1268.field_5808);
        } finally {
            if (inventory.method_67532() == weapon) {
                PacketActions.selectHotbar(minecraft, previous);
            }
            attacking = false;
        }
        return true;
    }
}
