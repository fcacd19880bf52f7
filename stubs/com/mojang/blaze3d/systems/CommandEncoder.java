// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

public interface CommandEncoder {
	void clearColorTexture(GpuTexture texture, int color);
	void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth);
	void clearDepthTexture(GpuTexture texture, double clearDepth);
}
