// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The world: blocks by position, entities, and the actions the game performed, for tests to read.
public class class_1937 {
	public final Map<class_2338, class_2680> blocks = new HashMap<>();
	public final List<class_1297> entities = new ArrayList<>();
	public final List<String> actions = new ArrayList<>();
	private static final class_2680 AIR = class_2246.field_10124.method_9564();

	public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, AIR); }
	/**
	 * This stub always returns true, while Minecraft returns false when the new state equals the
	 * old one or the position is outside the world.
	 */
	public boolean method_8501(class_2338 pos, class_2680 state) { if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state); return true; }
	/**
	 * Every stored block counts as a full cube here, while Minecraft tests each block's own
	 * collision shape.
	 */
	public boolean method_18026(class_238 box) {
		for (class_2338 pos : blocks.keySet()) if (new class_238(pos).method_994(box)) return false;
		return true;
	}
	/**
	 * The stub samples the segment every 0.01 blocks and treats any non-air block as a full cube,
	 * while Minecraft steps through blocks exactly against their shapes, so hits that graze edges
	 * can differ.
	 */
	public class_3965 method_17742(class_3959 context) {
		class_243 from = context.start(), step = context.end().method_1020(from);
		int steps = (int) Math.ceil(step.method_1033() / .01);
		class_2338 last = class_2338.method_49637(from.field_1352, from.field_1351, from.field_1350);
		for (int i = 1; i <= steps; i++) {
			class_243 point = from.method_1019(step.method_1021((double) i / steps));
			class_2338 pos = class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350);
			if (pos.equals(last)) continue;
			if (!method_8320(pos).method_26215()) {
				class_2350 side = class_2350.field_11036;
				for (class_2350 d : class_2350.values()) if (pos.method_10093(d).equals(last)) side = d;
				return new class_3965(point, side, pos, false);
			}
			last = pos;
		}
		return class_3965.method_17778(context.end(), class_2350.field_11036, last);
	}
}
