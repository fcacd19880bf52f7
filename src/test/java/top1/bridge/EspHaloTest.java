package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class EspHaloTest extends GameTest {
	@Test
	void theMaskHasTheOpponentsShapeAndTheHaloShowsThroughWallsOnlyWhenAllowed() throws Exception {
		console("module disable HUD");
		ByteBuffer plain = window();
		console("module enable ESP");
		ticks(2);
		assertTrue(client.field_1687.entities.get(1).method_5851(), "the player in range glows");
		int halo = differing(plain, window());
		assertTrue(halo > 2000, "the halo shows: " + halo);
		String status = console("esp debug status");
		for (String stage : new String[] {"mask", "near", "wide", "composite", "draw"}) assertTrue(status.contains(stage + " = 1"), status);
		console("esp debug mask");
		String queued = console("esp debug capture");
		frame();
		BufferedImage mask = ImageIO.read(Path.of(queued.substring(queued.indexOf(": ") + 2)).toFile());
		assertTrue(mask.getRGB(640, 360) >>> 24 > 0, "the opponent under the crosshair is in the mask");
		assertEquals(0, mask.getRGB(100, 100) >>> 24, "the sky is not");
		console("esp debug off");
		for (int x = -3; x <= 3; x++) {
			for (int y = 64; y <= 68; y++) client.field_1687.method_8501(new class_2338(x, y, 2), class_2246.field_10540.method_9564());
		}
		console("module disable ESP");
		ticks(1);
		ByteBuffer wall = window();
		console("module enable ESP");
		console("module setting ESP throughWalls false");
		console("module setting ESP chamsThroughWalls false");
		ticks(2);
		assertEquals(0, differing(wall, window()), "nothing shows through the wall");
		console("module setting ESP throughWalls true");
		ticks(1);
		assertTrue(differing(wall, window()) > 2000, "the halo shows through it when allowed");
		assertEquals("Usage: esp debug <on|off|mask|near|wide|composite|status|capture>", console("esp debug bogus"));
		console("module disable ESP");
		ticks(1);
		assertTrue(!client.field_1687.entities.get(1).method_5851(), "disabling clears the glow");
	}
}
