package top1.bridge;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1511;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;

final class CrystalMacro {
	static final String BOTH = "Both";
	static final String PLACE = "Place";
	static final String BREAK = "Break";
	private static final int DEFAULT_DELAY_MS = 100;

	private long nextAction;

	static void defaults(Map<String, String> values) {
		values.put("crystalAction", BOTH);
		values.put("delayMs", Integer.toString(DEFAULT_DELAY_MS));
	}

	void reset() {
		nextAction = 0;
	}

	void tick(class_310 client, MenuSettings settings) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null || client.field_1761 == null || client.field_1755 != null
			|| !AnchorMacro.physicalUseHeld(client)
			|| player.method_6115() || !player.method_6047().method_31574(class_1802.field_8301)) {
			reset();
			return;
		}

		long now = System.nanoTime();
		if (nextAction != 0 && now - nextAction < 0) return;

		String action = settings.values.getOrDefault("Crystal Macro.crystalAction", BOTH);
		boolean acted = false;
		if (!PLACE.equalsIgnoreCase(action)
			&& client.field_1765 instanceof class_3966 entityHit
			&& entityHit.method_17782() instanceof class_1511 crystal
			&& crystal.method_5805()) {
			client.field_1761.method_2918(player, crystal);
			player.method_6104(class_1268.field_5808);
			acted = true;
		} else if (!BREAK.equalsIgnoreCase(action)
			&& client.field_1765 instanceof class_3965 blockHit
			&& blockHit.method_17783() == class_239.class_240.field_1332) {
			class_2680 state = client.field_1687.method_8320(blockHit.method_17777());
			if (state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_9987)) {
				client.field_1761.method_2896(player, class_1268.field_5808, blockHit);
				acted = true;
			}
		}

		if (acted) {
			int delayMs;
			try {
				delayMs = Integer.parseInt(settings.values.getOrDefault("Crystal Macro.delayMs", Integer.toString(DEFAULT_DELAY_MS)));
			} catch (NumberFormatException ignored) {
				delayMs = DEFAULT_DELAY_MS;
			}
			nextAction = now + (long)Math.clamp(delayMs, 0, 1_000) * 1_000_000L;
		}
	}
}
