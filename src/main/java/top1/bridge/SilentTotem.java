package top1.bridge;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_10185;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_241;
import net.minecraft.class_2815;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_744;
import net.minecraft.class_746;

final class SilentTotem {
    private final SilentTotemCycle cycle = new SilentTotemCycle();
    private final DTapPacketLog popListener = new DTapPacketLog(p -> {},
        this::onTotemConsumed);
    private final Inventory inventory = new Inventory();

    private class_310 client;
    private class_746 player;
    private class_746 inputOwner;
    private class_638 world;
    private class_744 previousInput;
    private class_744 suspendedInput;
    private MenuSettings settings;
    private volatile boolean hooksReady;
    private boolean warnedHooks;
    private long consumedAt;

    private static final class SuspendedInput extends class_744 {
        @Override
        public void method_3129() {
            field_54155 = class_10185.field_54098;
            field_55868 = class_241.field_1340;
        }

        @Override
        public void method_64054() {
        }
    }

    void hooksAvailable(boolean available) {
        hooksReady = available;
    }

    private void onTotemConsumed() {
        if (!hooksReady || client == null || settings == null
            || client.field_1724 != player || client.field_1687 != world) {
            return;
        }
        consumedAt = System.nanoTime();
        int minimum = SilentTotemCycle.delayBound(
            settings.values.get("Silent Totem.delayMs"), 0);
        int maximum = SilentTotemCycle.delayBound(
            settings.values.get("Silent Totem.delayMaxMs"), 150);
        cycle.consumed(consumedAt, SilentTotemCycle.chooseDelay(minimum, maximum,
            ThreadLocalRandom.current()));
    }

    boolean tick(class_310 client, MenuSettings settings) {
        if (!hooksReady) {
            if (!warnedHooks) {
                warnedHooks = true;
                System.err.println("[Astra Silent Totem] Disabled: inventory input hooks unavailable.");
            }
            reset();
            return false;
        }
        if (client.field_1724 == null || client.field_1687 == null
            || client.field_1761 == null || client.method_1562() == null) {
            reset();
            return false;
        }
        if (player != client.field_1724 || world != client.field_1687) reset();
        this.client = client;
        player = client.field_1724;
        world = client.field_1687;
        this.settings = settings;
        popListener.attach(client);
        try {
            return cycle.tick(inventory, System.nanoTime());
        } catch (RuntimeException exception) {
            System.err.println("[Astra Silent Totem] Transaction cancelled: " + exception);
            reset();
            return true;
        }
    }

    boolean inputLocked() { return cycle.inputLocked(); }
    boolean busy() { return cycle.busy(); }

    void reset() {
        try {
            cycle.reset(inventory);
        } finally {
            popListener.close();
            client = null;
            player = null;
            world = null;
            settings = null;
            consumedAt = 0L;
        }
    }

    private int sourceSlot() {
        class_1661 source = player.method_31548();
        for (int index = 9; index < 36; index++) {
            if (source.method_5438(index).method_31574(class_1802.field_8288)) {
                return index;
            }
        }
        if (Boolean.parseBoolean(
            settings.values.getOrDefault("Silent Totem.includeHotbar", "true"))) {
            for (int index = 0; index < 9; index++) {
                if (source.method_5438(index).method_31574(class_1802.field_8288)) {
                    return index + 36;
                }
            }
        }
        return -1;
    }

    private final class Inventory implements SilentTotemCycle.Inventory {
        @Override
        public boolean ready() {
            return client != null && client.field_1724 == player
                && client.field_1687 == world
                && client.field_1761 != null
                && client.method_1562() != null
                && client.field_1755 == null
                && client.method_1569() && client.method_1560() == player
                && player.method_5805() && !player.method_7325()
                && player.method_5854() == null
                && player.field_7512 == player.field_7498
                && player.field_7512.field_7763 == 0
                && player.field_7512.method_34255().method_7960()
                && (inputOwner == null || player.field_3913 == suspendedInput);
        }

        @Override
        public boolean offhandHasTotem() {
            return player.method_6079().method_31574(class_1802.field_8288);
        }

        @Override
        public boolean sourceAvailable() { return sourceSlot() >= 0; }

        @Override
        public void lockInput() {
            inputOwner = player;
            previousInput = player.field_3913;
            suspendedInput = new SuspendedInput();
            player.field_3913 = suspendedInput;
            holdInput();
            if (player.method_6115()) {
                client.field_1761.method_2897(player);
            }
            client.field_1761.method_2925();
        }

        @Override
        public void holdInput() {
            class_304.method_1437();
            inputOwner.method_5728(false);
        }

        @Override
        public void swapAndClose() {
            int source = sourceSlot();
            if (source < 0 || !ready()) {
                throw new IllegalStateException("Inventory changed before swap");
            }
            try {
                PacketActions.clickSlot(client, 0, source, 40, class_1713.field_7791);
            } finally {
                if (client.field_1724 == player && client.field_1687 == world
                    && client.method_1562() != null
                    && player.field_7512 == player.field_7498) {
                    player.field_3944.method_52787(new class_2815(0));
                }
            }
            System.out.println("[Astra Silent Totem] Swap+close sent; source=" + source
                + " callbackToSwapMs="
                + (System.nanoTime() - consumedAt) / 1_000_000d);
        }

        @Override
        public void unlockInput() {
            class_746 owner = inputOwner;
            class_744 original = previousInput;
            class_744 suspended = suspendedInput;
            inputOwner = null;
            previousInput = null;
            suspendedInput = null;
            if (owner != null && owner.field_3913 == suspended) {
                owner.field_3913 = original;
            }
            class_304.method_1437();
            if (client != null && owner != null && client.field_1724 == owner
                && client.field_1687 == world && owner.field_3913 == original
                && client.field_1755 == null && client.method_1569()) {
                class_304.method_1424();
            }
        }
    }
}
