// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

// An OpenGL texture.
public class class_10868 extends GpuTexture {
	private final int glId;
	public class_10868(String label, TextureFormat format, int width, int height) {
		glId = glGenTextures();
		glBindTexture(GL_TEXTURE_2D, glId);
		if (format == TextureFormat.DEPTH32) glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT32F, width, height, 0, GL_DEPTH_COMPONENT, GL_FLOAT, 0);
		else glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA8, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, 0);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
	}
	public int method_68427() { return glId; }
	@Override public void close() { glDeleteTextures(glId); }
}
