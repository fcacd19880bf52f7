package top1.bridge;

final class CosmicTheme {
	final int accent;
	final int text;
	final int muted;
	final int surfaceTop;
	final int surfaceBottom;
	final int sidebar;
	final int border;
	final float opacity;
	final float glow;
	final float motionSpeed;
	final boolean motion;

	private CosmicTheme(int accent, float opacity, float glow, float motionSpeed, boolean motion) {
		this.accent = accent;
		this.opacity = opacity;
		this.glow = glow;
		this.motionSpeed = motionSpeed;
		this.motion = motion;
		text = 0xfffaf6ff;
		muted = 0xffb9aacb;
		surfaceTop = 0x2b2d31;
		surfaceBottom = 0x191b1e;
		sidebar = 0xbb202225;
		border = 0x665d6066;
	}

	static CosmicTheme from(MenuSettings settings) {
		int accent = switch (settings.values.getOrDefault("Theme.palette", "Lilac")) {
			case "Rose" -> 0xffffbddb;
			case "Ice" -> 0xffb5d9ff;
			default -> 0xffd5bcff;
		};
		return new CosmicTheme(
			accent,
			number(settings, "opacity", .95F, .55F, 1),
			number(settings, "glow", .50F, 0, 1),
			number(settings, "motionSpeed", 1F, .5F, 2),
			Boolean.parseBoolean(settings.values.getOrDefault("Theme.motion", "true"))
		);
	}

	private static float number(MenuSettings settings, String key, float fallback, float min, float max) {
		try {
			float value = Float.parseFloat(settings.values.getOrDefault("Theme." + key, Float.toString(fallback)));
			return Float.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	int surface(int argb) {
		return (Math.round(opacity * 255) << 24) | argb;
	}
}
