// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import org.lwjgl.opengl.GL33C;

// A framebuffer: colour and depth textures of its size, made on first use (a GL context is needed).
public class class_276 {
	public int field_1482, field_1481;
	private final String name;
	private GpuTexture color, depth;
	public class_276(String name, int width, int height) { this.name = name; field_1482 = width; field_1481 = height; }
	public GpuTexture method_30277() { if (color == null) create(); return color; }
	public GpuTexture method_30278() { if (depth == null) create(); return depth; }
	private void create() {
		color = RenderSystem.getDevice().createTexture(name + " / Color", 15, TextureFormat.RGBA8, field_1482, field_1481, 1, 1);
		depth = RenderSystem.getDevice().createTexture(name + " / Depth", 15, TextureFormat.DEPTH32, field_1482, field_1481, 1, 1);
	}
	private int fbo;
	// Draws into this framebuffer from now on: a framebuffer object on its colour and depth textures.
	public void method_1235(boolean viewport) {
		if (fbo == 0) fbo = GL33C.glGenFramebuffers();
		GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, fbo);
		GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0, GL33C.GL_TEXTURE_2D, ((class_10868) method_30277()).method_68427(), 0);
		GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_DEPTH_ATTACHMENT, GL33C.GL_TEXTURE_2D, ((class_10868) method_30278()).method_68427(), 0);
		if (viewport) GL33C.glViewport(0, 0, field_1482, field_1481);
	}
	public void method_1234(int width, int height) { method_1238(); field_1482 = width; field_1481 = height; }
	public void method_1238() { if (color != null) { color.close(); depth.close(); color = depth = null; } }
}
