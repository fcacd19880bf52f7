// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

// The render layers.
public class class_12249 {
	private static final class_1921 DEBUG_QUADS = class_1921.create("debug_quads", class_12247.method_75927(RenderPipeline.builder()
			.withLocation(class_2960.method_60655("minecraft", "pipeline/debug_quads")).withVertexShader(class_2960.method_60655("minecraft", "core/position_color"))
			.withFragmentShader(class_2960.method_60655("minecraft", "core/position_color")).withVertexFormat(com.mojang.blaze3d.vertex.VertexFormat.POSITION_COLOR, com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS)
			.build()).method_75938(), false);
	static final class_1921 ENTITY = class_1921.create("entity_solid", class_12247.method_75927(RenderPipeline.builder()
			.withLocation(class_2960.method_60655("minecraft", "pipeline/entity_solid")).withVertexShader(class_2960.method_60655("minecraft", "core/entity"))
			.withFragmentShader(class_2960.method_60655("minecraft", "core/entity")).withVertexFormat(com.mojang.blaze3d.vertex.VertexFormat.POSITION_COLOR, com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS)
			.withSampler("Sampler0").build()).method_75938(), false);
	static final class_1921 SOLID = class_1921.create("solid", class_12247.method_75927(RenderPipeline.builder()
			.withLocation(class_2960.method_60655("minecraft", "pipeline/solid")).withVertexShader(class_2960.method_60655("minecraft", "core/terrain"))
			.withFragmentShader(class_2960.method_60655("minecraft", "core/terrain")).withVertexFormat(com.mojang.blaze3d.vertex.VertexFormat.POSITION_COLOR, com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS)
			.build()).method_75938(), false);
	public static class_1921 method_76019() { return DEBUG_QUADS; }
}
