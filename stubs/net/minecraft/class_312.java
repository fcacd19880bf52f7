// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The mouse: cursor moves turn the camera entity when no screen is open.
public class class_312 {
	private final class_310 client;
	private double x, y, deltaX, deltaY;
	private boolean seen;
	public class_312(class_310 client) { this.client = client; }
	public double x() { return x; }
	public double y() { return y; }
	private void method_1598(long window, double x, double y) {
		if (seen && client.field_1755 == null) { deltaX += x - this.x; deltaY += y - this.y; }
		this.x = x;
		this.y = y;
		seen = true;
	}
	public void onCursorPos(long window, double x, double y) { method_1598(window, x, y); }
	public void method_1606(double timeDelta) {
		double dx = deltaX * .6, dy = deltaY * .6;
		deltaX = deltaY = 0;
		if (client.field_1724 != null && client.field_1755 == null && (dx != 0 || dy != 0)) client.field_1724.method_5872(dx, dy);
	}
}
