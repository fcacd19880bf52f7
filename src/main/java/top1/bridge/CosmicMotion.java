package top1.bridge;

final class CosmicMotion {
	private CosmicMotion() {}

	static float approach(float current, float target, float rate, float deltaTime) {
		if (!Float.isFinite(current) || !Float.isFinite(target)) return target;
		if (!(deltaTime > 0 && rate > 0)) return current;
		return (float)(target + (current - target) * Math.exp(-rate * deltaTime));
	}

	static float smoothstep(float value) {
		float clamped = Math.max(0, Math.min(1, value));
		return clamped * clamped * (3 - 2 * clamped);
	}

	static int mixColor(int fromArgb, int toArgb, float progress) {
		float t = Math.max(0, Math.min(1, progress));
		int result = 0;
		for (int shift = 0; shift <= 24; shift += 8) {
			int from = (fromArgb >>> shift) & 0xff;
			int to = (toArgb >>> shift) & 0xff;
			result |= Math.round(from + (to - from) * t) << shift;
		}
		return result;
	}

	static final class Spring {
		private float value;
		private float velocity;

		Spring(float initialValue) {
			value = initialValue;
		}

		float value() {
			return value;
		}

		float update(float target, float stiffness, float deltaTime) {
			if (!(deltaTime > 0 && stiffness > 0)) return value;
			float delta = value - target;
			float decay = (float)Math.exp(-stiffness * deltaTime);
			float impulse = (velocity + stiffness * delta) * deltaTime;
			value = target + (delta + impulse) * decay;
			velocity = (velocity - stiffness * impulse) * decay;
			return value;
		}

		void snap(float target) {
			value = target;
			velocity = 0;
		}
	}
}
