// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2663 implements class_2596 {
	private final int field_12174;
	private final byte status;
	public class_2663(class_1297 entity, byte status) { field_12174 = entity.method_5628(); this.status = status; }
	public class_1297 method_11469(class_638 world) { return world.method_8469(field_12174); }
	public byte method_11470() { return status; }
}
