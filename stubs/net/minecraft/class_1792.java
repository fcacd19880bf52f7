// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1792 {
	final int maxCount;
	final boolean food;
	public class_1792() { this(64, false); }
	class_1792(int maxCount, boolean food) { this.maxCount = maxCount; this.food = food; }
}
