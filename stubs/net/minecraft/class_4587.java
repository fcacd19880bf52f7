// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayDeque;
import org.joml.Matrix4f;

public class class_4587 {
	private final ArrayDeque<class_4665> stack = new ArrayDeque<>();
	public class_4587() { stack.push(new class_4665(new Matrix4f())); }
	public void method_22903() { stack.push(stack.peek().method_56822()); }
	public void method_22909() { stack.pop(); }
	public void method_22904(double x, double y, double z) { stack.peek().method_23761().translate((float) x, (float) y, (float) z); }
	public class_4665 method_23760() { return stack.peek(); }
	/**
	 * Holds only a position matrix, whereas the game's entry also carries a normal matrix.
	 */
	public static final class class_4665 {
		private final Matrix4f position;
		class_4665(Matrix4f position) { this.position = position; }
		public Matrix4f method_23761() { return position; }
		public class_4665 method_56822() { return new class_4665(new Matrix4f(position)); }
	}
}
