// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The player movement input, read from the options' keys each tick.
public class class_744 {
	public class_10185 field_54155 = class_10185.field_54098;
	protected class_241 field_55868 = class_241.field_1340;
	public void method_3129() {
		class_315 o = class_310.method_1551().field_1690;
		field_54155 = new class_10185(o.field_1894.method_1434(), o.field_1881.method_1434(), o.field_1913.method_1434(),
				o.field_1849.method_1434(), o.field_1903.method_1434(), o.field_1832.method_1434(), o.field_1867.method_1434());
		field_55868 = new class_241((field_54155.left() ? 1 : 0) - (field_54155.right() ? 1 : 0), (field_54155.forward() ? 1 : 0) - (field_54155.backward() ? 1 : 0));
	}
	public class_241 method_3128() { return field_55868; }
	public void method_64054() {
	}
}
