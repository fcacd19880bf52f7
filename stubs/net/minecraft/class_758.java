// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The fog renderer.
public class class_758 implements AutoCloseable {
	private static boolean field_54018 = true;
	public static boolean method_63521() { return field_54018 = !field_54018; }
	@Override public void close() { }
}
