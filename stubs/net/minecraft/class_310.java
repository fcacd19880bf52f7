// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

// The client: its game thread runs queued tasks each tick.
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
	private final class_1041 window;
	private final class_1060 textures = new class_1060();
	private final class_276 framebuffer;
	private final class_9779 tickCounter = new class_9779();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Thread thread = Thread.currentThread();
	private class_1297 cameraEntity;
	private class_634 networkHandler;
	private int useTicks;

	public class_310(class_1041 window) { this.window = window; framebuffer = new class_6367("Main", window.method_4489(), window.method_4506(), true); instance = this; }
	public static class_310 method_1551() { return instance; }
	@Override public void execute(Runnable task) { if (Thread.currentThread() == thread) task.run(); else tasks.add(task); }
	public void join(class_638 world, class_746 player, class_634 handler) { field_1687 = world; field_1724 = player; networkHandler = handler; cameraEntity = player; field_1761 = new class_636(this); world.entities.add(0, player); }
	public class_634 method_1562() { return networkHandler; }
	public class_1041 method_22683() { return window; }
	public class_1060 method_1531() { return textures; }
	public class_276 method_1522() { return framebuffer; }
	public class_9779 method_61966() { return tickCounter; }
	public int method_47599() { return 20; }
	public boolean method_1569() { return true; }
	public class_1297 method_1560() { return cameraEntity; }
	public void method_1504(class_1297 entity) { cameraEntity = entity; }
	public void method_1507(class_437 screen) {
		if (field_1755 != null) field_1755.method_25432();
		field_1755 = screen;
		if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
	}

	// One game tick: tasks, input, the crosshair target, the entities.
	public void tick() {
		for (Runnable task; (task = tasks.poll()) != null;) task.run();
		if (networkHandler != null) networkHandler.method_48296().channel().runPendingTasks();
		if (field_1724 == null) return;
		if (field_1755 == null) method_1508();
		useItem();
		field_1724.field_3913.method_3129();
		for (class_1297 entity : field_1687.entities) {
			entity.field_6014 = entity.method_23317(); entity.field_6036 = entity.method_23318(); entity.field_5969 = entity.method_23321();
			entity.field_6012++;
		}
		field_1724.ticksSinceAttack++;
		field_1765 = crosshairTarget();
		networkHandler.method_52787(new class_2828.class_2830(field_1724.method_23317(), field_1724.method_23318(), field_1724.method_23321(),
				field_1724.method_36454(), field_1724.method_36455(), field_1724.method_24828(), false));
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
		field_1724.method_7344().foodLevel = Math.min(20, field_1724.method_7344().foodLevel + 8);
		field_1687.actions.add("ate " + class_7923.field_41178.method_10221(stack.method_7909()));
	}

	private class_239 crosshairTarget() {
		class_243 eye = field_1724.method_33571(), look = field_1724.method_5828(1);
		class_239 block = field_1724.method_5745(field_1724.method_55754(), 1, false);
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
		if (field_1690.field_1904.method_1434()) method_1583();
	}

	private void method_1583() {
		if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332
				&& field_1761.method_2896(field_1724, class_1268.field_5808, hit).method_23665()) {
			field_1724.method_6104(class_1268.field_5808);
		}
	}
}
