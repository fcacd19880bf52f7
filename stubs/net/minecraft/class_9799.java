// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A buffer allocator.
public class class_9799 implements AutoCloseable {
	public class_9799(int size) { }
	@Override public void close() { }
}
