// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1542 extends class_1297 {
	private final class_1799 stack;
	public class_1542(class_1937 world, class_1799 stack) { super(class_1299.field_6052, world); this.stack = stack; }
	public class_1799 method_6983() { return stack; }
}
