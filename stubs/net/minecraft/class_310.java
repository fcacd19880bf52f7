// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import org.lwjgl.opengl.GL33C;

// The client: its game thread runs queued tasks each tick; each frame it extracts and renders the world,
// fires the HUD event and draws the open screen.
public class class_310 implements Executor {
	private static class_310 instance;
	public class_746 field_1724;
	public class_638 field_1687;
	public class_636 field_1761;
	public class_437 field_1755;
	public class_239 field_1765;
	public final class_315 field_1690 = new class_315();
	public final class_309 field_1774 = new class_309();
	public final class_757 field_1773 = new class_757();
	public final class_312 mouse = new class_312(this);
	public final class_761 worldRenderer = new class_761();
	private final class_1041 window;
	private final class_1060 textures = new class_1060();
	private final class_276 framebuffer;
	private final class_9779 tickCounter = new class_9779();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Thread thread = Thread.currentThread();
	private class_1297 cameraEntity;
	private class_634 networkHandler;
	private int useTicks, button = -1, frames, fps;
	private long second = System.nanoTime();

	public class_310(class_1041 window) { this.window = window; framebuffer = new class_6367("Main", window.method_4489(), window.method_4506(), true); instance = this; }
	public static class_310 method_1551() { return instance; }
	@Override public void execute(Runnable task) { if (Thread.currentThread() == thread) task.run(); else tasks.add(task); }
	public void join(class_638 world, class_746 player, class_634 handler) { field_1687 = world; field_1724 = player; networkHandler = handler; cameraEntity = player; field_1761 = new class_636(this); world.entities.add(0, player); }
	public class_634 method_1562() { return networkHandler; }
	public class_1041 method_22683() { return window; }
	public class_1060 method_1531() { return textures; }
	public class_276 method_1522() { return framebuffer; }
	public class_9779 method_61966() { return tickCounter; }
	public int method_47599() { return fps; }
	public boolean method_1569() { return true; }
	public class_1297 method_1560() { return cameraEntity; }
	public void method_1504(class_1297 entity) { cameraEntity = entity; }
	public void method_1507(class_437 screen) {
		if (field_1755 != null) field_1755.method_25432();
		field_1755 = screen;
		if (screen != null) { screen.init(this, window.method_4486(), window.method_4502()); class_304.method_1437(); }
	}

