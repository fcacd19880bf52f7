// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The world renderer.
public class class_761 {
	private final class_11661 field_61738 = new class_11661();
	private final class_11684 field_61739 = new class_11684();
}
