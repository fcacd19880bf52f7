package top1.bridge;

final class DTapPlacementPlan {
	record Point(double x, double z) {}

	static Point predict(double playerX, double playerZ, double velocityX, double velocityZ,
			double lineX, double lineZ, double configuredLead) {
		double speed = Math.hypot(velocityX, velocityZ);
		if (Double.isFinite(speed) && speed > .025 && speed <= 1.0) {
			double resolvedLead = Double.isFinite(configuredLead) ? Math.clamp(configuredLead, 1, 4) : 2;
			return new Point(playerX + velocityX * resolvedLead, playerZ + velocityZ * resolvedLead);
		}
		double lineLength = Math.hypot(lineX, lineZ);
		if (Double.isFinite(lineLength) && lineLength >= .000001) {
			return new Point(playerX + lineX / lineLength, playerZ + lineZ / lineLength);
		}
		return new Point(playerX, playerZ);
	}

	static double score(double blockX, double blockZ, double playerX, double playerZ, Point center) {
		double segmentX = center.x - playerX;
		double segmentZ = center.z - playerZ;
		double lengthSq = segmentX * segmentX + segmentZ * segmentZ;
		double projection = lengthSq < .00000001 ? 0
			: Math.clamp(((blockX - playerX) * segmentX + (blockZ - playerZ) * segmentZ) / lengthSq, 0, 1);
		double pathDistance = Math.pow(blockX - playerX - segmentX * projection, 2)
			+ Math.pow(blockZ - playerZ - segmentZ * projection, 2);
		double centerDistance = Math.pow(blockX - center.x, 2) + Math.pow(blockZ - center.z, 2);
		return pathDistance * 3 + centerDistance * .7;
	}
}
