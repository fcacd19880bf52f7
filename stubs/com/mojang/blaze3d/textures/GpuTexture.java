// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
	private final String label;
	private final int width, height;
	protected GpuTexture(String label, int width, int height) { this.label = label; this.width = width; this.height = height; }
	public String getLabel() { return label; }
	public int getWidth(int mipLevel) { return width >> mipLevel; }
	public int getHeight(int mipLevel) { return height >> mipLevel; }
	@Override public abstract void close();
}
