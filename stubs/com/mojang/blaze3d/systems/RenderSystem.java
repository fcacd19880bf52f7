// Stand-in for the host: the game's blaze3d class of this name, with only what Astra calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.opengl.GlDevice;
import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderSystem {
	private static final GpuDevice DEVICE = new GlDevice();
	private static Thread renderThread;
	public static GpuTextureView outputColorTextureOverride, outputDepthTextureOverride;
	public static GpuDevice getDevice() { return DEVICE; }
	public static void assertOnRenderThread() {
		if (renderThread == null) renderThread = Thread.currentThread();
		if (renderThread != Thread.currentThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
	}
	public static void backupProjectionMatrix() { }
	public static void restoreProjectionMatrix() { }
}
