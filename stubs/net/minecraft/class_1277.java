// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A simple inventory.
public class class_1277 implements class_1263 {
	private final class_1799[] stacks = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
	@Override public class_1799 method_5438(int slot) { return stacks[slot]; }
	@Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
}
