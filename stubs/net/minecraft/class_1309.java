// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
	public float health = 20;
	public boolean usingItem, climbing, blind;
	public float field_6241, field_6259;
	public int field_6235;
	public class_1282 recentDamage;
	public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	public class_1309(class_1299 type, class_1937 world) { super(type, world); }
	public float method_6032() { return health; }
	/**
	 * Max health is a fixed 20 in this stub, while Minecraft reads it from the max-health
	 * attribute, so it can differ per entity.
	 */
	public float method_6063() { return 20; }
	public class_1282 method_6081() { return recentDamage; }
	public boolean method_29504() { return health <= 0; }
	@Override public boolean method_5805() { return super.method_5805() && health > 0; }
	public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
	public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
	public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
	public boolean method_6115() { return usingItem; }
	public boolean method_6101() { return climbing; }
	public boolean method_74025() { return blind; }
	public void method_6043() { velocity = new class_243(velocity.field_1352, .42, velocity.field_1350); onGround = false; }
	public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
	public void method_6019(class_1268 hand) { usingItem = true; }
	public void method_6104(class_1268 hand) { world.actions.add("swing " + hand); }
}
