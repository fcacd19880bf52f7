package top1.bridge;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;
import org.lwjgl.opengl.GL33C;

import top1.loader.AstraLoader;

/** A stand-in game with Astra started on it as the loader does, its events forwarded by the loader's own listeners. */
abstract class GameTest {
	static Instrumentation instrumentation;
	// One window, so one GL context, for every test: GL objects that Astra keeps live in it.
	static class_1041 window;
	class_310 client;
	Path home;
	boolean detached;

	@BeforeEach
	void startAstra() throws Exception {
		home = Files.createTempDirectory("astra-home");
		System.setProperty("user.home", home.toString());
		if (window == null) window = new class_1041(1280, 720);
		client = Main.scene(window);
		if (instrumentation == null) {
			instrumentation = ByteBuddyAgent.install();
			set("game", class_310.class.getClassLoader());
			set("bridge", Bridge.class);
			Method register = AstraLoader.class.getDeclaredMethod("registerEvents");
			register.setAccessible(true);
			register.invoke(null);
		}
		Bridge.command("start");
		Bridge.installFreeLookHooks(instrumentation);
		Bridge.installDestructHandler((Runnable) () -> detached = true);
	}

	private static void set(String name, Object value) throws ReflectiveOperationException {
		Field field = AstraLoader.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@AfterEach
	void stopAstra() throws Exception {
		Bridge.command("stop");
	}

	String console(String command) throws Exception {
		return Bridge.console(command);
	}

	// Holds an X key or mouse button down (or lets it go) in the game window, as a user would, and lets GLFW see it.
	void key(String name, boolean down) throws Exception {
		boolean button = name.startsWith("button");
		new ProcessBuilder("xdotool", button ? down ? "mousedown" : "mouseup" : down ? "keydown" : "keyup", "--window",
				Long.toString(GLFWNativeX11.glfwGetX11Window(window.method_4490())), button ? name.substring(6) : name)
				.inheritIO().start().waitFor();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			GLFW.glfwPollEvents();
		}
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) client.tick();
	}

	void frame() {
		client.method_1523(true);
	}

	// The window's pixels after a frame.
	ByteBuffer window() {
		frame();
		ByteBuffer pixels = BufferUtils.createByteBuffer(1280 * 720 * 4);
		GL33C.glReadPixels(0, 0, 1280, 720, GL33C.GL_RGBA, GL33C.GL_UNSIGNED_BYTE, pixels);
		return pixels;
	}

	static int differing(ByteBuffer a, ByteBuffer b) {
		int count = 0;
		for (int i = 0; i < a.capacity(); i += 4) if (a.getInt(i) != b.getInt(i)) count++;
		return count;
	}
}
