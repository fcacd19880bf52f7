// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2885 implements class_2596 {
	private final class_1268 hand;
	private final class_3965 hit;
	private final int sequence;
	public class_2885(class_1268 hand, class_3965 hit, int sequence) { this.hand = hand; this.hit = hit; this.sequence = sequence; }
	public class_1268 method_12546() { return hand; }
	public class_3965 method_12543() { return hit; }
	public int method_42080() { return sequence; }
}
