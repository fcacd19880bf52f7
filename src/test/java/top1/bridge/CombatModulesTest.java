package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2684;
import net.minecraft.class_2824;
import net.minecraft.class_2868;

import org.junit.jupiter.api.Test;

class CombatModulesTest extends GameTest {
	private class_1297 opponent() {
		return client.field_1687.entities.get(1);
	}

	private long attacks() {
		return client.field_1687.actions.stream().filter(action -> action.startsWith("attack ")).count();
	}

	@Test
	void triggerBotAttacksOnceAtFullCooldownAndWaitsForAFallInCriticalMode() throws Exception {
		console("module enable TriggerBot");
		ticks(5);
		assertEquals(1, attacks());
		assertTrue(client.field_1687.actions.contains("swing field_5808"));
		console("module setting TriggerBot attackMode Critical Only");
		ticks(20);
		assertEquals(1, attacks(), "standing on the ground is no critical hit");
		client.field_1724.method_36457(20);
		key("space", true);
		ticks(5);
		assertEquals(1, attacks(), "nor rising from a jump");
		ticks(4);
		key("space", false);
		assertEquals(2, attacks(), "falling is");
		assertEquals("Invalid TriggerBot setting value. Use module setting TriggerBot to list settings.",
				console("module setting TriggerBot reach 9"));
	}

	@Test
	void wTapReleasesForwardAndSprintAfterAnAttackAndPressesThemAgain() throws Exception {
		console("module enable W Tap");
		key("w", true);
		key("Control_L", true);
		ticks(2);
		assertTrue(client.field_1690.field_1894.method_1434());
		client.field_1724.method_5728(true);
		key("button1", true);
		ticks(1);
		assertEquals(1, attacks());
		assertFalse(client.field_1690.field_1894.method_1434(), "forward is released after the hit");
		assertFalse(client.field_1724.method_5624());
		ticks(1);
		assertTrue(client.field_1690.field_1894.method_1434(), "and pressed again");
		assertTrue(client.field_1690.field_1867.method_1434());
		key("button1", false);
		key("w", false);
		key("Control_L", false);
	}

	@Test
	void hitSelectAnswersAPlayersHitWhileFalling() throws Exception {
		console("module enable Hit Select");
		ticks(1);
		client.field_1724.recentDamage = new class_1282(opponent(), opponent());
		client.field_1724.field_6235 = 10;
		client.field_1724.method_36457(20);
		key("space", true);
		ticks(9);
		key("space", false);
		assertEquals(1, attacks());
	}

	@Test
	void backPlacePlacesBehindTheOpponentButNeverInsideIt() throws Exception {
		client.field_1724.method_31548().method_61496(6);
		console("module enable Back Place");
		client.field_1724.method_36457(30);
		key("button3", true);
		ticks(2);
		key("button3", false);
		assertTrue(client.field_1687.method_8320(new class_2338(0, 64, 3)).method_26215(), "the floor under the opponent is hit; its cell is taken");
		client.field_1724.method_36457(22);
		key("button3", true);
		ticks(1);
		key("button3", false);
		assertTrue(client.field_1687.method_8320(new class_2338(0, 64, 4)).method_27852(class_2246.field_10445), client.field_1687.actions.toString());
	}

	@Test
	void backtrackHoldsTheOpponentsMoveAtItsOldPositionUntilItIsLetThrough() throws Exception {
		console("module setting Backtrack delayMs 300");
		console("module enable Backtrack");
		ticks(1);
		key("button1", true);
		ticks(1);
		key("button1", false);
		assertEquals(1, attacks());
		client.method_1562().method_48296().channel().writeInbound(new class_2684.class_2685(opponent().method_5628(), (short) 0, (short) 0, (short) 4096, true));
		ticks(1);
		assertEquals(3, opponent().method_23321(), 1e-9, "held");
		Thread.sleep(350);
		ticks(1);
		assertEquals(4, opponent().method_23321(), 1e-9, "let through");
	}

	@Test
	void totemHitSwitchesToTheSwordForTheHitAndBack() throws Exception {
		console("module enable Totem Hit");
		client.field_1724.method_31548().method_61496(1);
		ticks(1);
		client.method_1562().method_48296().channel().outboundMessages().clear();
		key("button1", true);
		ticks(1);
		key("button1", false);
		assertEquals(1, attacks(), "the game's own attack is cancelled");
		List<Object> sent = client.method_1562().method_48296().channel().outboundMessages().stream()
				.filter(packet -> packet instanceof class_2868 || packet instanceof class_2824).toList();
		assertEquals(3, sent.size());
		assertEquals(0, ((class_2868) sent.get(0)).method_12442());
		assertTrue(sent.get(1) instanceof class_2824);
		assertEquals(1, ((class_2868) sent.get(2)).method_12442());
		assertEquals(1, client.field_1724.method_31548().method_67532());
	}
}
