// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The context of a block raycast.
public record class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluids, class_1297 entity) {
	public enum class_3960 { field_17559 }
	public enum class_242 { field_1348 }
}
