// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1802 {
	/**
	 * Only these items are registered in this stub, whereas Minecraft's item class registers every
	 * vanilla item.
	 */
	public static final class_1792 field_8162 = item("air", new class_1792());
	public static final class_1792 field_8288 = item("totem_of_undying", new class_1792(1, false));
	public static final class_1792 field_8301 = item("end_crystal", new class_1792());
	public static final class_1792 field_8802 = item("diamond_sword", new class_1792(1, false));
	public static final class_1792 field_8556 = item("diamond_axe", new class_1792(1, false));
	public static final class_1792 field_8176 = item("cooked_beef", new class_1792(64, true));
	public static final class_1792 field_49814 = item("mace", new class_1792(1, false));
	public static final class_1792 field_22395 = item("obsidian", new class_1747(class_2246.field_10540));
	public static final class_1792 field_8801 = item("glowstone", new class_1747(class_2246.field_10171));
	public static final class_1792 field_23141 = item("respawn_anchor", new class_1747(class_2246.field_23152));
	public static final class_1792 field_20412 = item("cobblestone", new class_1747(class_2246.field_10445));

	private static class_1792 item(String id, class_1792 item) { return class_7923.field_41178.register(id, item); }
}
