package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DTapPlacementPlanTest {
	@Test
	void movingTargetIsLeadAlongItsVelocityElseAlongTheLine() {
		assertEquals(new DTapPlacementPlan.Point(2, 0), DTapPlacementPlan.predict(0, 0, .5, 0, 0, 1, 4));
		assertEquals(new DTapPlacementPlan.Point(1, 0), DTapPlacementPlan.predict(0, 0, .5, 0, 0, 1, Double.NaN));
		assertEquals(new DTapPlacementPlan.Point(0, 1), DTapPlacementPlan.predict(0, 0, 0, 0, 0, 3, 2));
		assertEquals(new DTapPlacementPlan.Point(5, 5), DTapPlacementPlan.predict(5, 5, 0, 0, 0, 0, 2));
	}

	@Test
	void blockOnThePathScoresBetterThanOneBesideIt() {
		DTapPlacementPlan.Point center = new DTapPlacementPlan.Point(2, 0);
		assertTrue(DTapPlacementPlan.score(2, 0, 0, 0, center) < DTapPlacementPlan.score(2, 1, 0, 0, center));
		assertTrue(DTapPlacementPlan.score(1, 0, 0, 0, center) < DTapPlacementPlan.score(0, 1, 0, 0, center));
	}
}
