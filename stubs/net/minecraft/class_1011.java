// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// An image in memory, ARGB.
public class class_1011 implements AutoCloseable {
	final int width, height;
	final int[] pixels;
	public class_1011(int width, int height, boolean zero) { this.width = width; this.height = height; pixels = new int[width * height]; }
	public void method_4305(int x, int y, int color) { pixels[y * width + x] = color; }
	@Override public void close() { }
}
