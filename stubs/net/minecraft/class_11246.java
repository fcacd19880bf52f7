// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The GUI render state of one frame.
public class class_11246 {
	public void method_70926() { }
}
