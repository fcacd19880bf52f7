// Stand-in for the host: the game's main class. It makes the client with its window, a small fixed scene, and runs
// the loop: 20 ticks a second, a frame each turn, and window input handed to the client.
package net.minecraft.client.main;

import static org.lwjgl.glfw.GLFW.*;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.class_1041;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;

public class Main {
	public static void main(String[] args) {
		class_310 client = scene();
		long window = client.method_22683().method_4490();
		long next = System.nanoTime();
		while (!glfwWindowShouldClose(window)) {
			glfwPollEvents();
			for (int ticks = 0; System.nanoTime() >= next && ticks < 10; ticks++, next += 50_000_000L) client.tick();
			client.method_1523(true);
			glfwSwapBuffers(window);
		}
		System.exit(0);
	}

	// A cobblestone floor, the player facing south, another player 2.5 blocks ahead, and the hotbar the modules use.
	public static class_310 scene() {
		return scene(new class_1041(1280, 720));
	}

	// The client on the window, its input joined to the window's callbacks, in a scene.
	public static class_310 scene(class_1041 window) {
		class_310 client = new class_310(window);
		long handle = window.method_4490();
		glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> client.onKey(key, scancode, action, mods));
		glfwSetCharModsCallback(handle, (w, codepoint, mods) -> client.onChar(codepoint, mods));
		glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> client.onMouseButton(button, action, mods));
		glfwSetCursorPosCallback(handle, (w, x, y) -> client.onCursorPos(x, y));
		glfwSetScrollCallback(handle, (w, horizontal, vertical) -> client.onScroll(horizontal, vertical));
		class_638 world = new class_638();
		for (int x = -8; x <= 8; x++) {
			for (int z = -8; z <= 8; z++) world.method_8501(new class_2338(x, 63, z), class_2246.field_10445.method_9564());
		}
		class_634 handler = new class_634(new class_2535());
		class_746 player = new class_746(world, new GameProfile(UUID.randomUUID(), "Player"), handler);
		player.method_5814(.5, 64, .5);
		client.join(world, player, handler);
		class_745 opponent = new class_745(world, new GameProfile(UUID.randomUUID(), "Opponent"));
		opponent.method_5814(.5, 64, 3);
		world.entities.add(opponent);
		class_1661 inventory = player.method_31548();
		class_1792[] hotbar = {class_1802.field_8802, class_1802.field_8288, class_1802.field_8301, class_1802.field_22395,
			class_1802.field_8801, class_1802.field_23141, class_1802.field_20412, class_1802.field_8176, class_1802.field_49814};
		for (int slot = 0; slot < hotbar.length; slot++) {
			inventory.method_5447(slot, new class_1799(hotbar[slot], hotbar[slot] == class_1802.field_8802 || hotbar[slot] == class_1802.field_8288
				|| hotbar[slot] == class_1802.field_49814 ? 1 : 64));
		}
		inventory.method_5447(40, new class_1799(class_1802.field_8288));
		for (int slot = 9; slot < 12; slot++) inventory.method_5447(slot, new class_1799(class_1802.field_8288));
		return client;
	}
}
