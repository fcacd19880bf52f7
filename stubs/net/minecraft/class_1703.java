// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A screen handler: the player inventory's slots (0-4 crafting, 5-8 armour, 9-35 main, 36-44 hotbar, 45 offhand).
public class class_1703 {
	public final int field_7763;
	public final class_2371<class_1735> field_7761 = new class_2371<>();
	private class_1799 cursor = class_1799.field_8037;
	public class_1703(int syncId, class_1661 inventory) {
		field_7763 = syncId;
		// The crafting result (0) and the armour slots (5-8) take none of the stand-in's items.
		for (int i = 0; i < 9; i++) {
			int x = i == 0 ? 154 : i < 5 ? 98 + (i - 1) % 2 * 18 : 8, y = i == 0 ? 28 : i < 5 ? 18 + (i - 1) / 2 * 18 : 8 + (i - 5) * 18;
			field_7761.add(i > 0 && i < 5 ? new class_1735(new class_1277(), i, x, y) : new class_1735(new class_1277(), i, x, y) {
				@Override public boolean method_7680(class_1799 stack) { return false; }
			});
		}
		for (int i = 9; i < 36; i++) field_7761.add(new class_1735(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
		for (int i = 0; i < 9; i++) field_7761.add(new class_1735(inventory, i, 8 + i * 18, 142));
		field_7761.add(new class_1735(inventory, 40, 77, 62));
		for (int i = 0; i < field_7761.size(); i++) field_7761.get(i).field_7874 = i;
	}
	public class_1799 method_34255() { return cursor; }
	public void method_34254(class_1799 stack) { cursor = stack; }

	// A slot click as the game applies it: pick up or put down with the cursor (left: all, right: half or one),
	// quick move, or swap with an inventory slot.
	public void method_7593(int slotId, int button, class_1713 action, class_1657 player) {
		if (slotId < 0 || slotId >= field_7761.size()) return;
		class_1735 slot = field_7761.get(slotId);
		class_1799 stack = slot.method_7677();
		if (action == class_1713.field_7791) {
			slot.method_7673(player.method_31548().method_5438(button));
			player.method_31548().method_5447(button, stack);
		} else if (action == class_1713.field_7794) {
			method_7601(slotId);
		} else if (cursor.method_7960()) {
			if (stack.method_7960()) return;
			int taken = button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2;
			cursor = new class_1799(stack.method_7909(), taken);
			slot.method_7673(stack.method_7947() == taken ? class_1799.field_8037 : new class_1799(stack.method_7909(), stack.method_7947() - taken));
		} else if (!slot.method_7680(cursor)) {
			return;
		} else if (stack.method_7960() || class_1799.method_31577(stack, cursor)) {
			int put = Math.min(button == 0 ? cursor.method_7947() : 1, slot.method_7676(cursor) - stack.method_7947());
			if (put <= 0) return;
			slot.method_7673(new class_1799(cursor.method_7909(), stack.method_7947() + put));
			cursor = cursor.method_7947() == put ? class_1799.field_8037 : new class_1799(cursor.method_7909(), cursor.method_7947() - put);
		} else {
			slot.method_7673(cursor);
			cursor = stack;
		}
	}

	// Shift-click: main inventory to hotbar, hotbar to main inventory, anything else to both; matching stacks first.
	private void method_7601(int slotId) {
		class_1735 slot = field_7761.get(slotId);
		class_1799 stack = slot.method_7677();
		int start = slotId >= 9 && slotId < 36 ? 36 : 9, end = slotId >= 36 && slotId < 45 ? 36 : 45, left = stack.method_7947();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = start; i < end && left > 0; i++) {
				class_1735 target = field_7761.get(i);
				class_1799 stored = target.method_7677();
				if (pass == 0 ? stored.method_7960() || !class_1799.method_31577(stored, stack) : !stored.method_7960() || !target.method_7680(stack)) continue;
				int moved = Math.min(left, target.method_7676(stack) - stored.method_7947());
				if (moved <= 0) continue;
				target.method_7673(new class_1799(stack.method_7909(), stored.method_7947() + moved));
				left -= moved;
			}
		}
		slot.method_7673(left == 0 ? class_1799.field_8037 : new class_1799(stack.method_7909(), left));
	}
}
