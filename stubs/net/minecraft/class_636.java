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
	/**
	 * Only records the click and applies it locally, whereas the game also sends a slot-click
	 * packet to the server.
	 */
	public void method_2906(int syncId, int slotId, int button, class_1713 action, class_1657 player) {
		record("click " + syncId + " " + slotId + " " + button + " " + action);
		if (syncId == player.field_7512.field_7763) player.field_7512.method_7593(slotId, button, action, player);
	}
	public void method_2918(class_1657 player, class_1297 target) {
		if (AttackEntityCallback.EVENT.invoker().interact(player, client.field_1687, class_1268.field_5808, target, new class_3966(target)) != class_1269.field_5811) return;
		method_2911();
		record("attack " + target.method_5628());
		client.method_1562().method_52787(class_2824.method_34206(target, false));
		if (target instanceof class_1511) { target.removed = true; client.field_1687.entities.remove(target); }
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
		if (stack.method_31574(class_1802.field_8301) && (state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_9987))) {
			class_2338 above = hit.method_17777().method_10084();
			if (!world.method_8320(above).method_26215()) return class_1269.field_5814;
			class_1511 crystal = new class_1511(world);
			crystal.method_5814(above.method_10263() + .5, above.method_10264(), above.method_10260() + .5);
			world.entities.add(crystal);
			stack.method_7939(stack.method_7947() - 1);
			return class_1269.field_5812;
		}
		if (stack.method_7909() instanceof class_1747 block) {
			// A replaceable cell is filled itself; else the block goes beside the clicked face, never into an entity.
			class_2338 target = state.method_45474() ? hit.method_17777() : hit.method_17777().method_10093(hit.method_17780());
			if (!world.method_8320(target).method_45474()) return class_1269.field_5814;
			for (class_1297 entity : world.entities) if (!(entity instanceof class_1542) && entity.method_5829().method_994(new class_238(target))) return class_1269.field_5814;
			world.method_8501(target, block.method_7711().method_9564());
			stack.method_7939(stack.method_7947() - 1);
			return class_1269.field_5812;
		}
		return class_1269.field_5811;
	}
	/**
	 * Only records the change, whereas the game sends a creative inventory packet to the server.
	 */
	public void method_2909(class_1799 stack, int slotId) { record("creative " + slotId + " " + stack); }
	/**
	 * Only clears the flag and records it, whereas the game also tells the server the item was
	 * released.
	 */
	public void method_2897(class_1657 player) { player.usingItem = false; record("stop-using"); }
	/**
	 * Only records it, whereas the game, while breaking a block, sends an abort to the server and
	 * resets its progress.
	 */
	public void method_2925() { record("cancel-breaking"); }
}
