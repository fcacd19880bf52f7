// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.pipeline;

public record BlendFunction(int source, int destination) {
	public static final BlendFunction TRANSLUCENT = new BlendFunction(0x0302, 0x0303);
}
