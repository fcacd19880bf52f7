/*
 * Places blocks for the player automatically in one of two modes named by the string given to
 * tick, "Ninja" and "Clutch". Each tick first checks that placing is possible at all, clearing all
 * state otherwise; then it either completes a pending placement or searches for a new one. ninja
 * looks for a spot ahead of the player and holds a key binding, clutch predicts the fall path and
 * scores candidate blocks around it, and both hand the chosen face hit to place. place only turns
 * the player toward it and stores it; later ticks re-aim and interact once the player's own ray
 * trace hits that exact face, giving up after four ticks.
 */
package top1.bridge;

import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_746;

final class LocalBridge {
    /**
     * When non-null, tick works only on completing this face hit; pendingTicks counts the ticks
     * spent on it and sneakTicks pauses searching after a Ninja placement.
     */
    private class_3965 pendingPlacement;
    private String activeMode;
    /**
     * The binding pressed by ninja, kept so reset can release it exactly once.
     */
    private class_304 heldSneak;
    private int pendingTicks, sneakTicks;

    void reset() {
        pendingPlacement = null;
        activeMode = null;
        sneakTicks = pendingTicks = 0;
        // Releases the held binding, calls class_304.method_1424 and forgets the binding, so a
        // second reset does nothing here.
        if (heldSneak != null) {
            heldSneak.method_23481(false);
            class_304.method_1424();
            heldSneak = null;
        }
    }

    void tick(class_310 client, String mode) {
        // activeMode starts null, so the first tick and every mode switch begin from a full reset.
        if (!mode.equals(activeMode)) {
            reset();
            activeMode = mode;
        }

        class_746 player = client.field_1724;
        // If any precondition fails, including an open screen or a main-hand item that is not a
        // class_1747, all state is cleared and the held binding is released.
        if (player == null || client.field_1687 == null
                || client.field_1761 == null
                || client.field_1755 != null
                || !client.method_1569()
                || !player.method_5805()
                || player.method_5854() != null
                || player.method_31549().field_7479
                || !(player.method_6047().method_7909() instanceof class_1747)) {
            reset();
            return;
        }

        if (pendingPlacement != null) {
            class_3965 pending = pendingPlacement;
            // Clutch drops the pending hit once the player is on the ground or below 0.99 above
            // the new block's base; e.g. a support at y 63 with an upward face puts the new block
            // at y 64, so a player below y 64.99 abandons it.
            boolean clutchLost = "Clutch".equals(mode)
                    && (player.method_24828()
                    || player.method_23318()
                    < pending.method_17777()
                    .method_10093(pending.method_17780())
                    .method_10264() + 0.99);
            if (clutchLost) {
                pendingPlacement = null;
                return;
            }

            // Re-aiming every tick finishes turns that aim limited to a partial step on earlier
            // ticks; Ninja only adjusts pitch.
            aim(player, pending, "Ninja".equals(mode));
            // Interacts only when the player's own ray over method_55754 reach hits the pending
            // block on the pending face, the cell in front of that face passes method_45474, and
            // the main-hand interaction through field_1761 reports method_23665; then it swings
            // and clears the pending hit.
            if (player.method_5745(
                    player.method_55754(), 1F, false) instanceof class_3965 rayTrace
                    && rayTrace.method_17783() == class_239.class_240.field_1332
                    && rayTrace.method_17777().equals(pending.method_17777())
                    && rayTrace.method_17780() == pending.method_17780()
                    && client.field_1687.method_8320(
                            rayTrace.method_17777()
                                    .method_10093(rayTrace.method_17780()))
                    .method_45474()
                    && client.field_1761.method_2896(player,
                            class_1268.field_5808, rayTrace).method_23665()) {
                player.method_6104(class_1268.field_5808);
                pendingPlacement = null;
                if ("Ninja".equals(mode)) {
                    // The next two ticks skip searching, so Ninja does not start a new placement
                    // right after one.
                    sneakTicks = 2;
                }
            }
            // Counts attempts whether or not the interaction succeeded; after four ticks an
            // unplaced hit is dropped.
            if (++pendingTicks >= 4) {
                pendingPlacement = null;
            }
            return;
        }
        if (sneakTicks > 0) {
            --sneakTicks;
            return;
        }
        if ("Ninja".equals(mode)) {
            ninja(client, player);
        } else if ("Clutch".equals(mode)
                && !player.method_24828()
                && player.method_18798().field_1351 < -0.03) {
            clutch(client, player);
        }
    }

