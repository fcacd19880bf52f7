// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_3675 {
	public static class_306 method_15981(String translationKey) {
		int code = Integer.parseInt(translationKey.substring(translationKey.lastIndexOf(46) + 1));
		return new class_306(translationKey.startsWith("key.mouse") ? class_307.field_1672 : class_307.field_1668, code);
	}
	public record class_306(class_307 method_1442, int method_1444) {
	}
	public enum class_307 { field_1668, field_1672 }
}
