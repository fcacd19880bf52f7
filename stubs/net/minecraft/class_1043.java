// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import static org.lwjgl.opengl.GL33C.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;
import java.util.function.Supplier;

// A texture uploaded from an image.
public class class_1043 extends class_1044 {
	public class_1043(Supplier<String> name, class_1011 image) {
		field_56974 = RenderSystem.getDevice().createTexture(name.get(), 5, TextureFormat.RGBA8, image.width, image.height, 1, 1);
		field_60597 = RenderSystem.getDevice().createTextureView(field_56974);
		glBindTexture(GL_TEXTURE_2D, ((class_10868) field_56974).method_68427());
		glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, image.width, image.height, GL_BGRA, GL_UNSIGNED_INT_8_8_8_8_REV, image.pixels);
	}
}
