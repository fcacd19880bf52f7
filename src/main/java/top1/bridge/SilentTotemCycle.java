package top1.bridge;

import java.util.random.RandomGenerator;

final class SilentTotemCycle {
    private static final long REQUEST_LIFETIME = 1_500_000_000L;

    interface Inventory {
        boolean ready();
        boolean offhandHasTotem();
        boolean sourceAvailable();
        void lockInput();
        void holdInput();
        void swapAndClose();
        void unlockInput();
    }

    private enum Phase { IDLE, QUIETING, CLOSED }

    private Phase phase = Phase.IDLE;
    private boolean requested;
    private long requestedAt;
    private long requestedDeadline;
    private long deadline;

    void consumed(long now, int delayMs) {
        requested = true;
        requestedAt = now;
        requestedDeadline = now + Math.clamp(delayMs, 0, 1_000) * 1_000_000L;
    }

    boolean tick(Inventory inventory, long now) {
        try {
            if (phase != Phase.IDLE) {
                if (!inventory.ready()) {
                    reset(inventory);
                    return true;
                }
                inventory.holdInput();
                if (phase == Phase.CLOSED) {
                    finish(inventory);
                    return true;
                }
                if (inventory.offhandHasTotem() || !inventory.sourceAvailable()) {
                    finish(inventory);
                    return true;
                }
                if (now >= deadline) {
                    inventory.swapAndClose();
                    phase = Phase.CLOSED;
                }
                return true;
            }

            if (!requested) return false;
            if (now - requestedAt > REQUEST_LIFETIME) {
                requested = false;
                return false;
            }
            if (!inventory.ready() || inventory.offhandHasTotem()
                || !inventory.sourceAvailable()) {
                return false;
            }

            requested = false;
            deadline = requestedDeadline;
            phase = Phase.QUIETING;
            inventory.lockInput();
            return true;
        } catch (RuntimeException | Error exception) {
            try {
                reset(inventory);
            } catch (RuntimeException | Error cleanupFailure) {
                exception.addSuppressed(cleanupFailure);
            }
            throw exception;
        }
    }

    boolean inputLocked() { return phase != Phase.IDLE; }
    boolean busy() { return requested || inputLocked(); }

    void reset(Inventory inventory) {
        requested = false;
        finish(inventory);
    }

    private void finish(Inventory inventory) {
        boolean locked = inputLocked();
        phase = Phase.IDLE;
        deadline = 0L;
        if (locked) inventory.unlockInput();
    }

    static int delayBound(String rawValue, int defaultValue) {
        try {
            double value = Double.parseDouble(rawValue);
            return Double.isFinite(value)
                ? (int) Math.clamp(value, 0, 1_000)
                : defaultValue;
        } catch (NumberFormatException | NullPointerException exception) {
            return defaultValue;
        }
    }

    // Picks a delay near either end of the configured range.
    static int chooseDelay(int rawA, int rawB, RandomGenerator random) {
        int first = Math.clamp(Math.min(rawA, rawB), 0, 1_000);
        int second = Math.clamp(Math.max(rawA, rawB), 0, 1_000);
        if (first == second) return first;
        int sampleWindow = Math.max(1, (second - first) / 6);
        return random.nextBoolean()
            ? random.nextInt(first, first + sampleWindow + 1)
            : random.nextInt(second - sampleWindow, second + 1);
    }
}
