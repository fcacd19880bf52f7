// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
	public final class_634 field_3944;
	public class_744 field_3913 = new class_744();
	public class_746(class_638 world, GameProfile profile, class_634 networkHandler) { super(world, profile); field_3944 = networkHandler; }

	// One tick of movement from the input, plainly as the game moves the player: walking along the yaw (sprinting faster,
	// sneaking slower and never off an edge), jumping, gravity and friction, and blocks that stop it and that it lands on.
	public void method_6007() {
		class_10185 keys = field_3913.field_54155;
		class_241 input = field_3913.method_3128();
		if (!keys.forward() || keys.sneak()) sprinting = false;
		else if (keys.sprint()) sprinting = true;
		if (keys.jump() && onGround) method_6043();
		double scale = (keys.sneak() ? .3 : 1) * .98, strafe = input.field_1343 * scale, forward = input.field_1342 * scale;
		double length = Math.max(1, Math.hypot(strafe, forward)), speed = onGround ? sprinting ? .13 : .1 : sprinting ? .026 : .02;
		double sin = Math.sin(Math.toRadians(method_36454())), cos = Math.cos(Math.toRadians(method_36454()));
		strafe *= speed / length;
		forward *= speed / length;
		double dx = velocity.field_1352 + strafe * cos - forward * sin, dy = velocity.field_1351, dz = velocity.field_1350 + forward * cos + strafe * sin;
		if (keys.sneak() && onGround) {
			while (dx != 0 && !supported(dx, 0)) dx = Math.abs(dx) < .05 ? 0 : dx - Math.signum(dx) * .05;
			while (dz != 0 && !supported(dx, dz)) dz = Math.abs(dz) < .05 ? 0 : dz - Math.signum(dz) * .05;
		}
		double movedY = clip(1, dy, method_5829()), movedX = clip(0, dx, method_5829().method_989(0, movedY, 0));
		double movedZ = clip(2, dz, method_5829().method_989(movedX, movedY, 0));
		method_5814(method_23317() + movedX, method_23318() + movedY, method_23321() + movedZ);
		onGround = dy < 0 && movedY != dy;
		field_6017 = onGround || movedY >= 0 ? 0 : field_6017 - movedY;
		double friction = onGround ? .546 : .91;
		velocity = new class_243(movedX == dx ? dx * friction : 0, ((movedY == dy ? dy : 0) - .08) * .98, movedZ == dz ? dz * friction : 0);
	}

	// Whether a block stays under the player moved by dx and dz.
	private boolean supported(double dx, double dz) {
		return !world.method_18026(method_5829().method_989(dx, -.6, dz));
	}

	// The part of a move along one axis (0 x, 1 y, 2 z) that no block stops.
	private double clip(int axis, double move, class_238 box) {
		double[] min = {box.field_1323, box.field_1322, box.field_1321}, max = {box.field_1320, box.field_1325, box.field_1324};
		for (class_2338 pos : world.blocks.keySet()) {
			double[] low = {pos.method_10263(), pos.method_10264(), pos.method_10260()};
			boolean across = true;
			for (int other = 0; other < 3; other++) {
				if (other != axis && (max[other] <= low[other] || min[other] >= low[other] + 1)) across = false;
			}
			if (!across) continue;
			if (move > 0 && max[axis] <= low[axis]) move = Math.min(move, low[axis] - max[axis]);
			else if (move < 0 && min[axis] >= low[axis] + 1) move = Math.max(move, low[axis] + 1 - min[axis]);
		}
		return move;
	}
}
