package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL33C;

class ClickGuiTest extends GameTest {
	void openGui() throws Exception {
		key("Shift_R", true);
		ticks(1);
		key("Shift_R", false);
		ticks(1);
		assertInstanceOf(LoadedGuiScreen.class, client.field_1755);
		frames(450);
	}

	// Renders frames for at least the given time and count (animations step at most 0.05 s a frame).
	void frames(long millis) throws Exception {
		long end = System.nanoTime() + millis * 1_000_000;
		for (int count = 0; count < millis / 50 || System.nanoTime() < end; count++) {
			frame();
			Thread.sleep(15);
		}
	}

	void click(int x, int y, int button) throws Exception {
		client.onCursorPos(x, y);
		client.onMouseButton(button, GLFW.GLFW_PRESS, 0);
		client.onMouseButton(button, GLFW.GLFW_RELEASE, 0);
		frames(250);
	}

	String value(String key) throws Exception {
		return MenuSettings.read(home.resolve(".astra/config.json")).values.get(key);
	}

	@Test
	void menuKeyOpensTheGuiAndClosesItSavingTheSettings() throws Exception {
		openGui();
		Files.deleteIfExists(home.resolve(".astra/config.json"));
		click(500, 200 + 12 * 21 + 10, 0);
		key("Shift_R", true);
		ticks(1);
		key("Shift_R", false);
		frames(300);
		assertNull(client.field_1755);
		assertTrue(MenuSettings.read(home.resolve(".astra/config.json")).enabledModules.contains("TriggerBot"));
	}

	@Test
	void clicksAndTheWheelBelowTheModuleListReachNoHiddenRow() throws Exception {
		console("module setting Anchor Macro glowstoneChance 100");
		openGui();
		click(500, 210, 1);
		for (int x = 500; x < 900; x += 50) click(x, 517, 0);
		client.onCursorPos(700, 517);
		client.onScroll(0, -1);
		client.method_1507(null);
		assertEquals("100", value("Anchor Macro.glowstoneChance"));
	}

	@Test
	void sliderAndModeChangesLandInTheSettings() throws Exception {
		openGui();
		click(500, 200 + 9 * 21 + 10, 1);
		click(491 + 417, 389 + 22 + 13, 0);
		click(420, 260, 0);
		click(500, 210, 1);
		click(600, 230, 0);
		client.method_1507(null);
		assertEquals(6.0, Double.parseDouble(value("Mace Aura.range")));
		assertEquals("Ninja", value("Scaffold.bridgeMode"));
	}

	@Test
	void f6SwitchesToColumnsWhoseSearchFiltersRowsAndTheChoiceSurvivesReopening() throws Exception {
		openGui();
		client.onKey(GLFW.GLFW_KEY_F6, 0, GLFW.GLFW_PRESS, 0);
		frames(500);
		assertEquals("Columns", value("Theme.layout"));
		click(600, 12, 0);
		for (char c : "trigger".toCharArray()) client.onChar(c, 0);
		frames(400);
		click(260, 62, 0);
		assertTrue(console("module list").contains("TriggerBot  [enabled]"));
		client.method_1507(null);
		openGui();
		client.onKey(GLFW.GLFW_KEY_F6, 0, GLFW.GLFW_PRESS, 0);
		assertEquals("Dashboard", value("Theme.layout"));
	}

	@Test
	void hudEditLayoutOpensTheEditorWhereADraggedWidgetKeepsItsPlace() throws Exception {
		openGui();
		click(420, 230 + 4 * 22 + 8, 0);
		click(500, 221 + 10, 1);
		click(520, 221 + 22 + 8, 0);
		HudEditorScreen editor = assertInstanceOf(HudEditorScreen.class, client.field_1755);
		frame();
		Field field = HudEditorScreen.class.getDeclaredField("bounds");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		HudLayout.Bounds fps = ((Map<HudLayout.Widget, HudLayout.Bounds>) field.get(editor)).get(HudLayout.Widget.FPS);
		client.onCursorPos((fps.x() + 2) * 2, (fps.y() + 2) * 2);
		client.onMouseButton(0, GLFW.GLFW_PRESS, 0);
		client.onCursorPos((fps.x() + 62) * 2, (fps.y() + 42) * 2);
		client.onMouseButton(0, GLFW.GLFW_RELEASE, 0);
		frame();
		@SuppressWarnings("unchecked")
		HudLayout.Bounds moved = ((Map<HudLayout.Widget, HudLayout.Bounds>) field.get(editor)).get(HudLayout.Widget.FPS);
		assertEquals(fps.x() + 60, moved.x(), 1);
		assertEquals(fps.y() + 40, moved.y(), 1);
		client.method_1507(null);
		assertTrue(value("HUD.fpsX") != null);
	}

	@Test
	void blockEspGridAddsABlock() throws Exception {
		openGui();
		click(420, 230 + 2 * 22 + 8, 0);
		click(500, 210, 1);
		frames(300);
		click(491 + 5, 222 + 45, 0);
		client.method_1507(null);
		assertEquals("diamond_ore,obsidian", value("Block ESP.block"));
	}

	@Test
	void aHotkeyBoundInTheGuiTogglesItsModuleInTheGame() throws Exception {
		openGui();
		click(500, 200 + 9 * 21 + 10, 1);
		click(600, 389 + 22 + 26 + 8, 0);
		client.onKey(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0);
		assertEquals("71", value("Mace Aura.hotkey"));
		client.method_1507(null);
		key("g", true);
		ticks(1);
		key("g", false);
		assertTrue(console("module list").contains("Mace Aura  [enabled]"));
	}

	@Test
	void theBaritoneConsoleSendsACommandToBaritone() throws Exception {
		console("module enable Baritone Plus");
		openGui();
		click(420, 230 + 3 * 22 + 8, 0);
		click(500, 210, 1);
		click(520, 230, 0);
		for (char c : "#goto 1 2 3".toCharArray()) client.onChar(c, 0);
		client.onKey(GLFW.GLFW_KEY_ENTER, 0, GLFW.GLFW_PRESS, 0);
		assertTrue(baritone.api.command.manager.ICommandManager.Commands.EXECUTED.contains("goto 1 2 3"));
	}

	@Test
	void openGuiIsDrawnInTheWindow() throws Exception {
		openGui();
		frame();
		int width = client.method_22683().method_4489(), height = client.method_22683().method_4506();
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		GL33C.glReadPixels(0, 0, width, height, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Set<Integer> colours = new HashSet<>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = (y * width + x) * 4;
				int rgb = (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255;
				image.setRGB(x, height - 1 - y, rgb);
				colours.add(rgb);
			}
		}
		Path shot = Files.createDirectories(Path.of("target")).resolve("click-gui.png");
		ImageIO.write(image, "png", shot.toFile());
		assertTrue(colours.size() > 20, "the card, its rows and text are drawn");
		assertNotEquals(image.getRGB(10, 10), image.getRGB(640, 360));
	}
}
