// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

// The lightmap: a 16 by 16 texture, recomputed (here: the game's mid grey) on update.
public class class_765 {
	private GpuTextureView view;
	public GpuTextureView method_71650() {
		if (view == null) {
			view = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture("Light Texture", 13, TextureFormat.RGBA8, 16, 16, 1, 1));
			method_3314();
		}
		return view;
	}
	public void method_3314() { RenderSystem.getDevice().createCommandEncoder().clearColorTexture(method_71650().texture(), 0xFF808080); }
}
