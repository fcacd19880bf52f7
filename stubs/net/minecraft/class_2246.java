// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2246 {
	public static final class_2248 field_10124 = block("air", new class_2248());
	public static final class_2248 field_10540 = block("obsidian", new class_2248());
	public static final class_2248 field_9987 = block("bedrock", new class_2248());
	public static final class_2248 field_10171 = block("glowstone", new class_2248());
	public static final class_2248 field_23152 = block("respawn_anchor", new class_4969());
	public static final class_2248 field_10445 = block("cobblestone", new class_2248());
	public static final class_2248 field_10442 = block("diamond_ore", new class_2248());

	private static class_2248 block(String id, class_2248 block) { return class_7923.field_41175.register(id, block); }
}
