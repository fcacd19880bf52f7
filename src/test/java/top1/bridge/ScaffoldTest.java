package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;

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

	@Test
	void tellyJumpsAtTheEdgeAndPlacesBehindWhileAirborne() throws Exception {
		console("module enable Scaffold");
		client.field_1724.method_5814(.5, 64, 8.5);
		client.field_1724.velocity = new class_243(0, 0, .28);
		key("w", true);
		ticks(1);
		assertFalse(client.field_1724.method_24828(), "jumped at the edge");
		client.field_1724.method_5814(.5, 64.6, 9.2);
		ticks(1);
		key("w", false);
		assertTrue(placed(new class_2338(0, 63, 9)), client.field_1687.actions.toString());
	}

	@Test
	void ninjaPlacesUnderTheHeelsWhenWalkingBackOffAnEdge() throws Exception {
		console("module setting Scaffold bridgeMode Ninja");
		console("module enable Scaffold");
		client.field_1724.method_5814(.5, 64, -8.1);
		key("s", true);
		ticks(8);
		key("s", false);
		assertTrue(placed(new class_2338(0, 63, -9)), client.field_1687.actions.toString());
	}

	@Test
	void clutchPlacesUnderAFallingPlayer() throws Exception {
		console("module setting Scaffold bridgeMode Clutch");
		console("module enable Scaffold");
		client.field_1724.method_5814(.5, 64.3, 9.3);
		client.field_1724.onGround = false;
		client.field_1724.velocity = new class_243(0, -.2, 0);
		ticks(8);
		assertTrue(placed(new class_2338(0, 63, 9)), client.field_1687.actions.toString());
	}

	@Test
	void nothingIsPlacedWithoutABlockInHand() throws Exception {
		client.field_1724.method_31548().method_61496(0);
		console("module setting Scaffold bridgeMode Clutch");
		console("module enable Scaffold");
		client.field_1724.method_5814(.5, 64.3, 9.3);
		client.field_1724.onGround = false;
		client.field_1724.velocity = new class_243(0, -.2, 0);
		ticks(3);
		assertFalse(client.field_1687.actions.stream().anyMatch(action -> action.startsWith("use ")));
	}
}
