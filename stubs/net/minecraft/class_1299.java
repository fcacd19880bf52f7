// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// An entity type.
public record class_1299(String id) {
	public static final class_1299 field_6097 = new class_1299("player");
	public static final class_1299 field_6110 = new class_1299("end_crystal");
	public static final class_1299 field_6052 = new class_1299("item");
	public static final class_1299 field_6051 = new class_1299("zombie");
}
