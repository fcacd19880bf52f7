package top1.bridge;

import net.minecraft.class_332;

final class CosmicEffects {
	private CosmicEffects() {}

	static void backdrop(class_332 context, int width, int height, long time, CosmicTheme theme, int quality) {
		CosmicCanvas.rectangle(context, 0, 0, width, height, 0xb00b0913);
		if (quality == 0) return;
		CosmicCanvas.gradient(context, 0, 0, width, height, 0x192e1d48, 0x1210152c);
		int stars = quality == 1 ? 14 : 30;
		for (int i = 0; i < stars; i++) {
			int hash = i * 1103515245 + 12345;
			int x = Math.floorMod(hash ^ (hash >>> 13), Math.max(1, width));
			int y = Math.floorMod((hash * 31) ^ (hash >>> 7), Math.max(1, height));
			double phase = theme.motion ? (double) time / 2_700_000_000D : 0;
			int alpha = 35 + (int)(35 * (.5 + .5 * Math.sin((hash & 0x3ff) * .012 + phase)));
			CosmicCanvas.rectangle(context, x, y, 1, 1, (alpha << 24) | (theme.accent & 0xffffff));
		}
	}

	static void panel(class_332 context, int x, int y, int width, int height, CosmicTheme theme, int quality) {
		if (quality > 0) {
			int glow = Math.round(theme.glow * (quality == 1 ? 32 : 50));
			CosmicCanvas.rectangle(context, x - 4, y + 3, width + 8, height + 3, (glow << 24) | 0x003c245b);
			CosmicCanvas.rectangle(context, x - 2, y + 1, width + 4, height + 2, (glow << 24) | 0x004b3568);
		}
		CosmicCanvas.gradient(context, x, y, width, height, theme.surface(theme.surfaceTop), theme.surface(theme.surfaceBottom));
		CosmicCanvas.rectangle(context, x, y, width, 1, theme.border);
		CosmicCanvas.rectangle(context, x, y + height - 1, width, 1, 0x554b405e);
		CosmicCanvas.rectangle(context, x, y, 1, height, theme.border);
		CosmicCanvas.rectangle(context, x + width - 1, y, 1, height, theme.border);
	}
}
