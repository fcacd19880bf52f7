// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A screen handler: the player inventory's slots (0-4 crafting, 5-8 armour, 9-35 main, 36-44 hotbar, 45 offhand).
public class class_1703 {
	public final int field_7763;
	public final class_2371<class_1735> field_7761 = new class_2371<>();
	private class_1799 cursor = class_1799.field_8037;
	public class_1703(int syncId, class_1661 inventory) {
		field_7763 = syncId;
		for (int i = 0; i < 9; i++) field_7761.add(new class_1735(new class_1277(), i, 0, 0));
		for (int i = 9; i < 36; i++) field_7761.add(new class_1735(inventory, i, 8 + (i % 9) * 18, 84 + (i / 9 - 1) * 18));
		for (int i = 0; i < 9; i++) field_7761.add(new class_1735(inventory, i, 8 + i * 18, 142));
		field_7761.add(new class_1735(inventory, 40, 77, 62));
		for (int i = 0; i < field_7761.size(); i++) field_7761.get(i).field_7874 = i;
	}
	public class_1799 method_34255() { return cursor; }
	public void method_34254(class_1799 stack) { cursor = stack; }
}
