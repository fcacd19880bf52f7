// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;

// The draw context: what is drawn is recorded, for tests to read.
public class class_332 {
	public final List<String> draws = new ArrayList<>();
	private final class_310 client;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
	public class_332(class_310 client, class_11246 state, int mouseX, int mouseY) { this.client = client; }
	public int method_51421() { return client.method_22683().method_4486(); }
	public int method_51443() { return client.method_22683().method_4502(); }
	public Matrix3x2fStack method_51448() { return matrices; }
	public void method_25294(int x1, int y1, int x2, int y2, int color) { draws.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2); }
	public void method_25296(int x1, int y1, int x2, int y2, int from, int to) { draws.add("gradient " + x1 + " " + y1 + " " + x2 + " " + y2); }
	public void method_44379(int x1, int y1, int x2, int y2) { draws.add("scissor"); }
	public void method_44380() { draws.add("end scissor"); }
	public void method_51427(class_1799 stack, int x, int y) { draws.add("item " + stack + " " + x + " " + y); }
	public void method_71048() { draws.add("layer"); }
	public void method_25293(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
			int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) { draws.add("texture " + texture + " " + x + " " + y); }
}
