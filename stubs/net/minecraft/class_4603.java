// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The in-game overlay renderer: the floating item (totem animation) and its ticks.
public class class_4603 {
	private class_1799 field_59972;
	private int field_59973;
}
