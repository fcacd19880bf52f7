package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import baritone.api.BaritoneAPI;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_758;
import net.minecraft.class_765;
import net.minecraft.class_10868;

import org.joml.Vector3fc;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL33C;

class ClientModulesTest extends GameTest {
	@Test
	void espMarksOnlyPlayersUnlessPlayersOnlyIsOff() throws Exception {
		class_1309 zombie = new class_1309(class_1299.field_6051, client.field_1687);
		zombie.method_5814(2.5, 64, 2.5);
		client.field_1687.entities.add(zombie);
		console("module enable ESP");
		ticks(1);
		assertTrue(client.field_1687.entities.get(1).method_5851());
		assertFalse(zombie.method_5851());
		console("module setting ESP playersOnly false");
		ticks(1);
		assertTrue(zombie.method_5851());
	}

	@Test
	void blockEspFindsTheChosenBlocksAndDrawsThem() throws Exception {
		client.field_1687.method_8501(new class_2338(3, 62, 4), class_2246.field_10442.method_9564());
		console("module disable HUD");
		ByteBuffer plain = window();
		console("module enable Block ESP");
		ticks(25);
		ByteBuffer boxed = window();
		assertTrue(differing(plain, boxed) > 500, "the box shows through the floor");
		assertTrue(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("world render ")));
		console("module setting Block ESP tracker true");
		class_243 eye = client.field_1773.method_19418().method_71156();
		Vector3fc look = client.field_1773.method_19418().method_19335();
		class_243 start = client.field_1773.method_70778(eye.method_1031(look.x() * 0.4, look.y() * 0.4, look.z() * 0.4));
		class_243 end = client.field_1773.method_70778(new class_243(3.5, 62.5, 4.5));
		class_243 half = start.method_1019(end).method_1021(0.5);
		int pixel = ((int) ((half.field_1351 + 1) * 360) * 1280 + (int) ((half.field_1352 + 1) * 640)) * 4;
		assertNotEquals(boxed.getInt(pixel), window().getInt(pixel), "the tracker line passes halfway to the block");
	}

	@Test
	void noFogTurnsTheFogOffAndGivesItBack() throws Exception {
		Field fog = class_758.class.getDeclaredField("field_54018");
		fog.setAccessible(true);
		console("module enable No Fog");
		ticks(1);
		assertFalse(fog.getBoolean(null));
		console("module disable No Fog");
		assertTrue(fog.getBoolean(null));
	}

	private int lightmap() {
		class_765 lightmap = client.field_1773.method_22974();
		GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, ((class_10868) lightmap.method_71650().texture()).method_68427());
		ByteBuffer pixels = BufferUtils.createByteBuffer(16 * 16 * 4);
		GL33C.glGetTexImage(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
		return pixels.get(0) & 255;
	}

	@Test
	void fullbrightWhitensTheLightmapAndDisablingRestoresIt() throws Exception {
		console("module enable Fullbright");
		frame();
		assertEquals(255, lightmap());
		console("module disable Fullbright");
		assertEquals(128, lightmap());
	}

	@Test
	void freecamDetachesTheCameraMovesItAndStopsWhenHurt() throws Exception {
		console("module enable Freecam");
		assertNotSame(client.field_1724, client.method_1560());
		double start = client.method_1560().method_23321();
		key("w", true);
		for (int i = 0; i < 4; i++) {
			Thread.sleep(50);
			ticks(1);
		}
		key("w", false);
		assertTrue(client.method_1560().method_23321() > start + .5, "forward at horizontalSpeed");
		client.field_1724.health = 15;
		ticks(1);
		assertTrue(console("module list").contains("Freecam  [disabled]"));
		assertSame(client.field_1724, client.method_1560());
	}

	@Test
	void freeLookTurnsTheCameraAndNotThePlayerWhileItsKeyIsHeld() throws Exception {
		key("Alt_L", true);
		ticks(1);
		assertTrue(console("module list").contains("Free Look  [enabled]"));
		float yaw = client.field_1724.method_36454();
		client.onCursorPos(600, 360);
		client.onCursorPos(1000, 360);
		frame();
		assertEquals(yaw, client.field_1724.method_36454());
		assertTrue(client.field_1773.method_19418().method_19335().x < -.1, "the camera turned");
		key("Alt_L", false);
		ticks(1);
		assertTrue(console("module list").contains("Free Look  [disabled]"));
		client.onCursorPos(800, 360);
		frame();
		assertNotEquals(yaw, client.field_1724.method_36454(), "the mouse turns the player again");
	}

	@Test
	void baritonePlusSettingsReachBaritone() throws Exception {
		console("module setting Baritone Plus allowInventory true");
		console("module enable Baritone Plus");
		ticks(1);
		assertTrue(BaritoneAPI.getSettings().allowInventory.value);
		console("module disable Baritone Plus");
		assertFalse(BaritoneAPI.getSettings().allowInventory.value, "disabling gives Baritone its own values back");
	}

	private int hudPixels() {
		frame();
		ByteBuffer pixels = BufferUtils.createByteBuffer(400 * 200 * 4);
		GL33C.glReadPixels(880, 520, 400, 200, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
		int drawn = 0;
		for (int i = 0; i < pixels.capacity(); i += 4) {
			if ((pixels.get(i) & 255) != 0x78 || (pixels.get(i + 1) & 255) != 0xA6) drawn++;
		}
		return drawn;
	}

	@Test
	void hudDrawsTheModuleListAndNothingWhenOff() throws Exception {
		console("module enable TriggerBot");
		assertTrue(hudPixels() > 100, "the module list at the top right");
		console("module disable HUD");
		assertEquals(0, hudPixels());
	}

	@Test
	void hotkeysToggleAModuleOrHoldItOn() throws Exception {
		console("module setting ESP hotkey 71");
		key("g", true);
		ticks(1);
		key("g", false);
		ticks(1);
		assertTrue(console("module list").contains("ESP  [enabled]"));
		key("g", true);
		ticks(1);
		key("g", false);
		ticks(1);
		assertTrue(console("module list").contains("ESP  [disabled]"));
		console("module setting ESP activation Hold");
		key("g", true);
		ticks(1);
		assertTrue(console("module list").contains("ESP  [enabled]"));
		key("g", false);
		ticks(1);
		assertTrue(console("module list").contains("ESP  [disabled]"));
	}

	@Test
	void destructSavesStopsAndDetachesTheLoader() throws Exception {
		console("module enable TriggerBot");
		console("module enable Destruct");
		ticks(1);
		assertTrue(detached);
		assertEquals("No active Astra session.", console("status"));
		assertTrue(MenuSettings.read(home.resolve(".astra/config.json")).enabledModules.contains("TriggerBot"));
		Bridge.command("start");
	}
}
