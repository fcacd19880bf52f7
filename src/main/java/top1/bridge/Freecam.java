/*
 * Flies a separate class_745 built from field_1724 as the client camera. enable creates it at
 * field_1724's position and angles and passes it to method_1504. sync moves it once per frame
 * using movement bindings polled directly through GLFW, mouse turns it, and reset hands the view
 * back. Velocity, the recorded world and the last health persist between sync calls, and sync
 * returns false once the camera is no longer valid or damage is seen.
 */
package top1.bridge;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;
import net.minecraft.class_638;
import net.minecraft.class_745;

import org.lwjgl.glfw.GLFW;

final class Freecam {
    private class_745 camera;
    private class_1297 previousCamera;
    private long lastFrame;
    private class_638 world;
    /**
     * The last health read from field_1724, compared against on each sync.
     */
    private float health;
    private double vx;
    private double vy;
    private double vz;

    boolean enable(MenuSettings settings) {
        class_310 client = class_310.method_1551();
        // Requires field_1724, field_1687 and the method_22683 window; otherwise nothing is
        // changed.
        if (client.field_1724 == null || client.field_1687 == null || client.method_22683() == null) return false;
        // Saved so reset restores whatever was the camera before, which is not necessarily
        // field_1724.
        previousCamera = client.method_1560();
        world = client.field_1687;
        health = client.field_1724.method_6032();
        camera = new class_745(client.field_1687, client.field_1724.method_7334());
        camera.method_5814(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321());
        camera.method_36456(client.field_1724.method_36454());
        camera.method_36457(client.field_1724.method_36455());
        // Sets the previous angle and position fields to the current ones, so rendering does not
        // interpolate from the new instance's initial values.
        stabilizePose();
        camera.field_6014 = camera.method_23317();
        camera.field_6036 = camera.method_23318();
        camera.field_5969 = camera.method_23321();
        client.method_1504(camera);
        lastFrame = System.nanoTime();
        return true;
    }

