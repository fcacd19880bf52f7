package top1.bridge;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_638;
import net.minecraft.class_746;

final class PvpAssist {
    private static final long HIT_WINDOW = 550_000_000L;

    private class_746 player;
    private class_638 world;
    private class_1657 attacker;
    private int previousHurt;
    private long damagedAt;
    private boolean tapQueued;
    private boolean forwardReleased;
    private boolean sprintPressed;
    private boolean wasAirborne;

    void reset() {
        restoreBindings();
        player = null;
        world = null;
        tapQueued = false;
        attacker = null;
    }

    private void restoreBindings() {
        if (!forwardReleased && !sprintPressed) return;
        sprintPressed = false;
        forwardReleased = false;
        class_304.method_1424();
    }

    void tick(class_310 client, boolean leftDown, boolean dedicated) {
        var releaseClient = forwardReleased;
        restoreBindings();
        var self = client.field_1724;
        if ((!leftDown && !dedicated) || self == null || client.field_1687 == null || client.field_1761 == null
                || client.field_1755 != null || !client.method_1569() || !self.method_5805() || self.method_7325()) {
            reset();
            return;
        }
        if (player != self || world != client.field_1687) {
            reset();
            player = self;
            world = client.field_1687;
            previousHurt = self.field_6235;
        }

        var settings = client.field_1690;
        var now = System.nanoTime();
        if (leftDown && settings.field_1894.method_1434() && !self.method_6115()) {
            if (tapQueued) {
                settings.field_1894.method_23481(false);
                self.method_5728(false);
                forwardReleased = true;
            } else if (releaseClient && !settings.field_1867.method_1434()
                    && !settings.method_42450().method_41753()) {
                settings.field_1867.method_23481(true);
                sprintPressed = true;
            }
        }
        tapQueued = false;

        if (!dedicated) {
            attacker = null;
        } else if (self.field_6235 > previousHurt) {
            // Remember the player who directly caused the latest damage.
            var source = self.method_6081();
            attacker = source != null && source.method_5529() instanceof class_1657 hit
                    && source.method_5526() == hit && hit != self ? hit : null;
            damagedAt = now;
            wasAirborne = false;
        }
        previousHurt = self.field_6235;
        if (attacker == null) return;

        var grounded = self.method_24828();
        if (now - damagedAt > HIT_WINDOW || wasAirborne && grounded || !attacker.method_5805()) {
            attacker = null;
            return;
        }
        if (!grounded) wasAirborne = true;

        // While airborne after the hit, attack the attacker once it is under the
        // crosshair and in reach, then swing the main hand.
        if (!grounded && now > damagedAt && self.method_18798().field_1351 <= 0.08
                && !self.method_6115() && self.method_7261(0) >= 0.9f
                && client.field_1765 instanceof class_3966 target
                && target.method_17782() == attacker
                && self.method_76729(attacker.method_5829(), 0.0)) {
            var hit = attacker;
            attacker = null;
            client.field_1761.method_2918(self, hit);
            self.method_6104(class_1268.field_5808);
        }
    }

    void attack(class_310 client, Object actor, Object victim, boolean attacked) {
        var self = player;
        if (self == null || actor != self || client.field_1687 != world || client.field_1755 != null
                || !client.method_1569()) {
            return;
        }
        if (victim == attacker) attacker = null;
        if (!attacked || !(victim instanceof class_1309 target) || target == self || !target.method_5805()
                || !client.field_1690.field_1894.method_1434() || self.method_7261(0.5f) < 0.9f
                || !self.method_76729(target.method_5829(), 0.0)) {
            return;
        }
        tapQueued = true;
    }
}
