// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public class class_2684 implements class_2596 {
	private final int field_12310;
	private final short deltaX, deltaY, deltaZ;
	private final boolean positionChanged;
	protected class_2684(int entityId, short dx, short dy, short dz, boolean positionChanged) { field_12310 = entityId; deltaX = dx; deltaY = dy; deltaZ = dz; this.positionChanged = positionChanged; }
	public class_1297 method_11645(class_1937 world) { return world instanceof class_638 client ? client.method_8469(field_12310) : null; }
	public short method_36150() { return deltaX; }
	public short method_36151() { return deltaY; }
	public short method_36152() { return deltaZ; }
	public boolean method_22826() { return positionChanged; }
	public static class class_2685 extends class_2684 {
		/**
		 * onGround is ignored here, while the game's packet keeps it and reports it.
		 */
		public class_2685(int entityId, short dx, short dy, short dz, boolean onGround) { super(entityId, dx, dy, dz, true); }
	}
}
