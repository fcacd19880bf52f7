// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The game renderer.
public class class_757 {
	private final class_765 lightmap = new class_765();
	public class_765 method_22974() { return lightmap; }
}
