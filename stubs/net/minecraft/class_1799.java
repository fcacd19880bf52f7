// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_1799 {
	public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
	private final class_1792 item;
	private int count;
	public class_1799(class_1792 item) { this(item, 1); }
	public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }
	public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
	public int method_7947() { return method_7960() ? 0 : count; }
	public void method_7939(int count) { this.count = count; }
	public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
	public boolean method_31574(class_1792 other) { return method_7909() == other; }
	public boolean method_31573(class_6862<class_1792> tag) { return tag.members().contains(method_7909()); }
	public int method_7914() { return item.maxCount; }
	/**
	 * Only the component compared here is answered, from the item's food flag, and any other
	 * component gives false, while in Minecraft a stack reports each component it actually holds.
	 */
	public boolean method_57826(class_9331<?> component) { return component == class_9334.field_50075 && !method_7960() && item.food; }
	public class_1799 method_7972() { return new class_1799(item, count); }
	public static boolean method_31577(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }
	@Override public String toString() { return method_7947() + " " + class_7923.field_41178.method_10221(method_7909()); }
}
