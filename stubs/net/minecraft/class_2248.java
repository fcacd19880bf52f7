// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2248 {
	class_1792 item;
	public class_1792 method_8389() { return item == null ? class_1802.field_8162 : item; }
	public class_2680 method_9564() { return new class_2680(this, 0); }
}
