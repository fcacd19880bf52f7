// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.joml.Vector3fc;

// The submitted render commands, by order.
public class class_11661 {
	private final Map<Integer, class_11788> batches = new HashMap<>();
	public Map<Integer, class_11788> method_73532() { return batches; }
	public record class_11670<S>(class_4587.class_4665 comp_4504, Object comp_4505, S comp_4506, int comp_4507, int comp_4508,
			Object comp_4509, Object comp_4510, int comp_4511, Object comp_4651) {
	}
	public record class_11744<S>(class_11670<S> comp_4615, Object comp_4616, Vector3fc comp_4618) {
	}
}
