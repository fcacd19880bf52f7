// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// An inventory.
public interface class_1263 {
	class_1799 method_5438(int slot);
	void method_5447(int slot, class_1799 stack);
}
