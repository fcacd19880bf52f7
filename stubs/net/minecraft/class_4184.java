// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Vector3f;

// The camera: at the camera entity's eyes (backed away in third person), looking along its rotation.
public class class_4184 {
	private class_243 pos = new class_243(0, 0, 0);
	private float yaw, pitch;
	public class_243 method_71156() { return pos; }
	public Vector3f method_19335() {
		double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new Vector3f((float) (Math.sin(w) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(w) * Math.cos(p)));
	}
	public void method_19321(class_1297 focused, float delta) {
		pos = focused.method_33571();
		method_19325(focused.method_36454(), focused.method_36455());
		if (class_310.method_1551().field_1690.method_31044() != class_5498.field_26664) {
			Vector3f look = method_19335();
			float distance = method_19318(4);
			pos = pos.method_1031(-look.x * distance, -look.y * distance, -look.z * distance);
		}
	}
	// How far the camera can back away from its focus, up to the wanted distance.
	protected float method_19318(float wanted) {
		Vector3f look = method_19335();
		for (float d = 0; d < wanted; d += .1f) {
			class_243 point = pos.method_1031(-look.x * d, -look.y * d, -look.z * d);
			if (!class_310.method_1551().field_1687.method_8320(class_2338.method_49637(point.field_1352, point.field_1351, point.field_1350)).method_26215()) return Math.max(0, d - .1f);
		}
		return wanted;
	}
	protected void method_19325(float yaw, float pitch) { this.yaw = yaw; this.pitch = pitch; }
}
