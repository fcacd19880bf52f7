// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A typed character.
public record class_11905(int codepoint, int modifiers) {
	public String method_74226() { return Character.toString(codepoint); }
	public boolean method_74227() { return codepoint >= 32 && codepoint != 127; }
}
