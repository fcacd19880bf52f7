// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.HashMap;
import java.util.Map;

// A render setup.
public class class_12247 {
	final RenderPipeline pipeline;
	private final Map<String, class_2960> field_63987;
	final class_12246 target;
	private class_12247(class_12248 builder) { pipeline = builder.pipeline; field_63987 = builder.field_64007; target = builder.target; }
	public static class_12248 method_75927(RenderPipeline pipeline) { return new class_12248(pipeline); }
	public static class class_12248 {
		private final RenderPipeline pipeline;
		private final Map<String, class_2960> field_64007 = new HashMap<>();
		private class_12246 target;
		class_12248(RenderPipeline pipeline) { this.pipeline = pipeline; }
		public class_12248 method_75931(class_12246 target) { this.target = target; return this; }
		public class_12247 method_75938() { return new class_12247(this); }
	}
}
