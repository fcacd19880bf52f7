// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

// The texture manager.
public class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();
	public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }
	public class_1044 get(class_2960 id) { return textures.get(id); }
	public void method_4615(class_2960 id) { class_1044 texture = textures.remove(id); if (texture != null) texture.close(); }
}
