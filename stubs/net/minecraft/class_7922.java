// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> implements Iterable<T> {
	private final Map<T, class_2960> ids = new LinkedHashMap<>();
	<E extends T> E register(String path, E entry) { ids.put(entry, class_2960.method_60655("minecraft", path)); return entry; }
	public class_2960 method_10221(T entry) { return ids.get(entry); }
	@Override public Iterator<T> iterator() { return ids.keySet().iterator(); }
}
