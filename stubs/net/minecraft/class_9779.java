// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The render tick counter.
public class class_9779 {
	public float method_60637(boolean ignoreFreeze) { return 1; }
}
