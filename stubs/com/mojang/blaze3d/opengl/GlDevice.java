// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.opengl;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import net.minecraft.class_10868;

// The OpenGL device: textures are GL textures, and clears go through a framebuffer.
public class GlDevice implements GpuDevice, CommandEncoder {
	/**
	 * Ignores usage, depthOrLayers and mipLevels and always makes a single-level 2D texture,
	 * unlike the game's device, which honours these arguments.
	 */
	@Override public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
		return new class_10868(label, format, width, height);
	}
	@Override public GpuTextureView createTextureView(GpuTexture texture) { return new GpuTextureView(texture); }
	@Override public CommandEncoder createCommandEncoder() { return this; }
	@Override public void clearColorTexture(GpuTexture texture, int color) {
		clear(texture, GL_COLOR_ATTACHMENT0, () -> {
			glClearColor((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f);
			glClear(GL_COLOR_BUFFER_BIT);
		});
	}
	@Override public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
		clearColorTexture(color, clearColor);
		clearDepthTexture(depth, clearDepth);
	}
	@Override public void clearDepthTexture(GpuTexture texture, double clearDepth) {
		clear(texture, GL_DEPTH_ATTACHMENT, () -> { glClearDepth(clearDepth); glClear(GL_DEPTH_BUFFER_BIT); });
	}
	private static void clear(GpuTexture texture, int attachment, Runnable clear) {
		int previous = glGetInteger(GL_FRAMEBUFFER_BINDING), framebuffer = glGenFramebuffers();
		glBindFramebuffer(GL_FRAMEBUFFER, framebuffer);
		glFramebufferTexture2D(GL_FRAMEBUFFER, attachment, GL_TEXTURE_2D, ((class_10868) texture).method_68427(), 0);
		clear.run();
		glBindFramebuffer(GL_FRAMEBUFFER, previous);
		glDeleteFramebuffers(framebuffer);
	}
}
