// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

// The interaction manager: each action is recorded in the world's actions and sent as the game would.
public class class_636 {
	private final class_310 client;
	private int lastSelected;
	private int sequence;
	public class_636(class_310 client) { this.client = client; }
	private void record(String action) { client.field_1687.actions.add(action); }
	private void method_2911() {
		int selected = client.field_1724.method_31548().method_67532();
		if (selected != lastSelected) { lastSelected = selected; client.method_1562().method_52787(new class_2868(selected)); }
	}
	public void method_2927() { method_2911(); }
	public void method_2906(int syncId, int slotId, int button, class_1713 action, class_1657 player) {
		record("click " + syncId + " " + slotId + " " + button + " " + action);
		if (action == class_1713.field_7791 && syncId == player.field_7512.field_7763) {
			class_1735 slot = player.field_7512.field_7761.get(slotId);
			class_1799 swapped = player.method_31548().method_5438(button);
			player.method_31548().method_5447(button, slot.method_7677());
			slot.field_7871.method_5447(slot.field_7871 == player.method_31548() ? slotIndex(slot) : slotId, swapped);
		}
	}
	private static int slotIndex(class_1735 slot) {
		try {
			var field = class_1735.class.getDeclaredField("field_7875");
			field.setAccessible(true);
			return field.getInt(slot);
		} catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}
	public void method_2918(class_1657 player, class_1297 target) {
		if (AttackEntityCallback.EVENT.invoker().interact(player, client.field_1687, class_1268.field_5808, target, new class_3966(target)) != class_1269.field_5811) return;
		method_2911();
		record("attack " + target.method_5628());
		client.method_1562().method_52787(class_2824.method_34206(target, false));
		player.ticksSinceAttack = 0;
	}
	public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
		class_1269 allowed = UseBlockCallback.EVENT.invoker().interact(player, client.field_1687, hand, hit);
		if (allowed != class_1269.field_5811) return allowed;
		method_2911();
		client.method_1562().method_52787(new class_2885(hand, hit, ++sequence));
		record("use " + hit.method_17777() + " " + hit.method_17780());
		class_1799 stack = player.method_6047();
		class_638 world = client.field_1687;
		class_2680 state = world.method_8320(hit.method_17777());
		if (state.method_27852(class_2246.field_23152)) {
			if (stack.method_31574(class_1802.field_8801) && state.charges() < 4) {
				world.method_8501(hit.method_17777(), new class_2680(class_2246.field_23152, state.charges() + 1));
				return class_1269.field_5812;
			}
			if (state.charges() > 0) {
				world.method_8501(hit.method_17777(), class_2246.field_10124.method_9564());
				record("explode " + hit.method_17777());
				return class_1269.field_5812;
			}
		}
		if (stack.method_7909() instanceof class_1747 block) {
			class_2338 target = hit.method_17777().method_10093(hit.method_17780());
			if (!world.method_8320(target).method_26215()) return class_1269.field_5814;
			world.method_8501(target, block.method_7711().method_9564());
			stack.method_7939(stack.method_7947() - 1);
			return class_1269.field_5812;
		}
		return class_1269.field_5811;
	}
	public void method_2909(class_1799 stack, int slotId) { record("creative " + slotId + " " + stack); }
	public void method_2897(class_1657 player) { player.usingItem = false; record("stop-using"); }
	public void method_2925() { record("cancel-breaking"); }
}
