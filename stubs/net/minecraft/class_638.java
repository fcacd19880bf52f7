// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_638 extends class_1937 {
	public Iterable<class_1297> method_18112() { return entities; }
	public class_1297 method_8469(int id) {
		for (class_1297 entity : entities) if (entity.method_5628() == id) return entity;
		return null;
	}
}
