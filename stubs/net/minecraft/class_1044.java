// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_1044 implements AutoCloseable {
	protected GpuTexture field_56974;
	protected GpuTextureView field_60597;
	public int glId() { return field_56974 instanceof class_10868 texture ? texture.method_68427() : 0; }
	@Override public void close() { if (field_56974 != null) { field_60597.close(); field_56974.close(); field_56974 = null; field_60597 = null; } }
}