	// One game tick: tasks, input, the crosshair target, the entities, the movement packet, then the tick event.
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null;) task.run();
		if (networkHandler != null) networkHandler.method_48296().channel().runPendingTasks();
		if (field_1724 != null) {
			field_1761.method_2927();
			field_1773.method_3182();
			if (field_1755 == null) method_1508();
			useItem();
			field_1724.field_3913.method_3129();
			field_1724.method_6007();
			for (class_1297 entity : field_1687.entities) {
				entity.field_6014 = entity.method_23317(); entity.field_6036 = entity.method_23318(); entity.field_5969 = entity.method_23321();
				entity.field_6012++;
			}
			field_1724.ticksSinceAttack++;
			field_1765 = crosshairTarget();
			// A full position-and-look packet goes out every tick here, with collision always
			// false; the game sends one only when position or look changed or every 20 ticks, and
			// picks the smaller move packet types otherwise.
			networkHandler.method_52787(new class_2828.class_2830(field_1724.method_23317(), field_1724.method_23318(), field_1724.method_23321(),
					field_1724.method_36454(), field_1724.method_36455(), field_1724.method_24828(), false));
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	// One frame: mouse turn, camera, world extraction and render events, HUD event, open screen.
	public void method_1523(boolean tick) {
		if (System.nanoTime() - second >= 1_000_000_000L) { fps = frames; frames = 0; second = System.nanoTime(); }
		frames++;
		mouse.method_1606(0.05);
		framebuffer.method_1235(true);
		GL33C.glClearColor(.47f, .65f, 1f, 1f);
		GL33C.glClear(GL33C.GL_COLOR_BUFFER_BIT | GL33C.GL_DEPTH_BUFFER_BIT);
		GL33C.glEnable(GL33C.GL_BLEND);
		GL33C.glBlendFunc(GL33C.GL_SRC_ALPHA, GL33C.GL_ONE_MINUS_SRC_ALPHA);
		if (field_1687 != null && cameraEntity != null) {
			class_4184 camera = field_1773.method_19418();
			camera.method_19321(cameraEntity, 1);
			worldRenderer.renderScene(field_1687, camera.method_71156(), cameraEntity);
			class_11658 state = worldRenderer.extract(field_1687);
			WorldRenderEvents.END_EXTRACTION.invoker().endExtraction(new WorldExtractionContext() {
				public class_761 worldRenderer() { return worldRenderer; }
				public class_9779 tickCounter() { return tickCounter; }
				public class_4184 camera() { return camera; }
				public class_11658 worldState() { return state; }
			});
			class_4587 matrices = new class_4587();
			class_4597.class_4598 consumers = new class_4597.class_4598();
			WorldRenderContext context = new WorldRenderContext() {
				public class_4587 matrices() { return matrices; }
				public class_4597 consumers() { return consumers; }
			};
			worldRenderer.renderEntities(state, camera.method_71156());
			WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
			WorldRenderEvents.END_MAIN.invoker().endMain(context);
			int vertices = consumers.count();
			if (vertices > 0) field_1687.actions.add("world render " + vertices + " vertices");
			consumers.method_22993();
		}
		class_332 context = new class_332(this, new class_11246(), (int) mouse.x() / 2, (int) mouse.y() / 2);
		if (field_1724 != null) HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
		if (field_1755 != null) field_1755.method_25394(context, (int) mouse.x() / 2, (int) mouse.y() / 2, .05f);
		// The frame, drawn into the main framebuffer, is shown on the window.
		framebuffer.method_1235(false);
		GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, 0);
		GL33C.glBlitFramebuffer(0, 0, window.method_4489(), window.method_4506(), 0, 0, window.method_4489(), window.method_4506(), GL33C.GL_COLOR_BUFFER_BIT, GL33C.GL_NEAREST);
		GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, 0);
	}

	// Window input, as the game's keyboard and mouse handlers pass it on.
	public void onKey(int key, int scancode, int action, int mods) {
		if (field_1755 != null) {
			if (action != 0) field_1755.method_25404(new class_11908(key, scancode, mods));
			return;
		}
		class_304.method_1416(class_3675.method_15981("key.keyboard." + key), action != 0);
	}

	public void onChar(int codepoint, int mods) {
		if (field_1755 != null) field_1755.method_25400(new class_11905(codepoint, mods));
	}

	public void onMouseButton(int button, int action, int mods) {
		class_11909 click = new class_11909(mouse.x() / 2, mouse.y() / 2, button, mods);
		if (field_1755 == null) {
			class_304.method_1416(class_3675.method_15981("key.mouse." + button), action != 0);
			return;
		}
		this.button = action != 0 ? button : -1;
		if (action != 0) {
			if (ScreenMouseEvents.allowMouseClick(field_1755).invoker().allowMouseClick(field_1755, click)) field_1755.method_25402(click, false);
		} else if (ScreenMouseEvents.allowMouseRelease(field_1755).invoker().allowMouseRelease(field_1755, click)) {
			field_1755.method_25406(click);
		}
	}

	public void onCursorPos(double x, double y) {
		double dx = (x - mouse.x()) / 2, dy = (y - mouse.y()) / 2;
		mouse.onCursorPos(window.method_4490(), x, y);
		if (field_1755 == null || button < 0) return;
		class_11909 click = new class_11909(x / 2, y / 2, button, 0);
		if (ScreenMouseEvents.allowMouseDrag(field_1755).invoker().allowMouseDrag(field_1755, click, dx, dy)) field_1755.method_25403(click, dx, dy);
	}

	public void onScroll(double horizontal, double vertical) {
		if (field_1755 == null) return;
		double x = mouse.x() / 2, y = mouse.y() / 2;
		if (ScreenMouseEvents.allowMouseScroll(field_1755).invoker().allowMouseScroll(field_1755, x, y, horizontal, vertical)) field_1755.method_25401(x, y, horizontal, vertical);
	}

	private class_239 crosshairTarget() {
		class_243 eye = field_1724.method_33571(), look = field_1724.method_5828(1);
		class_239 block = field_1724.method_5745(field_1724.method_55754(), 1, false);
		// Entities are searched by stepping 0.05 blocks along the look vector up to the block hit,
		// or 3 blocks when the block cast gives field_1333, not by the box raycast the game uses.
		double best = block.method_17783() == class_239.class_240.field_1333 ? 3 * 3 : eye.method_1025(block.method_17784());
		class_239 target = block;
		for (class_1297 entity : field_1687.entities) {
			if (entity == field_1724) continue;
			class_238 box = entity.method_5829();
			for (double d = 0; d * d <= best; d += .05) {
				class_243 point = eye.method_1019(look.method_1021(d));
				if (point.field_1352 >= box.field_1323 && point.field_1352 <= box.field_1320 && point.field_1351 >= box.field_1322
						&& point.field_1351 <= box.field_1325 && point.field_1350 >= box.field_1321 && point.field_1350 <= box.field_1324) {
					best = d * d;
					target = new class_3966(entity, point);
					break;
				}
			}
		}
		return target;
	}

	private void method_1508() {
		while (field_1690.field_1822.method_1436()) method_1507(new class_465<>(field_1724.field_7512, field_1724.method_31548(), class_2561.method_43470("Inventory")));
		while (field_1690.field_1886.method_1436()) {
			if (field_1765 instanceof class_3966 hit) field_1761.method_2918(field_1724, hit.method_17782());
			field_1724.method_6104(class_1268.field_5808);
		}
		// Use fires on every tick the key is held here; the game waits a 4-tick cooldown between
		// uses and skips while an item is in use.
		if (field_1690.field_1904.method_1434()) method_1583();
	}

	private void method_1583() {
		if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
			if (field_1761.method_2896(field_1724, class_1268.field_5808, hit).method_23665()) field_1724.method_6104(class_1268.field_5808);
		} else if (field_1765 instanceof class_3966 hit) {
			UseEntityCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808, hit.method_17782(), hit);
		} else {
			UseItemCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808);
		}
	}

	// Holding use with food in hand eats it in 32 ticks.
	private void useItem() {
		class_1799 stack = field_1724.method_6047();
		if (!field_1690.field_1904.method_1434() || !stack.method_57826(class_9334.field_50075)) {
			if (useTicks > 0) field_1724.usingItem = false;
			useTicks = 0;
			return;
		}
		field_1724.usingItem = true;
		if (++useTicks < 32) return;
		useTicks = 0;
		field_1724.usingItem = false;
		stack.method_7939(stack.method_7947() - 1);
		// Every food adds 8 here, capped at 20; in the game the amount comes from the item's food
		// component.
		field_1724.method_7344().foodLevel = Math.min(20, field_1724.method_7344().foodLevel + 8);
		field_1687.actions.add("ate " + class_7923.field_41178.method_10221(stack.method_7909()));
	}
}
