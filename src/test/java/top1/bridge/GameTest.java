package top1.bridge;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

import top1.loader.AstraLoader;

/** A stand-in game with Astra started on it as the loader does, its events forwarded by the loader's own listeners. */
abstract class GameTest {
	static Instrumentation instrumentation;
	class_310 client;
	Path home;
	boolean detached;

	@BeforeEach
	void startAstra() throws Exception {
		home = Files.createTempDirectory("astra-home");
		System.setProperty("user.home", home.toString());
		client = Main.scene();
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
		GLFW.glfwDestroyWindow(client.method_22683().method_4490());
	}

	String console(String command) throws Exception {
		return Bridge.console(command);
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) client.tick();
	}

	void frame() {
		client.method_1523(true);
	}
}
