package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

class SilentTotemCycleTest {
	private final List<String> calls = new ArrayList<>();
	private boolean offhand;

	private final SilentTotemCycle.Inventory inventory = new SilentTotemCycle.Inventory() {
		public boolean ready() { return true; }
		public boolean offhandHasTotem() { return offhand; }
		public boolean sourceAvailable() { return true; }
		public void lockInput() { calls.add("lock"); }
		public void holdInput() { calls.add("hold"); }
		public void swapAndClose() { calls.add("swap"); offhand = true; }
		public void unlockInput() { calls.add("unlock"); }
	};

	@Test
	void popLocksInputSwapsAfterTheDelayThenUnlocks() {
		SilentTotemCycle cycle = new SilentTotemCycle();
		assertFalse(cycle.tick(inventory, 0));
		cycle.consumed(0, 50);
		assertTrue(cycle.tick(inventory, 1_000_000));
		assertTrue(cycle.tick(inventory, 10_000_000));
		assertTrue(cycle.inputLocked());
		assertTrue(cycle.tick(inventory, 50_000_000));
		assertTrue(cycle.tick(inventory, 60_000_000));
		assertFalse(cycle.busy());
		assertEquals(List.of("lock", "hold", "hold", "swap", "hold", "unlock"), calls);
	}

	@Test
	void staleRequestIsDropped() {
		SilentTotemCycle cycle = new SilentTotemCycle();
		cycle.consumed(0, 0);
		assertFalse(cycle.tick(inventory, 2_000_000_000L));
		assertFalse(cycle.busy());
		assertTrue(calls.isEmpty());
	}

	@Test
	void delaysAreBoundedAndPickedNearTheEnds() {
		assertEquals(1_000, SilentTotemCycle.delayBound("5000", 7));
		assertEquals(7, SilentTotemCycle.delayBound("NaN", 7));
		assertEquals(7, SilentTotemCycle.delayBound(null, 7));
		Random random = new Random(1);
		for (int i = 0; i < 50; i++) {
			int delay = SilentTotemCycle.chooseDelay(600, 0, random);
			assertTrue(delay <= 100 || delay >= 500, "delay " + delay);
		}
	}
}
