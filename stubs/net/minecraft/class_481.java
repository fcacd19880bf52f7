// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_481 extends class_465<class_1703> {
	public class_481(class_1657 player) { super(player.field_7498, player.method_31548(), class_2561.method_43470("Creative")); }
}
