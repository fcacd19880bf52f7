// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1661 implements class_1263 {
	private final class_1799[] stacks = new class_1799[41];
	private int selected;
	public class_1661() { java.util.Arrays.fill(stacks, class_1799.field_8037); }
	public class_1799 method_5438(int slot) { return stacks[slot]; }
	public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }
	public int method_67532() { return selected; }
	public void method_61496(int slot) { selected = slot; }
}
