package top1.bridge;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.system.MemoryStack.stackPush;

import java.nio.IntBuffer;

import org.lwjgl.PointerBuffer;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.system.MemoryStack;

final class StreamWindowMode implements AutoCloseable {
    private boolean enabled;
    private boolean owned;
    private long window;
    private long monitor;
    private int restoreWidth;
    private int restoreHeight;
    private int restoreRefresh;
    private int decorated;
    private int floating;

    void enable(long source) {
        enabled = true;
        long sourceMonitor = glfwGetWindowMonitor(source);
        if (sourceMonitor != 0) {
            GLFWVidMode mode = glfwGetVideoMode(sourceMonitor);
            if (mode == null) throw new IllegalStateException("Fullscreen monitor is unavailable");
            apply(new long[]{
                    source, sourceMonitor, 0, 0, mode.width(), mode.height(), mode.refreshRate()
            });
        }
    }

    long monitor(long source) {
        return owned && source == window ? monitor : glfwGetWindowMonitor(source);
    }

    void ensureComposited(long source) {
        if (!enabled || !owned || source != window) return;
        GLFWVidMode mode = glfwGetVideoMode(monitor);
        if (mode == null) throw new IllegalStateException("Fullscreen monitor disconnected");
        try (MemoryStack frame = stackPush()) {
            IntBuffer width = frame.mallocInt(1);
            IntBuffer height = frame.mallocInt(1);
            glfwGetWindowSize(source, width, height);
            if (width.get(0) != mode.width() || height.get(0) != mode.height() + 1) {
                glfwSetWindowSize(source, mode.width(), mode.height() + 1);
            }
            int desiredFloating = glfwGetWindowAttrib(source, GLFW_FOCUSED) == GLFW_TRUE
                    ? GLFW_TRUE : floating;
            if (glfwGetWindowAttrib(source, GLFW_FLOATING) != desiredFloating) {
                glfwSetWindowAttrib(source, GLFW_FLOATING, desiredFloating);
            }
        }
    }

    void apply(long[] request) {
        long source = request[0];
        long sourceMonitor = request[1];
        if (!enabled || sourceMonitor == 0) {
            if (owned && source == window) {
                glfwSetWindowAttrib(source, GLFW_DECORATED, decorated);
                glfwSetWindowAttrib(source, GLFW_FLOATING, floating);
                owned = false;
            }
            glfwSetWindowMonitor(source, sourceMonitor,
                    (int) request[2], (int) request[3],
                    (int) request[4], (int) request[5], (int) request[6]);
            return;
        }

        boolean focused = glfwGetWindowAttrib(source, GLFW_FOCUSED) == GLFW_TRUE;
        if (!owned) {
            decorated = glfwGetWindowAttrib(source, GLFW_DECORATED);
            floating = glfwGetWindowAttrib(source, GLFW_FLOATING);
        }
        window = source;
        monitor = sourceMonitor;
        restoreWidth = (int) request[4];
        restoreHeight = (int) request[5];
        restoreRefresh = (int) request[6];
        owned = true;
        glfwSetWindowAttrib(source, GLFW_DECORATED, GLFW_FALSE);

        try (MemoryStack frame = stackPush()) {
            IntBuffer monitorX = frame.mallocInt(1);
            IntBuffer monitorY = frame.mallocInt(1);
            glfwGetMonitorPos(sourceMonitor, monitorX, monitorY);

            // Borderless window at the monitor origin, one pixel taller than the desktop mode.
            glfwSetWindowMonitor(source, 0L, monitorX.get(0), monitorY.get(0),
                    restoreWidth, restoreHeight, GLFW_DONT_CARE);
            GLFWVidMode desktop = glfwGetVideoMode(sourceMonitor);
            if (desktop == null) throw new IllegalStateException("Desktop video mode is unavailable");
            glfwSetWindowPos(source, monitorX.get(0), monitorY.get(0));
            glfwSetWindowSize(source, desktop.width(), desktop.height() + 1);
            if (focused) glfwFocusWindow(source);
            ensureComposited(source);
        }
    }

    @Override
    public void close() {
        enabled = false;
        if (!owned) return;
        long source = window;
        long destination = monitor;
        owned = false;
        glfwSetWindowAttrib(source, GLFW_DECORATED, decorated);
        glfwSetWindowAttrib(source, GLFW_FLOATING, floating);
        PointerBuffer monitors = glfwGetMonitors();
        boolean available = false;
        if (monitors != null) {
            for (int index = 0; index < monitors.remaining(); index++) {
                if (monitors.get(index) == destination) available = true;
            }
        }
        if (available) {
            glfwSetWindowMonitor(source, destination, 0, 0,
                    restoreWidth, restoreHeight, restoreRefresh);
        }
    }
}
