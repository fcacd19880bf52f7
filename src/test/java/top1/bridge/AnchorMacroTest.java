package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnchorMacroTest extends GameTest {
	private final class_2338 anchor = new class_2338(0, 64, 2);

	@BeforeEach
	void anchorInFront() throws Exception {
		client.field_1687.entities.get(1).method_5814(6.5, 64, 6.5);
		client.field_1687.method_8501(anchor, class_2246.field_23152.method_9564());
		client.field_1724.method_36457(30);
		console("module setting Anchor Macro switchDelay 0");
		console("module setting Anchor Macro explodeDelay 0");
		console("module enable Anchor Macro");
		ticks(1);
	}

	private boolean exploded() {
		return client.field_1687.actions.contains("explode " + anchor) && client.field_1687.method_8320(anchor).method_26215();
	}

	@Test
	void normalChargesWithGlowstoneAndDetonatesWithTheExplodeSlotWhileUseIsHeld() throws Exception {
		key("button3", true);
		ticks(6);
		key("button3", false);
		assertTrue(exploded(), client.field_1687.actions.toString());
	}

	@Test
	void aSafeCancelLeavesNormalModeFreeToDetonate() throws Exception {
		console("module setting Anchor Macro anchorMode Safe");
		console("module setting Anchor Macro onlyOwn true");
		key("button3", true);
		ticks(2);
		key("button3", false);
		console("module setting Anchor Macro onlyOwn false");
		console("module setting Anchor Macro anchorMode Normal");
		key("button3", true);
		ticks(6);
		key("button3", false);
		assertTrue(exploded(), client.field_1687.actions.toString());
	}

	@Test
	void safePlacesAGlowstoneShieldBeforeDetonating() throws Exception {
		console("module setting Anchor Macro anchorMode Safe");
		key("button3", true);
		ticks(10);
		key("button3", false);
		ticks(10);
		assertTrue(client.field_1687.method_8320(anchor.method_10093(net.minecraft.class_2350.field_11043)).method_27852(class_2246.field_10171));
		assertTrue(exploded(), client.field_1687.actions.toString());
	}

	@Test
	void marlowStartsFromTheBlockUseHookWhichCancelsTheVanillaUse() throws Exception {
		console("module setting Anchor Macro anchorMode Marlow");
		class_304.method_1416(class_3675.method_15981("key.mouse.1"), true);
		ticks(1);
		class_304.method_1416(class_3675.method_15981("key.mouse.1"), false);
		assertEquals(1, client.field_1687.actions.stream().filter(action -> action.startsWith("use ")).count(),
				"the vanilla use is cancelled; Marlow's own glowstone use follows");
		ticks(10);
		assertTrue(exploded(), client.field_1687.actions.toString());
	}
}
