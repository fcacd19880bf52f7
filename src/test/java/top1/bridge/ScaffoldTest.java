package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScaffoldTest extends GameTest {
	@BeforeEach
	void cobblestoneInHand() throws Exception {
		client.field_1687.entities.get(1).method_5814(-6.5, 64, -6.5);
		client.field_1724.method_31548().method_61496(6);
	}

	private boolean placed(class_2338 pos) {
		return client.field_1687.method_8320(pos).method_27852(class_2246.field_10445);
	}

	// Holds a movement key for a number of ticks, walking the player from the middle of the floor.
	private void walk(String key, int ticks) throws Exception {
		key(key, true);
		ticks(ticks);
		key(key, false);
	}

	@Test
	void tellyWalksOffTheEdgeJumpingAndPlacesBehindWhileAirborne() throws Exception {
		console("module enable Scaffold");
		walk("w", 60);
		assertTrue(client.field_1724.method_23321() > 10, "walked past the edge");
		assertTrue(placed(new class_2338(0, 63, 9)) && placed(new class_2338(0, 63, 10)), client.field_1687.actions.toString());
		assertTrue(client.field_1724.method_23318() >= 64, "and never fell");
	}

	@Test
	void ninjaPlacesUnderTheHeelsWhenWalkingBackOffAnEdge() throws Exception {
		console("module setting Scaffold bridgeMode Ninja");
		console("module enable Scaffold");
		walk("s", 80);
		assertTrue(placed(new class_2338(0, 63, -9)), client.field_1687.actions.toString());
		assertTrue(client.field_1724.method_23318() >= 64);
	}

	@Test
	void clutchPlacesUnderAPlayerJumpingOffTheEdge() throws Exception {
		console("module setting Scaffold bridgeMode Clutch");
		console("module enable Scaffold");
		key("w", true);
		ticks(36);
		walk("space", 2);
		ticks(20);
		key("w", false);
		assertTrue(client.field_1687.blocks.keySet().stream().anyMatch(pos -> pos.method_10260() > 8 && placed(pos)), client.field_1687.actions.toString());
	}

	@Test
	void nothingIsPlacedWithoutABlockInHand() throws Exception {
		client.field_1724.method_31548().method_61496(0);
		console("module setting Scaffold bridgeMode Clutch");
		console("module enable Scaffold");
		walk("w", 60);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("use ")));
		assertTrue(client.field_1724.method_23318() < 63, "the player fell off the edge");
	}
}
