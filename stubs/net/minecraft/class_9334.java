// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The data component types.
public class class_9334 {
	public static final class_9331<Integer> field_50075 = new class_9331<>("food");
}
