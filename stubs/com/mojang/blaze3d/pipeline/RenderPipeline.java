// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

public class RenderPipeline {
	private final Builder builder;
	/**
	 * The pipeline keeps the builder itself rather than copying its values, unlike the game's
	 * pipeline, which fixes them at build; a with-call after build still changes what these
	 * getters return.
	 */
	private RenderPipeline(Builder builder) { this.builder = builder; }
	public static Builder builder() { return new Builder(); }
	public class_2960 getLocation() { return builder.location; }
	public class_2960 getVertexShader() { return builder.vertexShader; }
	public class_2960 getFragmentShader() { return builder.fragmentShader; }
	public VertexFormat getVertexFormat() { return builder.format; }
	public VertexFormat.Mode getVertexFormatMode() { return builder.mode; }
	public boolean isCull() { return builder.cull; }
	public List<String> getSamplers() { return builder.samplers; }
	public DepthTestFunction getDepthTestFunction() { return builder.depthTest; }
	public boolean isWriteDepth() { return builder.depthWrite; }
	public java.util.Optional<BlendFunction> getBlendFunction() { return java.util.Optional.ofNullable(builder.blend); }
	public List<UniformDescription> getUniforms() { return builder.uniforms; }

	public record UniformDescription(String name, UniformType type) {
	}

	public static class Builder {
		private class_2960 location, vertexShader, fragmentShader;
		private VertexFormat format;
		private VertexFormat.Mode mode;
		private boolean cull = true, depthWrite = true;
		private DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
		private BlendFunction blend;
		private final List<String> samplers = new ArrayList<>();
		private final List<UniformDescription> uniforms = new ArrayList<>();
		public Builder withLocation(class_2960 location) { this.location = location; return this; }
		public Builder withVertexShader(class_2960 shader) { vertexShader = shader; return this; }
		public Builder withFragmentShader(class_2960 shader) { fragmentShader = shader; return this; }
		public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) { this.format = format; this.mode = mode; return this; }
		public Builder withCull(boolean cull) { this.cull = cull; return this; }
		public Builder withDepthTestFunction(DepthTestFunction function) { depthTest = function; return this; }
		public Builder withDepthWrite(boolean write) { depthWrite = write; return this; }
		public Builder withBlend(BlendFunction blend) { this.blend = blend; return this; }
		public Builder withSampler(String sampler) { samplers.add(sampler); return this; }
		public Builder withUniform(String name, UniformType type) { uniforms.add(new UniformDescription(name, type)); return this; }
		/**
		 * Builds without checks, unlike the game's builder, which throws when the location, either
		 * shader or the vertex format is missing.
		 */
		public RenderPipeline build() { return new RenderPipeline(this); }
	}
}
