// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The position the server last sent for an entity.
public class class_7422 {
	private class_243 pos = new class_243(0, 0, 0);
	public class_243 method_60933() { return pos; }
	public class_243 method_43489(long dx, long dy, long dz) { return pos.method_1031(dx / 4096.0, dy / 4096.0, dz / 4096.0); }
	public void method_43494(class_243 pos) { this.pos = pos; }
}
