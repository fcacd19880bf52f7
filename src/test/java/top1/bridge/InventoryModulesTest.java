package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_2815;
import net.minecraft.class_2846;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class InventoryModulesTest extends GameTest {
	private void openInventory() {
		class_746 player = client.field_1724;
		client.method_1507(new class_465<>(player.field_7498, player.method_31548(), class_2561.method_43470("Inventory")));
	}

	// The centre of a slot of the player inventory screen, in window pixels.
	private void pointAt(int x, int y) {
		client.onCursorPos((x + 8) * 2, (y + 8) * 2);
	}

	@Test
	void inventoryTweaksShiftDragMovesTotemsAndTheWheelMovesOneItemANotch() throws Exception {
		class_1661 inventory = client.field_1724.method_31548();
		for (int slot = 2; slot < 5; slot++) inventory.method_5447(slot, class_1799.field_8037);
		console("module enable Inventory Tweaks");
		key("e", true);
		key("e", false);
		ticks(1);
		assertTrue(client.field_1755 instanceof class_465, "E opens the inventory");
		key("Shift_L", true);
		pointAt(8, 84);
		client.onMouseButton(0, GLFW.GLFW_PRESS, GLFW.GLFW_MOD_SHIFT);
		pointAt(26, 84);
		pointAt(44, 84);
		client.onMouseButton(0, GLFW.GLFW_RELEASE, GLFW.GLFW_MOD_SHIFT);
		key("Shift_L", false);
		for (int slot = 2; slot < 5; slot++) assertTrue(inventory.method_5438(slot).method_31574(class_1802.field_8288), "totem " + slot);
		assertTrue(inventory.method_5438(11).method_7960());
		pointAt(116, 142);
		client.onScroll(0, -1);
		client.onScroll(0, -1);
		assertEquals(62, inventory.method_5438(6).method_7947());
		assertEquals(2, client.field_1724.field_7498.field_7761.get(1).method_7677().method_7947(), "not into the crafting result");
	}

	@Test
	void autoDoubleHandAnswersATotemPopWithTheHotbarTotemThenWithTheOffhandSwap() throws Exception {
		console("module enable Auto Double Hand");
		ticks(1);
		pop();
		ticks(3);
		assertEquals(1, client.field_1724.method_31548().method_67532());
		console("module setting Auto Double Hand hand Offhand");
		client.field_1724.method_31548().method_61496(0);
		client.field_1724.method_31548().method_5447(40, new class_1799(class_1802.field_8288));
		ticks(1);
		client.method_1562().method_48296().channel().outboundMessages().clear();
		pop();
		ticks(4);
		assertEquals(1, client.field_1724.method_31548().method_67532());
		assertTrue(client.method_1562().method_48296().channel().outboundMessages().stream().anyMatch(packet -> packet instanceof class_2846));
	}

	private void pop() {
		client.method_1562().method_48296().channel().writeInbound(new class_2663(client.field_1724, (byte) 35));
	}

	@Test
	void silentTotemSwapsATotemToTheOffhandAfterAPopWithInputLocked() throws Exception {
		console("module setting Silent Totem delayMaxMs 0");
		console("module enable Silent Totem");
		ticks(2);
		pop();
		assertTrue(client.field_1724.method_6079().method_7960(), "the pop used the offhand totem");
		ticks(1);
		class_304.method_1416(class_3675.method_15981("key.mouse.0"), true);
		ticks(1);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("attack")), "input is locked");
		ticks(1);
		assertTrue(client.field_1687.actions.contains("click 0 9 40 field_7791"));
		assertTrue(client.method_1562().method_48296().channel().outboundMessages().stream().anyMatch(packet -> packet instanceof class_2815));
		assertTrue(client.field_1724.method_6079().method_31574(class_1802.field_8288));
		ticks(2);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("attack")), "the locked click never fires");
	}

	@Test
	void hoverTotemSwapsAHoveredTotemToTheOffhandAfterTheDelay() throws Exception {
		client.field_1724.method_31548().method_5447(40, class_1799.field_8037);
		console("module enable Hover Totem");
		openInventory();
		pointAt(8, 84);
		frame();
		ticks(1);
		assertTrue(client.field_1724.method_6079().method_7960(), "not before the delay");
		Thread.sleep(200);
		ticks(1);
		assertTrue(client.field_1687.actions.contains("click 0 9 40 field_7791"));
		assertEquals(class_1802.field_8288, client.field_1724.method_6079().method_7909());
	}
}
