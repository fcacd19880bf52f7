// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector4f;

// The game renderer.
public class class_757 {
	private final class_765 lightmap = new class_765();
	private final class_4184 camera = new class_4184();
	private final class_4603 field_59967 = new class_4603();
	private final GuiRenderer field_59965 = new GuiRenderer();
	public class_765 method_22974() { return lightmap; }
	public void method_3189(class_1799 stack) { field_59967.method_3189(stack); }
	public void method_3182() { field_59967.method_3182(); }
	public class_4184 method_19418() { return camera; }
	// Projects a world point to screen space: x and y in -1..1, z the depth (above 1: behind the camera).
	public class_243 method_70778(class_243 point) {
		class_243 eye = camera.method_71156();
		Vector4f p = viewProjection().transform(new Vector4f((float) (point.field_1352 - eye.field_1352), (float) (point.field_1351 - eye.field_1351), (float) (point.field_1350 - eye.field_1350), 1));
		return new class_243(p.x / p.w, p.y / p.w, p.w < 0 ? 2 : p.z / p.w);
	}
	// The projection and view of the camera, for camera-relative positions.
	public Matrix4f viewProjection() {
		return new Matrix4f().perspective((float) Math.toRadians(70), 16f / 9, .05f, 1000f).lookAlong(camera.method_19335(), new org.joml.Vector3f(0, 1, 0));
	}
	static final class GuiRenderer {
		private final class_4597.class_4598 field_59917 = new class_4597.class_4598();
		private final class_11659 field_62147 = new class_11659();
		private final class_11684 field_62148 = new class_11684();
	}
}
