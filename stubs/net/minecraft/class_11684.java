// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The render dispatcher, holding the outline vertex consumers.
public class class_11684 {
	private class_4618 field_61832 = new class_4618();
	class_4618 outlines() { return field_61832; }
}
