// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// An entity render state: the entity's place and type this frame, and its outline colour (0: none).
public class class_10017 {
	public double field_53325, field_53326, field_53327;
	public float field_53330;
	public class_1299 field_58171;
	public int field_61821;
}
