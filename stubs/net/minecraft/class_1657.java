// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
	private final GameProfile profile;
	private final class_1661 inventory = new class_1661();
	private final class_1656 abilities = new class_1656();
	private final class_1702 hunger = new class_1702();
	public final class_1703 field_7498 = new class_1703(0, inventory);
	public class_1703 field_7512 = field_7498;
	public boolean spectator;
	public int ticksSinceAttack = 100;
	public class_1657(class_1937 world, GameProfile profile) { super(class_1299.field_6097, world); this.profile = profile; }
	public GameProfile method_7334() { return profile; }
	@Override public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }
	public class_1661 method_31548() { return inventory; }
	public class_1656 method_31549() { return abilities; }
	public class_1702 method_7344() { return hunger; }
	@Override public class_1799 method_6118(class_1304 slot) {
		return slot == class_1304.field_6173 ? inventory.method_5438(inventory.method_67532())
				: slot == class_1304.field_6171 ? inventory.method_5438(40) : super.method_6118(slot);
	}
	public void method_7353(class_2561 message, boolean overlay) { world.actions.add("message " + message.getString()); }
	public boolean method_7325() { return spectator; }
	/**
	 * This stub always takes 12.5 ticks to charge fully, the value for an attack speed of 1.6,
	 * while Minecraft divides by 20 over the player's current attack speed, so a held weapon
	 * changes nothing here.
	 */
	public float method_7261(float baseTime) { return Math.clamp((ticksSinceAttack + baseTime) / 12.5f, 0f, 1f); }
	public double method_55754() { return 4.5; }
	public boolean method_76729(class_238 box, double extra) {
		class_243 eye = method_33571();
		double dx = Math.max(Math.max(box.field_1323 - eye.field_1352, 0), eye.field_1352 - box.field_1320);
		double dy = Math.max(Math.max(box.field_1322 - eye.field_1351, 0), eye.field_1351 - box.field_1325);
		double dz = Math.max(Math.max(box.field_1321 - eye.field_1350, 0), eye.field_1350 - box.field_1324);
		return dx * dx + dy * dy + dz * dz < (3 + extra) * (3 + extra);
	}
}
