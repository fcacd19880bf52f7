// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public enum class_1304 {
	field_6173, field_6171, field_6166, field_6172, field_6174, field_6169
}
