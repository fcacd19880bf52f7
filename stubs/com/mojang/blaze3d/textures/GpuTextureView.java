// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
	private final GpuTexture texture;
	public GpuTextureView(GpuTexture texture) { this.texture = texture; }
	public GpuTexture texture() { return texture; }
	@Override public void close() { }
}
