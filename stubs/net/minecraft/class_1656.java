// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// Player abilities.
public class class_1656 {
	public boolean field_7479;
}
