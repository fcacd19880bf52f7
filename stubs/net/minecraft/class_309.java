// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The keyboard, holding the clipboard.
public class class_309 {
	private String clipboard = "";
	public String method_1460() { return clipboard; }
	public void method_1455(String text) { clipboard = text; }
}
