// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4597 {
	class_4588 method_73477(class_1921 layer);
	static class_4598 method_22991(class_9799 allocator) { return new class_4598(); }
	// Collects the vertices of each layer and counts what one draw call would draw.
	class class_4598 implements class_4597 {
		public final List<float[]> vertices = new ArrayList<>();
		public int drawn;
		@Override public class_4588 method_73477(class_1921 layer) { return new Collector(vertices); }
		public void method_22993() { drawn += vertices.size(); vertices.clear(); }
	}
	record Collector(List<float[]> vertices) implements class_4588 {
		public class_4588 method_22912(float x, float y, float z) { vertices.add(new float[] {x, y, z}); return this; }
		public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
		public class_4588 method_39415(int color) { return this; }
		public class_4588 method_22913(float u, float v) { return this; }
		public class_4588 method_60796(int u, int v) { return this; }
		public class_4588 method_22921(int u, int v) { return this; }
		public class_4588 method_22914(float x, float y, float z) { return this; }
		public class_4588 method_75298(float width) { return this; }
	}
}