    boolean sync(MenuSettings settings) {
        class_310 client = class_310.method_1551();
        // Returns false if the camera was dropped, field_1724 is gone, the world changed, or
        // another object took over as camera.
        if (camera == null || client.field_1724 == null || client.field_1687 != world || client.method_1560() != camera) return false;
        float currentHealth = client.field_1724.method_6032();
        // Health is updated on every call, so damage is judged frame to frame: healing to 18 and
        // then dropping to 17 still returns false.
        if (flag(settings, "disableOnDamage", true) && currentHealth < health) return false;
        health = currentHealth;
        long now = System.nanoTime();
        // Frame time is in seconds and capped at 0.1, so a 500 ms stall moves the camera as if
        // only 100 ms had passed.
        double dt = Math.min((now - lastFrame) / 1_000_000_000.0, 0.1);
        lastFrame = now;
        // The camera holds still and its velocity is zeroed, so motion does not resume at the old
        // speed.
        if (client.field_1755 != null || !client.method_1569()) {
            stabilizePose();
            vx = vy = vz = 0.0;
            return true;
        }
        class_315 keys = client.field_1690;
        // Each axis is -1, 0 or 1, taken from a pair of opposite bindings.
        double forward = pressed(client, keys.field_1894) - pressed(client, keys.field_1881);
        double strafe = pressed(client, keys.field_1913) - pressed(client, keys.field_1849);
        double vertical = pressed(client, keys.field_1903) - pressed(client, keys.field_1832);
        double yaw = Math.toRadians(camera.method_36454());
        // Diagonals are normalized: forward 1 and strafe 1 give a length of 1.414 and about 0.707
        // each. The floor of 1 keeps zero input from being divided.
        double length = Math.max(1.0, Math.hypot(forward, strafe));
        forward /= length; strafe /= length;
        double boost = GLFW.glfwGetKey(client.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ? number(settings, "sprintMultiplier", 2.0) : 1;
        double hs = number(settings, "horizontalSpeed", 8) * boost;
        // Rotates the input by yaw: at yaw 0, forward 1 moves +z at hs, and at yaw 90 degrees it
        // moves -x.
        double dx = (-Math.sin(yaw) * forward + Math.cos(yaw) * strafe) * hs;
        double dz = (Math.cos(yaw) * forward + Math.sin(yaw) * strafe) * hs;
        double dy = vertical * number(settings, "verticalSpeed", 8) * boost;
        // Creative mode eases toward the target velocity. At dt 0.016 the response is about 0.12,
        // closing 12 percent of the gap per frame; other modes jump to the target at once.
        double response = "Creative".equals(settings.values.getOrDefault("Freecam.flightMode", "Default")) ? 1 - Math.exp(-dt * 8) : 1;
        vx += (dx - vx) * response; vy += (dy - vy) * response; vz += (dz - vz) * response;
        // The previous position is saved before the move, so rendering interpolates across this
        // frame's step.
        camera.field_6014 = camera.method_23317(); camera.field_6036 = camera.method_23318(); camera.field_5969 = camera.method_23321();
        double nx = camera.method_23317() + vx * dt, ny = camera.method_23318() + vy * dt, nz = camera.method_23321() + vz * dt;
        // With clipWalls true the move always happens. Otherwise the whole step is taken only when
        // method_18026 accepts a box 0.3 wide and 1.47 to 1.77 above the new position, with no
        // sliding along walls.
        if (flag(settings, "clipWalls", true) || world.method_18026(new class_238(nx - 0.15, ny + 1.47, nz - 0.15, nx + 0.15, ny + 1.77, nz + 0.15))) {
            camera.method_5814(nx, ny, nz);
        }
        if (flag(settings, "freezePlayer", false)) client.field_1724.method_18799(new class_243(0, 0, 0));
        if (!flag(settings, "interact", true)) {
            keys.field_1904.method_23481(false); keys.field_1886.method_23481(false);
        } else if ("Player".equals(settings.values.getOrDefault("Freecam.interactionMode", "Camera"))) {
            // Player mode recomputes field_1765 from field_1724 through method_5745.
            client.field_1765 = client.field_1724.method_5745(client.field_1724.method_55754(), 1, false);
        }
        // The six movement bindings are forced off after their state has been read from GLFW, so
        // they do not also act through field_1690.
        keys.field_1894.method_23481(false); keys.field_1881.method_23481(false); keys.field_1913.method_23481(false); keys.field_1849.method_23481(false); keys.field_1903.method_23481(false); keys.field_1832.method_23481(false);
        return true;
    }

    /**
     * Returns false without a camera, so the caller sees the deltas as unhandled.
     */
    boolean mouse(double dx, double dy) {
        if (camera == null) return false;
        camera.method_5872(dx, dy);
        stabilizeRotation();
        return true;
    }

    /**
     * Copies the current angles into the previous-angle fields, with field_6241 and field_6259
     * both taking yaw, so no blend is drawn between the old and new rotation.
     */
    private void stabilizeRotation() {
        camera.field_5982 = camera.method_36454();
        camera.field_6004 = camera.method_36455();
        camera.field_6241 = camera.field_6259 = camera.method_36454();
    }

    private void stabilizePose() {
        stabilizeRotation();
        camera.field_6014 = camera.method_23317();
        camera.field_6036 = camera.method_23318();
        camera.field_5969 = camera.method_23321();
    }

    private int pressed(class_310 client, class_304 key) {
        class_3675.class_306 code = class_3675.method_15981(key.method_1428());
        // A negative code counts as not pressed. Mouse-type codes are polled as buttons and all
        // others as keys.
        if (code.method_1444() < 0) return 0;
        long window = client.method_22683().method_4490();
        int state = code.method_1442() == class_3675.class_307.field_1672 ? GLFW.glfwGetMouseButton(window, code.method_1444()) : GLFW.glfwGetKey(window, code.method_1444());
        return state == GLFW.GLFW_PRESS ? 1 : 0;
    }

    /**
     * Any stored value other than a case-insensitive true reads as false, not as the fallback.
     */
    private static boolean flag(MenuSettings settings, String key, boolean fallback) {
        return Boolean.parseBoolean(settings.values.getOrDefault("Freecam." + key, Boolean.toString(fallback)));
    }

    /**
     * Finite values are clamped to 0.1 through 40 ("100" gives 40, "0" gives 0.1). Unparsable, NaN
     * or infinite values return the fallback unclamped.
     */
    private static double number(MenuSettings settings, String key, double fallback) {
        try {
            double value = Double.parseDouble(settings.values.getOrDefault("Freecam." + key, Double.toString(fallback)));
            return Double.isFinite(value) ? Math.clamp(value, 0.1, 40.0) : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    void reset() {
        class_310 client = class_310.method_1551();
        // The view is handed back only if this camera still holds it, falling back to field_1724
        // when nothing was saved.
        if (camera != null && client.method_1560() == camera) client.method_1504(previousCamera != null ? previousCamera : client.field_1724);
        camera = null;
        previousCamera = null;
        world = null;
        vx = vy = vz = 0;
        class_304.method_1424();
    }
}
