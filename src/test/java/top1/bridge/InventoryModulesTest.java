package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2663;
import net.minecraft.class_2815;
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
	void inventoryTweaksTurnsRightDragShiftDragAndTheWheelIntoSlotClicks() throws Exception {
		console("module enable Inventory Tweaks");
		openInventory();
		ticks(1);
		client.field_1724.field_7498.method_34254(new class_1799(class_1802.field_20412, 64));
		pointAt(62, 84);
		client.onMouseButton(1, GLFW.GLFW_PRESS, 0);
		pointAt(80, 84);
		client.onMouseButton(1, GLFW.GLFW_RELEASE, 0);
		assertTrue(client.field_1687.actions.contains("click 0 12 1 field_7790"));
		assertTrue(client.field_1687.actions.contains("click 0 13 1 field_7790"));
		client.field_1724.field_7498.method_34254(class_1799.field_8037);
		key("Shift_L", true);
		pointAt(8, 84);
		client.onMouseButton(0, GLFW.GLFW_PRESS, 0);
		pointAt(26, 84);
		client.onMouseButton(0, GLFW.GLFW_RELEASE, 0);
		key("Shift_L", false);
		assertTrue(client.field_1687.actions.contains("click 0 10 0 field_7794"));
		pointAt(8, 142);
		client.onScroll(0, -1);
		assertTrue(client.field_1687.actions.contains("click 0 36 0 field_7790"));
		assertTrue(client.field_1687.actions.contains("click 0 0 1 field_7790"));
	}

	@Test
	void silentTotemSwapsATotemToTheOffhandAfterAPopWithInputLocked() throws Exception {
		console("module setting Silent Totem delayMaxMs 0");
		console("module enable Silent Totem");
		ticks(2);
		client.method_1562().method_48296().channel().writeInbound(new class_2663(client.field_1724, (byte) 35));
		assertTrue(client.field_1724.method_6079().method_7960(), "the pop used the offhand totem");
		ticks(1);
		class_304.method_1416(class_3675.method_15981("key.mouse.0"), true);
		ticks(1);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("attack")), "input is locked");
		ticks(1);
		assertTrue(client.field_1687.actions.contains("click 0 9 40 field_7791"));
		assertTrue(client.method_1562().method_48296().channel().outboundMessages().stream().anyMatch(packet -> packet instanceof class_2815));
		assertTrue(client.field_1724.method_6079().method_31574(class_1802.field_8288));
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
