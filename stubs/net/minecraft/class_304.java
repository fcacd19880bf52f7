// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

// A key binding; the stand-in names its key "key.keyboard.<GLFW code>" or "key.mouse.<button>".
public class class_304 {
	private static final List<class_304> ALL = new ArrayList<>();
	private final String boundKey;
	private boolean pressed;
	public class_304(String boundKey) { this.boundKey = boundKey; ALL.add(this); }
	public boolean method_1434() { return pressed; }
	public void method_23481(boolean pressed) { this.pressed = pressed; }
	public String method_1428() { return boundKey; }
	private int timesPressed;
	public boolean method_1436() { if (timesPressed == 0) return false; timesPressed--; return true; }
	/**
	 * Counting presses here differs from the game, where this only sets pressed state and a
	 * separate call counts presses.
	 */
	public static void method_1416(class_3675.class_306 key, boolean pressed) {
		for (class_304 binding : ALL) {
			if (!class_3675.method_15981(binding.boundKey).equals(key)) continue;
			if (pressed && !binding.pressed) binding.timesPressed++;
			binding.pressed = pressed;
		}
	}
	public static void method_1437() { ALL.forEach(key -> { key.pressed = false; key.timesPressed = 0; }); }
	public static void method_1424() {
		long window = class_310.method_1551().method_22683().method_4490();
		for (class_304 key : ALL) {
			class_3675.class_306 code = class_3675.method_15981(key.boundKey);
			// The game polls keyboard keys only.
			key.pressed = code.method_1442() == class_3675.class_307.field_1672
					? GLFW.glfwGetMouseButton(window, code.method_1444()) == GLFW.GLFW_PRESS
					: GLFW.glfwGetKey(window, code.method_1444()) == GLFW.GLFW_PRESS;
		}
	}
}
