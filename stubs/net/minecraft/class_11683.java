// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The model command batches.
public class class_11683 {
	public static class class_12048 {
		private final Map<Object, List<class_11661.class_11670<?>>> field_62982 = new HashMap<>();
		private final List<class_11661.class_11744<?>> field_62983 = new ArrayList<>();
	}
}
