// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30C;

// The game window: a real GLFW window with an OpenGL 3.3 core context.
public class class_1041 {
	private final long handle;
	private final int width, height;
	public class_1041(int width, int height) {
		if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		handle = GLFW.glfwCreateWindow(width, height, "Minecraft 1.21.11", 0, 0);
		if (handle == 0) throw new IllegalStateException("GLFW window could not be created");
		GLFW.glfwMakeContextCurrent(handle);
		GL.createCapabilities();
		GL30C.glBindVertexArray(GL30C.glGenVertexArrays());
		this.width = width;
		this.height = height;
	}
	public long method_4490() { return handle; }
	// Switches between windowed and fullscreen on the window's monitor.
	public void method_4500() {
		long monitor = GLFW.glfwGetWindowMonitor(handle);
		GLFW.glfwSetWindowMonitor(handle, monitor == 0 ? GLFW.glfwGetPrimaryMonitor() : 0, 0, 0, width, height, GLFW.GLFW_DONT_CARE);
	}
	public int method_4489() { return width; }
	public int method_4506() { return height; }
	public int method_4486() { return width / 2; }
	public int method_4502() { return height / 2; }
	public int method_4495() { return 2; }
}
