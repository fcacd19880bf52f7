package top1.bridge;

import org.lwjgl.glfw.GLFW;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

final class DTap {
	private enum Step { IDLE, ROTATE, OBSIDIAN, CRYSTAL }

	private final DTapPacketLog log = new DTapPacketLog(id -> attackedId = id);
	private Step step = Step.IDLE;
	private int attackedId = -1;
	private boolean keyDown;
	private class_2338 obsidian;
	private int crystalSlot;
	private float yaw, pitch;
	private long due;

	void tick(class_310 client, MenuSettings settings) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null || client.field_1761 == null) {
			reset();
			return;
		}
		log.attach(client);
		long now = System.nanoTime();
		switch (step) {
			case IDLE -> {
				boolean bot = !"Manual".equalsIgnoreCase(settings.values.getOrDefault("D-Tap.dtapMode", "Bot"));
				int attacked = attackedId;
				attackedId = -1;
				boolean pressed = !bot && client.field_1755 == null
					&& GLFW.glfwGetKey(client.method_22683().method_4490(), GLFW.GLFW_KEY_G) == GLFW.GLFW_PRESS;
				class_1657 target = bot ? (client.field_1687.method_8469(attacked) instanceof class_1657 hit ? hit : null)
					: pressed && !keyDown ? nearest(client, player) : null;
				keyDown = pressed;
				if (target != null && target != player) start(client, player, target, settings);
			}
			case ROTATE -> {
				if (!log.rotationSent()) return;
				if (due == 0) due = now + delay(settings, "obsidianDelayMs") * 1_000_000L;
				step = Step.OBSIDIAN;
				placeObsidian(client, settings, now);
			}
			case OBSIDIAN -> placeObsidian(client, settings, now);
			case CRYSTAL -> {
				if (now < due) return;
				PacketActions.useBlock(client, new class_3965(center(obsidian, 1), class_2350.field_11036, obsidian, false));
				log.clearRotation();
				step = Step.IDLE;
			}
		}
	}

	// The obsidian is used only while the last look sent is the turn asked for; else the turn is asked for again.
	private void placeObsidian(class_310 client, MenuSettings settings, long now) {
		if (now < due) return;
		if (!log.rotationMatches(yaw, pitch)) {
			log.requestRotation(yaw, pitch);
			step = Step.ROTATE;
			return;
		}
		class_2338 support = obsidian.method_10074();
		PacketActions.useBlock(client, new class_3965(center(support, 1), class_2350.field_11036, support, false));
		PacketActions.selectHotbar(client, crystalSlot);
		due = now + delay(settings, "crystalDelayMs") * 1_000_000L;
		step = Step.CRYSTAL;
	}

	private void start(class_310 client, class_746 player, class_1657 target, MenuSettings settings) {
		class_1661 inventory = player.method_31548();
		int obsidianSlot = PacketActions.hotbarSlot(inventory, class_1802.field_22395);
		crystalSlot = PacketActions.hotbarSlot(inventory, class_1802.field_8301);
		if (obsidianSlot < 0 || crystalSlot < 0) return;
		double tx = target.method_23317(), tz = target.method_23321();
		class_243 velocity = target.method_18798();
		// The lead in ticks: the turn's tick and the delays at the server's rate (NaN while unknown).
		double lead = 1 + (delay(settings, "obsidianDelayMs") + delay(settings, "crystalDelayMs")) * log.estimatedTps() / 1000;
		DTapPlacementPlan.Point center = DTapPlacementPlan.predict(tx, tz, velocity.field_1352, velocity.field_1350,
			tx - player.method_23317(), tz - player.method_23321(), lead);
		int y = (int) Math.floor(target.method_23318());
		class_243 eye = player.method_33571();
		obsidian = null;
		double best = Double.MAX_VALUE;
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				class_2338 pos = new class_2338((int) Math.floor(center.x()) + dx, y, (int) Math.floor(center.z()) + dz);
				if (!client.field_1687.method_8320(pos).method_45474()
					|| !client.field_1687.method_8320(pos.method_10084()).method_45474()
					|| client.field_1687.method_8320(pos.method_10074()).method_45474()
					|| target.method_5829().method_994(new class_238(pos))
					|| player.method_5829().method_994(new class_238(pos))
					|| eye.method_1022(center(pos, .5)) > player.method_55754()) continue;
				double score = DTapPlacementPlan.score(pos.method_10263() + .5, pos.method_10260() + .5, tx, tz, center);
				if (score < best) {
					best = score;
					obsidian = pos;
				}
			}
		}
		if (obsidian == null) return;
		if (Boolean.parseBoolean(settings.values.getOrDefault("D-Tap.debug", "true"))) log.begin();
		PacketActions.selectHotbar(client, obsidianSlot);
		class_243 delta = center(obsidian, .5).method_1020(eye);
		yaw = (float) Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350));
		pitch = (float) Math.toDegrees(Math.atan2(-delta.field_1351, Math.hypot(delta.field_1352, delta.field_1350)));
		log.requestRotation(yaw, pitch);
		due = 0;
		step = Step.ROTATE;
	}

	private static class_1657 nearest(class_310 client, class_746 player) {
		class_1657 nearest = null;
		double best = 6 * 6;
		for (class_1297 entity : client.field_1687.method_18112()) {
			if (entity instanceof class_1657 other && other != player && other.method_5805()
				&& player.method_19538().method_1025(other.method_19538()) < best) {
				best = player.method_19538().method_1025(other.method_19538());
				nearest = other;
			}
		}
		return nearest;
	}

	private static long delay(MenuSettings settings, String key) {
		try {
			return Math.clamp(Long.parseLong(settings.values.getOrDefault("D-Tap." + key, "0")), 0, 1_000);
		} catch (NumberFormatException exception) {
			return 0;
		}
	}

	// The middle of a block at the given height in it (1: its top face).
	private static class_243 center(class_2338 pos, double height) {
		return new class_243(pos.method_10263() + .5, pos.method_10264() + height, pos.method_10260() + .5);
	}

	void reset() {
		step = Step.IDLE;
		attackedId = -1;
		obsidian = null;
		log.clearRotation();
		log.close();
	}
}
