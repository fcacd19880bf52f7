package top1.bridge;

import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3965;
import net.minecraft.class_746;

/** Scaffold bridging state and heading control via a synthetic right-click. */
final class TellyBridge {
    private class_746 owner;
    private class_2338 support;
    private class_2350 direction;
    private double startX;
    private double startZ;
    private double forwardX;
    private double forwardZ;
    private float heading;
    private float pitch;
    private float travelYaw;
    private int strafe;
    private boolean reversed;
    private boolean airborne;

    private class_2350 nextFace() {
        return exitDistance(startX, forwardX, support.method_10263())
                < exitDistance(startZ, forwardZ, support.method_10260())
                ? forwardX > 0.0 ? class_2350.field_11034 : class_2350.field_11039
                : forwardZ > 0.0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    private static double exitDistance(double start, double forward, int edge) {
        if (Math.abs(forward) < 1.0e-8) return Double.POSITIVE_INFINITY;
        return (edge + (forward > 0.0 ? 1 : 0) - start) / forward;
    }

    private void setCourse(double x, double z, int lateral) {
        strafe = lateral;
        travelYaw = heading - lateral * 45.0f;
        double radians = Math.toRadians(travelYaw);
        forwardX = -Math.sin(radians);
        forwardZ = Math.cos(radians);
        startX = Math.clamp(x, support.method_10263() + 0.001, support.method_10263() + 0.999);
        startZ = Math.clamp(z, support.method_10260() + 0.001, support.method_10260() + 0.999);
        direction = nextFace();
    }

    private void preserveMovement(class_310 client, float from) {
        double radians = Math.toRadians(travelYaw - from);
        double forward = Math.cos(radians);
        double side = -Math.sin(radians);
        class_315 values = client.field_1690;
        values.field_1894.method_23481(forward > 0.3827);
        values.field_1881.method_23481(forward < -0.3827);
        values.field_1913.method_23481(side > 0.3827);
        values.field_1849.method_23481(side < -0.3827);
    }

    private static boolean supportsLanding(class_310 client, class_2338 position) {
        return client.field_1687.method_8320(position).method_26206(
                client.field_1687, position, class_2350.field_11036);
    }

    private static class_2338 footing(class_310 client, class_746 player) {
        double x = player.method_23317();
        double z = player.method_23321();
        double y = player.method_23318() - 0.05;
        double radius = player.method_17681() * 0.5 - 1.0e-6;
        class_2338 exact = class_2338.method_49637(x, y, z);
        if (supportsLanding(client, exact)) return exact;

        class_2338 min = class_2338.method_49637(x - radius, y, z - radius);
        class_2338 max = class_2338.method_49637(x + radius, y, z + radius);
        class_2338 best = null;
        double bestArea = 0.0;
        for (int i = min.method_10263(); i <= max.method_10263(); i++) {
            for (int j = min.method_10260(); j <= max.method_10260(); j++) {
                double area = (Math.min(x + radius, i + 1) - Math.max(x - radius, i))
                        * (Math.min(z + radius, j + 1) - Math.max(z - radius, j));
                class_2338 candidate = new class_2338(i, exact.method_10264(), j);
                if (area > bestArea && supportsLanding(client, candidate)) {
                    bestArea = area;
                    best = candidate;
                }
            }
        }
        return best;
    }

    void reset() {
        if (owner != null) {
            if (reversed) {
                owner.method_36456(heading);
                owner.method_36457(pitch);
                class_304.method_1424();
            }
            owner = null;
        }
        support = null;
        reversed = false;
        airborne = false;
    }

    void tick(class_310 client) {
        class_746 player = client.field_1724;
        class_315 values = client.field_1690;

        if (reversed) class_304.method_1424();
        if (player == null || client.field_1687 == null || client.field_1761 == null
                || client.field_1755 != null || !client.method_1569()
                || !values.field_1894.method_1434()
                || values.field_1881.method_1434()
                || values.field_1832.method_1434()
                || !player.method_5805()
                || player.method_5854() != null
                || player.method_5799()
                || player.method_5771()
                || player.method_31549().field_7479
                || !(player.method_6047().method_7909() instanceof class_1747)) {
            reset();
            return;
        }

        int lateral = (values.field_1913.method_1434() ? 1 : 0) - (values.field_1849.method_1434() ? 1 : 0);
        if (owner != player) reset();
        if (player.method_24828()) {
            reset();
            class_243 velocity = player.method_18798();
            double x = player.method_23317();
            double z = player.method_23321();
            class_2338 anchor = footing(client, player);
            if (anchor == null) return;

            heading = player.method_36454();
            pitch = player.method_36455();
            support = anchor;
            setCourse(x, z, lateral);
            class_2338 neighbor = anchor.method_10093(direction);
            owner = player;
            airborne = true;
            if (!client.field_1687.method_8320(neighbor).method_26215()) return;

            int dx = neighbor.method_10263() - anchor.method_10263();
            int dz = neighbor.method_10260() - anchor.method_10260();
            double distance = velocity.field_1352 * dx + velocity.field_1350 * dz;
            double remaining = 0.5 - ((x - anchor.method_10263() - 0.5) * dx
                    + (z - anchor.method_10260() - 0.5) * dz);
            boolean forced = values.field_1903.method_1434();
            if (velocity.field_1352 * forwardX
                    + velocity.field_1350 * forwardZ <= 0.0
                    || distance <= 0.0) {
                return;
            }
            player.method_5728(true);
            if (!forced && remaining > player.method_17681() * 0.5 + distance) return;
            if (!forced) {
                player.method_36456(travelYaw);
                try {
                    player.method_6043();
                } finally {
                    player.method_36456(heading);
                }
            }
            return;
        }

        if (!airborne || support == null) return;
        if (lateral != strafe) {
            setCourse(player.method_23317(), player.method_23321(), lateral);
        }
        double localX = player.method_23317() - support.method_10263() - 0.5;
        double localZ = player.method_23321() - support.method_10260() - 0.5;
        boolean lateralRange = Math.abs(localX) > 0.51;
        if (lateralRange != (Math.abs(localZ) > 0.51)) {
            direction = lateralRange
                    ? localX > 0.0 ? class_2350.field_11034 : class_2350.field_11039
                    : localZ > 0.0 ? class_2350.field_11035 : class_2350.field_11043;
        }

        class_2338 neighbor = support.method_10093(direction);
        double dx = neighbor.method_10263() - support.method_10263();
        double dz = neighbor.method_10260() - support.method_10260();
        double distance = (player.method_23317() - support.method_10263() - 0.5) * dx
                + (player.method_23321() - support.method_10260() - 0.5) * dz - 0.5;
        double speed = forwardX * dx + forwardZ * dz;
        double speedTime = speed > 1.0e-6 ? distance / speed : 0.0;
        if (player.method_23318()
                - (support.method_10264() + 1) < -0.1
                || !supportsLanding(client, support)) {
            reset();
            return;
        }
        if (distance <= 0.01) {
            if (reversed) {
                preserveMovement(client, player.method_36454());
            }
            return;
        }
        if (supportsLanding(client, neighbor)) {
            support = neighbor;
            direction = nextFace();
            if (reversed) {
                preserveMovement(client, player.method_36454());
            }
            return;
        }

        reversed = true;
        double targetX = dx == 0.0
                ? Math.clamp(player.method_23317() - forwardX * speedTime,
                support.method_10263() + 0.01, support.method_10263() + 0.99)
                : support.method_10263() + 0.5 + dx * 0.5;
        double targetZ = dz == 0.0
                ? Math.clamp(player.method_23321() - forwardZ * speedTime,
                support.method_10260() + 0.01, support.method_10260() + 0.99)
                : support.method_10260() + 0.5 + dz * 0.5;
        double lookDx = targetX - player.method_23317();
        double lookDz = targetZ - player.method_23321();
        player.method_36456((float) Math.toDegrees(Math.atan2(-lookDx, lookDz)));
        preserveMovement(client, player.method_36454());
        player.method_36457((float) Math.toDegrees(Math.atan2(
                player.method_23320() - support.method_10264() - 0.75,
                Math.hypot(lookDx, lookDz))));

        class_239 crosshair = player.method_5745(player.method_55754(), 1.0F, false);
        if (crosshair instanceof class_3965 hit
                && hit.method_17783() == class_239.class_240.field_1332
                && hit.method_17777().equals(support)
                && hit.method_17780() == direction
                && client.field_1687.method_8320(neighbor).method_26215()
                && client.field_1761.method_2896(
                player, class_1268.field_5808, hit).method_23665()) {
            player.method_6104(class_1268.field_5808);
            if (!client.field_1687.method_8320(neighbor).method_26215()) {
                support = neighbor;
                direction = nextFace();
            }
        }
    }
}
