// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_315 {
	/**
	 * Keys here stay at their default bindings, while Minecraft's options load and save bindings
	 * in options.txt.
	 */
	public final class_304 field_1894 = new class_304("key.keyboard.87"), field_1881 = new class_304("key.keyboard.83"),
			field_1913 = new class_304("key.keyboard.65"), field_1849 = new class_304("key.keyboard.68"),
			field_1903 = new class_304("key.keyboard.32"), field_1832 = new class_304("key.keyboard.340"),
			field_1867 = new class_304("key.keyboard.341"), field_1886 = new class_304("key.mouse.0"),
			field_1904 = new class_304("key.mouse.1"), field_1822 = new class_304("key.keyboard.69");
	private final class_7172<Boolean> autoJump = new class_7172<>(false);
	public class_7172<Boolean> method_42450() { return autoJump; }
	private class_5498 perspective = class_5498.field_26664;
	public class_5498 method_31044() { return perspective; }
	public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
