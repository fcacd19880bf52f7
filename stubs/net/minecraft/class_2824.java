// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2824 implements class_2596 {
	private final int field_12870;
	private final boolean attack;
	private class_2824(int entityId, boolean attack) { field_12870 = entityId; this.attack = attack; }
	public static class_2824 method_34206(class_1297 entity, boolean sneaking) { return new class_2824(entity.method_5628(), true); }
	public void method_34209(class_5908 handler) { if (attack) handler.method_34218(); else handler.method_34219(class_1268.field_5808); }
	public interface class_5908 {
		void method_34219(class_1268 hand);
		void method_34220(class_1268 hand, class_243 pos);
		void method_34218();
	}
}
