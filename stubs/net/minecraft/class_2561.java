// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public interface class_2561 {
	String getString();
	static class_2561 method_43470(String text) { return () -> text; }
}
