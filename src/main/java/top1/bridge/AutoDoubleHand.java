package top1.bridge;

import java.lang.reflect.Field;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_4603;
import net.minecraft.class_757;

final class AutoDoubleHand {
	private static Field overlayRenderer;
	private static Field floatingItem;
	private static Field floatingTicks;
	private static boolean overlayUnavailable;
	private int lastOverlayTicks = -1;
	private int pendingTicks = -1;
	private int previousSlot = -1;
	private int chosenSlot = -1;
	private int restoreTicks;
	private int offhandSwapTicks = -1;

	void tick(class_310 client, MenuSettings settings) {
		if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
			reset();
			return;
		}
		int overlayTicks = totemOverlayTicks(client);
		if (overlayTicks < 0) return;
		if (lastOverlayTicks >= 0 && overlayTicks > lastOverlayTicks) {
			pendingTicks = 0;
			previousSlot = client.field_1724.method_31548().method_67532();
			chosenSlot = -1;
			restoreTicks = 0;
			offhandSwapTicks = -1;
		}
		lastOverlayTicks = overlayTicks;
		if (pendingTicks >= 0) {
			int delay = Math.clamp(number(settings, "Auto Double Hand.delay", 1), 0, 10);
			if (pendingTicks++ < delay) return;
			class_1661 inventory = client.field_1724.method_31548();
			int chosen = spareTotem(inventory, settings);
			if (chosen >= 0) {
				PacketActions.selectHotbar(client, chosen);
				chosenSlot = chosen;
				pendingTicks = -1;
				if (settings.values.getOrDefault("Auto Double Hand.hand", "Mainhand").equalsIgnoreCase("Offhand")) {
					offhandSwapTicks = 0;
				}
				return;
			}
			if (pendingTicks > 10) pendingTicks = -1;
		}
		if (offhandSwapTicks >= 0) {
			if (++offhandSwapTicks < 1) return;
			offhandSwapTicks = -1;
			class_1661 inventory = client.field_1724.method_31548();
			if (chosenSlot >= 0
					&& inventory.method_67532() == chosenSlot
					&& isTotem(inventory.method_5438(chosenSlot))
					&& !isTotem(client.field_1724.method_6079())) {
				PacketActions.swapOffhand(client);
			} else {
				chosenSlot = -1;
			}
			return;
		}
		int restoreDelay = Math.clamp(number(settings, "Auto Double Hand.restore", 0), 0, 200);
		if (chosenSlot >= 0 && restoreDelay > 0) {
			if (client.field_1724.method_31548().method_67532() != chosenSlot) {
				chosenSlot = -1;
				return;
			}
			if (++restoreTicks >= restoreDelay) {
				if (previousSlot >= 0) PacketActions.selectHotbar(client, previousSlot);
				chosenSlot = -1;
			}
		}
	}

	private int spareTotem(class_1661 inventory, MenuSettings settings) {
		String configured = settings.values.getOrDefault("Auto Double Hand.slot", "Auto");
		if (configured.equalsIgnoreCase("Auto") && settings.enabledModules.contains("Hover Totem")) {
			configured = settings.values.getOrDefault("Hover Totem.hotbarSlot", "1");
		}
		if (!configured.equalsIgnoreCase("Auto")) {
			try {
				int slot = Integer.parseInt(configured) - 1;
				if (slot < 0 || slot >= 9 || slot == previousSlot || !isTotem(inventory.method_5438(slot))) return -1;
				return slot;
			} catch (NumberFormatException ignored) {
				return -1;
			}
		}
		for (int slot = 0; slot < 9; slot++) {
			if (slot != previousSlot && isTotem(inventory.method_5438(slot))) return slot;
		}
		return -1;
	}

	private static boolean isTotem(class_1799 stack) {
		return stack != null && stack.method_31574(class_1802.field_8288);
	}

	static int totemOverlayTicks(class_310 client) {
		if (overlayUnavailable) return -1;
		try {
			if (overlayRenderer == null) {
				overlayRenderer = class_757.class.getDeclaredField("field_59967");
				overlayRenderer.setAccessible(true);
				floatingItem = class_4603.class.getDeclaredField("field_59972");
				floatingItem.setAccessible(true);
				floatingTicks = class_4603.class.getDeclaredField("field_59973");
				floatingTicks.setAccessible(true);
			}
			Object renderer = overlayRenderer.get(client.field_1773);
			int ticks = floatingTicks.getInt(renderer);
			return ticks > 0 && isTotem((class_1799) floatingItem.get(renderer)) ? ticks : 0;
		} catch (ReflectiveOperationException exception) {
			overlayUnavailable = true;
			System.err.println("[Astra] Could not read totem animation: " + exception);
			return -1;
		}
	}

	void reset() {
		lastOverlayTicks = -1;
		pendingTicks = -1;
		previousSlot = -1;
		chosenSlot = -1;
		restoreTicks = 0;
		offhandSwapTicks = -1;
	}

	private static int number(MenuSettings settings, String key, int fallback) {
		try { return Integer.parseInt(settings.values.getOrDefault(key, Integer.toString(fallback))); }
		catch (NumberFormatException ignored) { return fallback; }
	}

}
