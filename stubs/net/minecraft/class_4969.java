// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_4969 extends class_2248 {
	public static final class_2769<Integer> field_23153 = new class_2769<>("charges", Integer.class);
}
