// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public record class_2846(class_2847 action, class_2338 pos, class_2350 direction) implements class_2596 {
	public enum class_2847 { field_12969 }
}
