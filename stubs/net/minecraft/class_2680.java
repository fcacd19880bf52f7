// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A block with its one property value (respawn anchor charges).
public record class_2680(class_2248 method_26204, int charges) {
	public boolean method_27852(class_2248 block) { return method_26204 == block; }
	public boolean method_26206(class_1937 world, class_2338 pos, class_2350 side) { return !method_26215(); }
	public boolean method_26215() { return method_26204 == class_2246.field_10124; }
	public boolean method_45474() { return method_26215(); }
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) { return property.type().cast(charges); }
}
