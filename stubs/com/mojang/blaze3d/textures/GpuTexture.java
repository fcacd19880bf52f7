// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
	protected GpuTexture() { }
	@Override public abstract void close();
}
