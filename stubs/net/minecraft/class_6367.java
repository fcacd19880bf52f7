// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_6367 extends class_276 {
	public class_6367(String name, int width, int height, boolean depth) { super(name, width, height); }
}
