// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name) {
	public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
	public enum Mode { QUADS }
}
