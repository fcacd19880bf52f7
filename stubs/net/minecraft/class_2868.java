// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2868 implements class_2596 {
	private final int slot;
	public class_2868(int slot) { this.slot = slot; }
	public int method_12442() { return slot; }
}
