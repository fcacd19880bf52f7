// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A game option value.
public class class_7172<T> {
	private T value;
	public class_7172(T value) { this.value = value; }
	public T method_41753() { return value; }
}
