// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The hunger manager: the food level, 0-20.
public class class_1702 {
	public int foodLevel = 20;
	public int method_7586() { return foodLevel; }
}
