package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class EspHaloTest extends GameTest {
	@Test
	void glowIsCapturedAndDrawnAndADebugStageIsWrittenAsPng() throws Exception {
		console("module enable ESP");
		ticks(2);
		assertTrue(client.field_1687.entities.get(1).method_5851(), "the player in range glows");
		frame();
		String status = console("esp debug status");
		for (String stage : new String[] {"mask", "near", "wide", "composite", "draw"}) {
			assertTrue(status.contains(stage + " = 1"), status);
		}
		console("esp debug mask");
		String queued = console("esp debug capture");
		Path png = Path.of(queued.substring(queued.indexOf(": ") + 2));
		frame();
		BufferedImage image = ImageIO.read(png.toFile());
		assertEquals(1280, image.getWidth());
		assertEquals(720, image.getHeight());
		assertEquals("Usage: esp debug <on|off|mask|near|wide|composite|status|capture>", console("esp debug bogus"));
		console("module disable ESP");
		ticks(1);
		assertTrue(!client.field_1687.entities.get(1).method_5851(), "disabling clears the glow");
	}
}
