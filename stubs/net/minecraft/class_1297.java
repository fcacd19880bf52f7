// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

/**
 * Entity state here is plain fields that tests set directly, and the width and height are a fixed
 * 0.6 by 1.8 for every type that does not override them, where Minecraft reads both from the
 * entity type's dimensions.
 */
public class class_1297 {
	private static int nextId = 1;
	private final int id = nextId++;
	private final class_1299 type;
	public final class_1937 world;
	private double x, y, z;
	public double field_6014, field_6036, field_5969;
	private float yaw, pitch;
	public float field_5982, field_6004;
	public int field_6012;
	public double field_6017;
	public boolean onGround = true, sprinting, sneaking, touchingWater, inLava, removed;
	public class_243 velocity = new class_243(0, 0, 0);
	public class_1297 vehicle;
	private byte flags;
	private final class_7422 trackedPosition = new class_7422();

	public class_1297(class_1299 type, class_1937 world) { this.type = type; this.world = world; }
	public int method_5628() { return id; }
	public class_1299 method_5864() { return type; }
	public class_2561 method_5477() { return class_2561.method_43470(type.id()); }
	public double method_23317() { return x; }
	public double method_23318() { return y; }
	public double method_23321() { return z; }
	public class_243 method_19538() { return new class_243(x, y, z); }
	public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; trackedPosition.method_43494(new class_243(x, y, z)); }
	public class_243 method_30950(float delta) { return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta, field_5969 + (z - field_5969) * delta); }
	public class_7422 method_43389() { return trackedPosition; }
	public float method_36454() { return yaw; }
	public float method_36455() { return pitch; }
	public void method_36456(float yaw) { this.yaw = yaw; }
	public void method_36457(float pitch) { this.pitch = Math.clamp(pitch, -90f, 90f); }
	/**
	 * This stub ignores the fluids flag and the tick delta and always casts from the current eye
	 * position, while Minecraft uses the flag to choose whether fluids stop the ray.
	 */
	public class_239 method_5745(double distance, float delta, boolean fluids) {
		class_243 eye = method_33571();
		return world.method_17742(new class_3959(eye, eye.method_1019(method_5828(delta).method_1021(distance)), class_3959.class_3960.field_17559, class_3959.class_242.field_1348, this));
	}
	public void method_5872(double dx, double dy) { method_36456(yaw + (float) dx * .15f); method_36457(pitch + (float) dy * .15f); field_5982 = yaw; field_6004 = pitch; }
	public float method_17681() { return .6f; }
	public float method_17682() { return 1.8f; }
	public double method_23320() { return y + method_17682() * .9; }
	public class_243 method_33571() { return new class_243(x, method_23320(), z); }
	/**
	 * The tick delta is ignored here and the current pitch and yaw are used, while Minecraft
	 * interpolates the rotation by the delta.
	 */
	public class_243 method_5828(float delta) {
		double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
		return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
	}
	public class_238 method_5829() { double r = method_17681() / 2; return new class_238(x - r, y, z - r, x + r, y + method_17682(), z + r); }
	public class_243 method_18798() { return velocity; }
	public boolean method_24828() { return onGround; }
	public boolean method_5624() { return sprinting; }
	public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
	public boolean method_5715() { return sneaking; }
	public void method_18799(class_243 velocity) { this.velocity = velocity; }
	public float method_5739(class_1297 other) { return (float) method_19538().method_1022(other.method_19538()); }
	public boolean method_5765() { return vehicle != null; }
	public class_1297 method_5854() { return vehicle; }
	public boolean method_5799() { return touchingWater; }
	public boolean method_5771() { return inLava; }
	public boolean method_5805() { return !removed; }
	private void method_5729(int flag, boolean value) { flags = (byte) (value ? flags | 1 << flag : flags & ~(1 << flag)); }
	public boolean method_5851() { return (flags & 1 << 6) != 0; }
}
