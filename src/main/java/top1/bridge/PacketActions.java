/*
 * Static helpers that act through the client object passed as MC. Attacks, slot clicks and block
 * use go through its field_1761 object together with the local player field_1724. look and
 * swapOffhand build packets and send them on the player's field_3944 connection. selectHotbar sets
 * the inventory's selected slot and then calls a private class_636 method by reflection. Among the
 * helpers that use the player, only look, selectHotbar and swapOffhand check for a missing player.
 */
package top1.bridge;

import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1713;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

final class PacketActions {
    private PacketActions() {}
    static void attack(class_310 MC, class_1297 target) { MC.field_1761.method_2918(MC.field_1724, target); }
    static void clickSlot(class_310 MC, int id, int button, int type, class_1713 action) {
        MC.field_1761.method_2906(id, button, type, action, MC.field_1724);
    }
    static class_1269 useBlock(class_310 MC, class_3965 hit) {
        // The block use always uses the class_1268.field_5808 hand constant and returns the
        // interaction's class_1269 result.
        return MC.field_1761.method_2896(MC.field_1724, class_1268.field_5808, hit);
    }
    static void look(class_310 MC, float yaw, float pitch) {
        class_746 player = MC.field_1724; if (player == null) return;
        // The packet carries yaw, pitch, the player's method_24828 result and false; nothing here
        // assigns the player's own fields.
        player.field_3944.method_52787(new class_2828.class_2831(yaw, pitch, player.method_24828(), false));
    }
    // The first hotbar slot holding the item, or -1.
    static int hotbarSlot(class_1661 inventory, class_1792 item) {
        for (int slot = 0; slot < 9; slot++) if (inventory.method_5438(slot).method_31574(item)) return slot;
        return -1;
    }
    /**
     * Looked up once and reused by every later call.
     */
    private static Method syncSelectedSlot;
    static void selectHotbar(class_310 MC, int slot) {
        if (MC == null || MC.field_1724 == null || MC.field_1761 == null
                || MC.field_1724.method_31548().method_67532() == slot) return;
        MC.field_1724.method_31548().method_61496(slot);
        try {
            if (syncSelectedSlot == null) {
                syncSelectedSlot = class_636.class.getDeclaredMethod("method_2911");
                syncSelectedSlot.setAccessible(true);
            }
            // If the reflective call fails, the local selection stays changed and only an error is
            // printed.
            syncSelectedSlot.invoke(MC.field_1761);
        } catch (ReflectiveOperationException exception) {
            System.err.println("[Astra] Hotbar packet sync failed: " + exception);
        }
    }
    static void swapOffhand(class_310 MC) {
        if (MC == null || MC.field_1724 == null || MC.field_1724.method_7325()) return;
        // Asks the server to swap the main hand and offhand items
        MC.field_1724.field_3944.method_52787(new class_2846(
                class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
    }
}
