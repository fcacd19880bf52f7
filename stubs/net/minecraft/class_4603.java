// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The in-game overlay renderer: the floating item (totem animation) and its ticks.
public class class_4603 {
	private class_1799 field_59972;
	private int field_59973;
	// The floating item (a popped totem) shows for 40 ticks, counted down each client tick.
	void method_3189(class_1799 stack) { field_59972 = stack; field_59973 = 40; }
	void method_3182() { if (field_59973 > 0 && --field_59973 == 0) field_59972 = null; }
}