    private void ninja(class_310 client, class_746 player) {
        class_315 options = client.field_1690;
        // Ninja needs field_1881 held, field_1894 not held and the player on the ground; anything
        // else releases the binding.
        if (!options.field_1881.method_1434()
                || options.field_1894.method_1434()
                || !player.method_24828()) {
            reset();
            return;
        }
        double yaw = Math.toRadians(player.method_36454());
        // strafe is +1 for field_1913, -1 for field_1849 and 0 for both or neither; dividing by
        // hypot(1, strafe) keeps the probe 0.31 blocks from the player, e.g. strafe 1 gives
        // 0.31/√2 ≈ 0.219 along each of the two axes.
        int strafe = (options.field_1913.method_1434() ? 1 : 0)
                - (options.field_1849.method_1434() ? 1 : 0);
        double scale = 0.31 / Math.hypot(1, strafe);
        double x = player.method_23317();
        double z = player.method_23321();
        class_2338 block = class_2338.method_49637(
                x + scale * (Math.sin(yaw) + strafe * Math.cos(yaw)),
                player.method_23318() - 0.05,
                z + scale * (-Math.cos(yaw) + strafe * Math.sin(yaw)));
        // The probed cell just below the feet must pass method_26215, otherwise there is nothing
        // to fill.
        if (!client.field_1687.method_8320(block).method_26215()) {
            reset();
            return;
        }
        heldSneak = options.field_1832;
        heldSneak.method_23481(true);
        class_3965 surface = ninjaPlacement(client, player, block);
        // place always returns true, so this resets only if the cell is already filled; otherwise
        // the binding stays held while the pending hit is worked on.
        if (surface != null
                && place(client, player, surface)
                && !client.field_1687.method_8320(block).method_26215()) {
            reset();
        }
    }

    private void clutch(class_310 client, class_746 player) {
        class_243 velocity = player.method_18798();
        class_3965 selected = null;
        double best = Double.POSITIVE_INFINITY;
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        double fall = velocity.field_1351;
        // Predicts four ticks ahead with constant horizontal velocity, and vertical speed updated
        // as (fall - 0.08) * 0.98; e.g. fall -0.5 moves y by -0.5, then the next step is -0.58 *
        // 0.98 = -0.5684.
        for (int tick = 1; tick <= 4; tick++) {
            x += velocity.field_1352;
            z += velocity.field_1350;
            y += fall;
            fall = (fall - 0.08) * 0.98;
            class_2338 landing = class_2338.method_49637(x, y - 0.01, z);
            // Stops at the first predicted cell that fails method_26215, since later ticks would
            // be past it.
            if (!client.field_1687.method_8320(landing).method_26215()) {
                break;
            }
            // Visits cells on the landing height at Manhattan rings 0 to 2; oz steps by 2·depth so
            // only ±depth is taken, or just 0 when depth is 0, giving 1 + 4 + 8 = 13 cells per
            // tick.
            for (int ring = 0; ring <= 2; ring++) {
                for (int ox = -ring; ox <= ring; ox++) {
                    int depth = ring - Math.abs(ox);
                    for (int oz = -depth; oz <= depth;
                            oz += Math.max(1, 2 * depth)) {
                        class_2338 block = new class_2338(
                                landing.method_10263() + ox,
                                landing.method_10264(),
                                landing.method_10260() + oz);
                        // Skips cells whose top is above the player's feet, cells that fail
                        // method_26215, and cells whose box intersects the player's box.
                        if (block.method_10264() + 1 > player.method_23318()
                                || !client.field_1687.method_8320(block)
                                .method_26215()
                                || player.method_5829().method_994(
                                        new class_238(block))) {
                            continue;
                        }
                        class_3965 hit = placement(client, player, block);
                        if (hit == null) {
                            continue;
                        }
                        // Squared horizontal distance from the predicted position to the cell's
                        // footprint, zero inside it; e.g. x 10.9 against a cell at 9 gives (1.4 -
                        // 0.5)² = 0.81.
                        double distance = Math.pow(Math.max(0, Math.abs(
                                x - block.method_10263() - .5) - .5), 2)
                                + Math.pow(Math.max(0, Math.abs(
                                        z - block.method_10260() - .5) - .5), 2);
                        class_243 aim = hit.method_17784()
                                .method_1020(player.method_33571());
                        double yaw = Math.toDegrees(
                                Math.atan2(-aim.field_1352, aim.field_1350));
                        // Lower is better: footprint distance weighs 8, each tick of delay adds
                        // 0.2, and the needed yaw turn adds up to 1; ties keep the earlier
                        // candidate.
                        double score = distance * 8 + tick * .2
                                + Math.abs(class_3532.method_15393(
                                        (float) yaw - player.method_36454()))
                                / 180;
                        if (score < best) {
                            selected = hit;
                            best = score;
                        }
                    }
                }
            }
        }
        if (selected != null) {
            place(client, player, selected);
        }
    }

    private class_3965 placement(class_310 client, class_746 player,
            class_2338 target) {
        return placement(client, player, target, null);
    }

