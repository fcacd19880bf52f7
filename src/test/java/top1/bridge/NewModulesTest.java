package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2828;
import net.minecraft.class_2885;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class NewModulesTest extends GameTest {
	private EmbeddedChannel channel() {
		return client.method_1562().method_48296().channel();
	}

	private long movementSent() {
		return channel().outboundMessages().stream().filter(packet -> packet instanceof class_2828).count();
	}

	private class_1297 opponent() {
		return client.field_1687.entities.get(1);
	}

	private List<String> uses() {
		return client.field_1687.actions.stream().filter(action -> action.startsWith("use ")).toList();
	}

	@Test
	void fakeLagHoldsMovementForItsDelayAndReleasesOnDisable() throws Exception {
		console("module setting Fake Lag delayMs 300");
		console("module enable Fake Lag");
		ticks(2);
		channel().outboundMessages().clear();
		ticks(1);
		assertEquals(0, movementSent());
		Thread.sleep(350);
		ticks(1);
		assertEquals(2, movementSent(), "the packets of the last two ticks are let out, the new one is held");
		console("module disable Fake Lag");
		ticks(1);
		assertEquals(4, movementSent());
	}

	@Test
	void dTapPlacesObsidianThenACrystalOnItAfterAnAttack() throws Exception {
		console("module enable D-Tap");
		ticks(2);
		class_304.method_1416(class_3675.method_15981("key.mouse.0"), true);
		ticks(1);
		class_304.method_1416(class_3675.method_15981("key.mouse.0"), false);
		ticks(6);
		List<String> uses = uses();
		assertEquals(2, uses.size(), client.field_1687.actions.toString());
		class_2338 obsidian = client.field_1687.blocks.entrySet().stream()
				.filter(entry -> entry.getValue().method_27852(class_2246.field_10540)).findFirst().orElseThrow().getKey();
		assertEquals("use " + obsidian.method_10074() + " field_11036", uses.get(0));
		assertEquals("use " + obsidian + " field_11036", uses.get(1));
		List<Object> sent = channel().outboundMessages().stream().toList();
		class_2828 look = (class_2828) sent.subList(0, sent.indexOf(sent.stream().filter(packet -> packet instanceof class_2885).findFirst().orElseThrow()))
				.reversed().stream().filter(packet -> packet instanceof class_2828 move && move.method_36172()).findFirst().orElseThrow();
		assertTrue(look.method_12270(0) > 0, "the obsidian is used under the turned look");
	}

	@Test
	void dTapWithoutObsidianDoesNothing() throws Exception {
		client.field_1724.method_31548().method_5447(3, class_1799.field_8037);
		console("module enable D-Tap");
		ticks(2);
		class_304.method_1416(class_3675.method_15981("key.mouse.0"), true);
		ticks(6);
		assertTrue(uses().isEmpty());
	}

	@Test
	void crystalMacroBreaksEachCrystalPlacedOnObsidianWhileUseIsHeld() throws Exception {
		opponent().method_5814(6.5, 64, 6.5);
		client.field_1687.method_8501(new class_2338(0, 64, 2), class_2246.field_10540.method_9564());
		client.field_1724.method_36457(30);
		client.field_1724.method_31548().method_61496(2);
		console("module setting Crystal Macro delayMs 0");
		console("module enable Crystal Macro");
		ticks(1);
		key("button3", true);
		ticks(3);
		key("button3", false);
		assertTrue(client.field_1724.method_6047().method_7947() < 64, "crystals are placed");
		assertTrue(client.field_1687.actions.stream().filter(action -> action.startsWith("attack ")).count() >= 2, "and broken");
	}

	@Test
	void maceAuraAttacksAPlayerInRangeWithTheMace() throws Exception {
		opponent().method_5814(.5, 64, 3.5);
		console("module enable Mace Aura");
		ticks(1);
		assertEquals(8, client.field_1724.method_31548().method_67532());
		assertTrue(client.field_1687.actions.contains("attack " + opponent().method_5628()));
	}

	@Test
	void maceAuraLeavesAFarPlayerAlone() throws Exception {
		opponent().method_5814(.5, 64, 8.5);
		console("module enable Mace Aura");
		ticks(3);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("attack")));
	}

	@Test
	void mobFarmMacroAttacksAtTheIntervalAndEatsWhenHungry() throws Exception {
		opponent().method_5814(.5, 64, 8.5);
		class_1309 zombie = new class_1309(class_1299.field_6051, client.field_1687);
		zombie.method_5814(.5, 64, 2.5);
		client.field_1687.entities.add(zombie);
		console("module setting Mob Farm Macro clickIntervalTicks 5");
		console("module enable Mob Farm Macro");
		ticks(10);
		assertEquals(2, client.field_1687.actions.stream().filter(("attack " + zombie.method_5628())::equals).count());
		client.field_1724.method_7344().foodLevel = 10;
		ticks(2);
		assertEquals(7, client.field_1724.method_31548().method_67532());
		ticks(40);
		assertTrue(client.field_1687.actions.contains("ate minecraft:cooked_beef"));
		assertEquals(18, client.field_1724.method_7344().method_7586());
		assertEquals(0, client.field_1724.method_31548().method_67532());
		assertFalse(client.field_1690.field_1904.method_1434());
		assertEquals("Use true/false for toggles, 1-200 for clickIntervalTicks, or 1-19 for hungerThreshold.",
				console("module setting Mob Farm Macro hungerThreshold 25"));
	}
}
