// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2879 implements class_2596 {
	private final class_1268 hand;
	public class_2879(class_1268 hand) { this.hand = hand; }
	public class_1268 method_12512() { return hand; }
}
