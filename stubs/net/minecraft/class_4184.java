// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Vector3f;

// The camera: at the camera entity's eyes, looking along its rotation.
public class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);
	private float yaw, pitch;
	public class_243 method_71156() { return pos; }
	public Vector3f method_19335() {
		double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new Vector3f((float) (Math.sin(w) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(w) * Math.cos(p)));
	}
	public void method_19321(class_1297 focused, float delta) {
		method_19325(focused.method_36454(), focused.method_36455());
		pos = focused.method_33571();
	}
	protected void method_19325(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
}
