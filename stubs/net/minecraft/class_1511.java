// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1511 extends class_1297 {
	public class_1511(class_1937 world) { super(class_1299.field_6110, world); }
	@Override public float method_17681() { return 2; }
	@Override public float method_17682() { return 2; }
}
