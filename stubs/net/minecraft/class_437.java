// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789, field_22790;
	protected class_437(class_2561 title) { field_22785 = title; }
	public final void init(class_310 client, int width, int height) { field_22787 = client; field_22789 = width; field_22790 = height; }
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { method_25420(context, mouseX, mouseY, delta); }
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { }
	public boolean method_25402(class_11909 click, boolean doubled) { return false; }
	public boolean method_25403(class_11909 click, double dx, double dy) { return false; }
	public boolean method_25406(class_11909 click) { return false; }
	public boolean method_25401(double x, double y, double horizontal, double vertical) { return false; }
	public boolean method_25400(class_11905 input) { return false; }
	/**
	 * Escape closes the screen here even when method_25421 answers false, whereas the game checks
	 * it before closing.
	 */
	public boolean method_25404(class_11908 input) { if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; } return false; }
	public void method_25419() { field_22787.method_1507(null); }
	public boolean method_25421() { return true; }
	public void method_25432() { }
}
