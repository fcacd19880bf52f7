// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

// The fog renderer.
public class class_758 implements AutoCloseable {
	private static boolean field_54018 = true;
	public static boolean method_63521() { return field_54018 = !field_54018; }
	public GpuBufferSlice method_71109(class_4596 environment) { return new GpuBufferSlice(environment.ordinal(), 0); }
	@Override public void close() { }
	public enum class_4596 { field_60101 }
}
