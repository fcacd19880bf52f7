// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A batch of submitted commands of one order.
public class class_11788 {
	private final class_11683.class_12048 models = new class_11683.class_12048();
	public class_11683.class_12048 method_74771() { return models; }
}
