// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// Item tags.
public class class_3489 {
	public static final class_6862<class_1792> field_42611 = new class_6862<>("swords", java.util.Set.of(class_1802.field_8802));
	public static final class_6862<class_1792> field_42612 = new class_6862<>("axes", java.util.Set.of(class_1802.field_8556));
}
