// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

/**
 * This stub has only three variants, while Minecraft also has one that carries just the on-ground
 * and collision flags.
 */
public abstract class class_2828 implements class_2596 {
	protected final double x, y, z;
	protected final float yaw, pitch;
	protected final boolean onGround, horizontalCollision, changePosition, changeLook;
	protected class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean collision, boolean changePosition, boolean changeLook) {
		this.x = x; this.y = y; this.z = z; this.yaw = yaw; this.pitch = pitch; this.onGround = onGround; horizontalCollision = collision;
		this.changePosition = changePosition; this.changeLook = changeLook;
	}
	public double method_12269(double current) { return changePosition ? x : current; }
	public double method_12268(double current) { return changePosition ? y : current; }
	public double method_12274(double current) { return changePosition ? z : current; }
	public float method_12271(float current) { return changeLook ? yaw : current; }
	public float method_12270(float current) { return changeLook ? pitch : current; }
	public boolean method_12273() { return onGround; }
	public boolean method_61225() { return horizontalCollision; }
	public boolean method_36171() { return changePosition; }
	public boolean method_36172() { return changeLook; }
	public static class class_2829 extends class_2828 {
		public class_2829(double x, double y, double z, boolean onGround, boolean collision) { super(x, y, z, 0, 0, onGround, collision, true, false); }
	}
	public static class class_2830 extends class_2828 {
		public class_2830(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean collision) { super(x, y, z, yaw, pitch, onGround, collision, true, true); }
	}
	public static class class_2831 extends class_2828 {
		public class_2831(float yaw, float pitch, boolean onGround, boolean collision) { super(0, 0, 0, yaw, pitch, onGround, collision, false, true); }
	}
}