    /**
     * Tries each neighbour of target as support, skipping forbidden and neighbours that pass
     * method_26215; a forbidden block also adds four more offsets, testing 25 points per face
     * instead of one. The first point within reach whose block ray trace hits the support on the
     * face pointing at target is returned.
     */
    class_3965 placement(class_310 client, class_746 player,
            class_2338 target, class_2338 forbidden) {
        class_243 eye = player.method_33571();
        double[] offsets = forbidden == null
                ? new double[]{.5}
                : new double[]{.5, .25, .75, .1, .9};
        for (class_2350 direction : class_2350.values()) {
            class_2338 support = target.method_10093(direction);
            if (support.equals(forbidden)
                    || client.field_1687.method_8320(support)
                    .method_26215()) {
                continue;
            }
            int faceX = target.method_10263() - support.method_10263();
            int faceY = target.method_10264() - support.method_10264();
            int faceZ = target.method_10260() - support.method_10260();
            for (double first : offsets) {
                for (double second : offsets) {
                    // The axis pointing at target takes the face plane 0.499 from the centre, the
                    // others take the offsets; e.g. a support under target (5,64,5) gives (5.5,
                    // 63.999, 5.5).
                    double hitX = support.method_10263() + (faceX != 0
                            ? .5 + faceX * .499 : first);
                    double hitY = support.method_10264() + (faceY != 0
                            ? .5 + faceY * .499 : faceX != 0 ? first : second);
                    double hitZ = support.method_10260() + (faceZ != 0
                            ? .5 + faceZ * .499 : second);
                    class_243 hitPos = new class_243(hitX, hitY, hitZ);
                    if (eye.method_1022(hitPos) > player.method_55754()) {
                        continue;
                    }
                    // Ends the trace 0.01 inside the support so the ray reaches the support's face
                    // instead of stopping short of it.
                    class_243 traceStart = hitPos.method_1031(
                            -faceX * .01, -faceY * .01, -faceZ * .01);
                    class_3965 hit = client.field_1687.method_17742(
                            new class_3959(eye, traceStart,
                                    class_3959.class_3960.field_17559,
                                    class_3959.class_242.field_1348, player));
                    if (hit.method_17783() == class_239.class_240.field_1332
                            && hit.method_17777().equals(support)
                            && support.method_10093(hit.method_17780())
                            .equals(target)) {
                        return hit;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only aims and records the hit with a fresh counter; the interaction happens on later ticks
     * in tick's pending branch.
     */
    private boolean place(class_310 client, class_746 player,
            class_3965 hit) {
        aim(player, hit, "Ninja".equals(activeMode));
        pendingPlacement = hit;
        pendingTicks = 0;
        return true;
    }

    /**
     * Yaw comes from atan2(-dx, dz) and pitch from atan2(-dy, horizontal length); each call turns
     * at most 45° in yaw and 35° in pitch, so a 100° yaw difference needs three calls, and vanilla
     * leaves yaw unchanged.
     */
    private void aim(class_746 player, class_3965 hit, boolean vanilla) {
        class_243 direction = hit.method_17784()
                .method_1020(player.method_33571());
        float yaw = (float) Math.toDegrees(
                Math.atan2(-direction.field_1352, direction.field_1350));
        if (!vanilla) {
            player.method_36456(player.method_36454()
                    + Math.clamp(class_3532.method_15393(
                    yaw - player.method_36454()), -45F, 45F));
        }
        float pitch = (float) Math.toDegrees(Math.atan2(-direction.field_1351,
                Math.hypot(direction.field_1352, direction.field_1350)));
        player.method_36457(player.method_36455()
                + Math.clamp(pitch - player.method_36455(), -35F, 35F));
    }

    /**
     * Casts the horizontal look direction from the eye onto the face of each solid side neighbour
     * that points at target, keeping only points on that face's footprint, ahead of the eye and
     * within reach; the hit is placed at the support's mid height.
     */
    private class_3965 ninjaPlacement(class_310 client, class_746 player,
            class_2338 target) {
        class_243 origin = player.method_33571();
        double yaw = Math.toRadians(player.method_36454());
        double directionX = -Math.sin(yaw);
        double directionZ = Math.cos(yaw);
        for (class_2350 direction : class_2350.values()) {
            int x = direction.method_10148();
            int z = direction.method_10165();
            if (x == 0 && z == 0) {
                continue;
            }
            class_2338 support = target.method_10093(direction.method_10153());
            // Only supports whose face toward target passes method_26206 are used.
            if (!client.field_1687.method_8320(support)
                    .method_26206(client.field_1687, support, direction)) {
                continue;
            }
            double ray = x != 0 ? directionX : directionZ;
            // Skips faces the look direction is nearly parallel to, where dividing by ray would
            // blow up.
            if (Math.abs(ray) < .000001) {
                continue;
            }

            double distance;
            if (x != 0) {
                distance = (support.method_10263() + .5
                        + x * .5 - origin.field_1352) / ray;
            } else {
                distance = (support.method_10260() + .5
                        + z * .5 - origin.field_1350) / ray;
            }
            if (distance <= 0) {
                continue;
            }

            double landingX = origin.field_1352 + directionX * distance;
            double landingZ = origin.field_1350 + directionZ * distance;
            // The 0.001 margin keeps points lying exactly on the footprint's edge.
            if (landingX < support.method_10263() - .001
                    || landingX > support.method_10263() + 1.001
                    || landingZ < support.method_10260() - .001
                    || landingZ > support.method_10260() + 1.001) {
                continue;
            }
            class_243 landing = new class_243(landingX,
                    support.method_10264() + .5, landingZ);
            if (origin.method_1022(landing) > player.method_55754()) {
                continue;
            }
            return new class_3965(landing, direction, support, false);
        }
        return null;
    }
}
