package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class HudLayoutTest {
	private final MenuSettings settings = new MenuSettings(Path.of("unused.json"));

	@Test
	void defaultsShowEveryWidgetAndGlass() {
		Map<String, String> values = new HashMap<>();
		HudLayout.defaults(values);
		assertEquals(HudLayout.Widget.values().length + 1, values.size());
		assertTrue(HudLayout.anyVisible(settings));
		for (HudLayout.Widget widget : HudLayout.Widget.values()) settings.values.put("HUD." + widget.key, "false");
		assertFalse(HudLayout.anyVisible(settings));
	}

	@Test
	void movedWidgetKeepsItsPlaceAsAFractionOfTheFreeSpace() {
		HudLayout.Bounds start = HudLayout.bounds(settings, HudLayout.Widget.FPS, 500, 10, 40, 10, 200, 100);
		assertEquals(new HudLayout.Bounds(160, 10, 40, 10), start, "the default is kept inside the screen");
		HudLayout.move(settings, HudLayout.Widget.FPS, start, 80, 45, 200, 100);
		assertEquals(new HudLayout.Bounds(80, 45, 40, 10), HudLayout.bounds(settings, HudLayout.Widget.FPS, 0, 0, 40, 10, 200, 100));
		assertEquals(new HudLayout.Bounds(180, 95, 40, 10), HudLayout.bounds(settings, HudLayout.Widget.FPS, 0, 0, 40, 10, 400, 200));
		HudLayout.reset(settings, HudLayout.Widget.FPS);
		assertEquals(new HudLayout.Bounds(7, 8, 40, 10), HudLayout.bounds(settings, HudLayout.Widget.FPS, 7, 8, 40, 10, 200, 100));
	}
}
