// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public interface class_1269 {
	class_1269 field_5812 = () -> true;
	class_1269 field_5811 = () -> false;
	class_1269 field_5814 = () -> false;
	boolean method_23665();
}
