// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The outline vertex consumers: outline colour set before each entity's vertices.
public class class_4618 implements class_4597 {
	private final class_4597.class_4598 buffers = new class_4597.class_4598();
	public int color = -1;
	public class_4618() { }
	public void method_23286(int color) { this.color = color; }
	@Override public class_4588 method_73477(class_1921 layer) { return buffers.method_73477(layer); }
	public void method_23285() { buffers.method_22993(); }
}
