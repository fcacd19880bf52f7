// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.pipeline;

import net.minecraft.class_2960;

public class RenderPipeline {
	private final class_2960 location;
	private RenderPipeline(Builder builder) { location = builder.location; }
	public static Builder builder() { return new Builder(); }
	public class_2960 getLocation() { return location; }

	public static class Builder {
		private class_2960 location;
		public Builder withLocation(class_2960 location) { this.location = location; return this; }
		public RenderPipeline build() { return new RenderPipeline(this); }
	}
}
