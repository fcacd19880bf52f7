// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.List;

// The GUI renderer.
public class class_11228 implements AutoCloseable {
	private final class_11246 state;
	public class_11228(class_11246 state, class_4597.class_4598 buffers, class_11659 atlas, class_11684 dispatcher, List<?> specialRenderers) { this.state = state; }
	// Draws the frame's GUI state into the game's framebuffer.
	public void method_70890(com.mojang.blaze3d.buffers.GpuBufferSlice fog) {
		class_276 target = class_310.method_1551().method_1522();
		target.method_30277();
	}
	public void method_70879() { }
	@Override public void close() { }
}
