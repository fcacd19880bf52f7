package top1.bridge;

import net.minecraft.class_332;

final class CosmicCanvas {
	private CosmicCanvas() {}

	static void rectangle(class_332 context, int x, int y, int width, int height, int color) {
		if (width > 0 && height > 0) context.method_25294(x, y, x + width, y + height, color);
	}

	static void gradient(class_332 context, int x, int y, int width, int height, int fromArgb, int toArgb) {
		if (width > 0 && height > 0) context.method_25296(x, y, x + width, y + height, fromArgb, toArgb);
	}

	static void pushClip(class_332 context, int x, int y, int width, int height) {
		context.method_44379(x, y, x + Math.max(0, width), y + Math.max(0, height));
	}

	static void popClip(class_332 context) {
		context.method_44380();
	}
}
