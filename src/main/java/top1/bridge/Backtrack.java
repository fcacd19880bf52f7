package top1.bridge;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_10264;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2670;
import net.minecraft.class_2684;
import net.minecraft.class_2824;
import net.minecraft.class_310;
import net.minecraft.class_6374;
import net.minecraft.class_7422;

final class Backtrack {
	private static final Field CHANNEL = field(class_2535.class, "field_11651");
	private static final Field ATTACK_ID =
		field(class_2824.class, "field_12870");
	private static final Field MOVE_ID =
		field(class_2684.class, "field_12310");
	private final ArrayDeque<Object> pending = new ArrayDeque<>();
	private volatile Channel channel;
	private volatile int targetId = -1;
	private volatile long until;
	private volatile int delayMs = 150;
	private volatile Position latest;
	private volatile boolean installed;
	private boolean draining;
	private final String handlerName =
		"astra-backtrack-" + Integer.toHexString(System.identityHashCode(this));

	record Position(int id, double x, double y, double z) {}

	private static Field field(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Missing Minecraft field " + name, exception);
		}
	}

	void tick(class_310 client, MenuSettings settings) {
		int configuredDelay;
		try {
			configuredDelay = Integer.parseInt(settings.values.getOrDefault("Backtrack.delayMs", "150"));
		} catch (NumberFormatException ignored) { configuredDelay = 150; }
		delayMs = Math.max(0, Math.min(2_000, configuredDelay));
		if (client.field_1687 == null || client.field_1724 == null || client.method_1562() == null) {
			reset();
			return;
		}
		class_2535 connection = client.method_1562().method_48296();
		try {
			Channel current = (Channel) CHANNEL.get(connection);
			if (current == null || !current.isActive()) {
				reset();
				return;
			}
			if (channel != current) {
				reset();
				channel = current;
				current.eventLoop().execute(() -> {
					if (channel != current || !current.isActive()) return;
					ChannelHandlerContext context = current.pipeline().context(connection);
					if (context == null) {
						System.err.println("[Astra] Backtrack: connection handler unavailable");
						return;
					}
					current.pipeline().addBefore(context.name(), handlerName, new Handler());
					installed = true;
				});
			}
			if (targetId >= 0 && latest == null) {
				int id = targetId;
				class_1297 captured = client.field_1687.method_8469(id);
				if (captured instanceof class_1657 player && player != client.field_1724) {
					class_243 position = player.method_43389().method_60933();
					current.eventLoop().execute(() -> {
						if (channel != current || targetId != id || latest != null) return;
						Position base = new Position(id, position.field_1352, position.field_1351, position.field_1350);
						for (Object packet : pending) {
							if (packet instanceof class_2684 move && move.method_22826()) base = advance(base, move);
						}
						latest = base;
					});
				}
			}
			if (System.nanoTime() > until) {
				targetId = -1;
				latest = null;
			}
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException("Cannot inspect connection", exception);
		}
	}

	private final class Handler extends ChannelDuplexHandler {
		@Override
		public void write(ChannelHandlerContext context, Object message, ChannelPromise promise) throws Exception {
			if (message instanceof class_2824 interact) {
				boolean[] attacked = new boolean[1];
				interact.method_34209(new class_2824.class_5908() {
					public void method_34218() { attacked[0] = true; }
					public void method_34219(class_1268 hand) {}
					public void method_34220(class_1268 hand, class_243 position) {}
				});
				if (attacked[0]) {
					int id = ATTACK_ID.getInt(interact);
					if (targetId != id) {
						if (!pending.isEmpty()) Backtrack.this.flush(context);
						latest = null;
					}
					targetId = id;
					until = System.nanoTime()
						+ TimeUnit.MILLISECONDS.toNanos(Math.max(750, delayMs));
				}
			}
			super.write(context, message, promise);
		}

		@Override
		public void channelRead(ChannelHandlerContext context, Object message) throws Exception {
			if (message instanceof class_2670 || message instanceof class_6374) {
				context.fireChannelRead(message);
			} else if (message instanceof class_10264 teleport
					&& teleport.comp_3223() == targetId) {
				class_243 position = teleport.comp_3224().comp_3148();
				latest = new Position(targetId, position.field_1352, position.field_1351, position.field_1350);
				if (targetId < 0 || System.nanoTime() >= until || delayMs <= 0
						|| pending.size() >= 512) {
					if (!pending.isEmpty()) Backtrack.this.flush(context);
					context.fireChannelRead(message);
				} else {
					pending.addLast(message);
					context.executor().schedule(
						() -> releaseOne(context, message),
						delayMs,
						TimeUnit.MILLISECONDS);
				}
			} else if (message instanceof class_2684 move && MOVE_ID.getInt(move) == targetId) {
				if (targetId < 0 || System.nanoTime() >= until || delayMs <= 0) {
					if (!pending.isEmpty()) Backtrack.this.flush(context);
					context.fireChannelRead(message);
					return;
				}
				Position current = latest;
				if (current != null && current.id == targetId && move.method_22826()) {
					latest = advance(current, move);
				}
				if (pending.size() >= 512) {
					Backtrack.this.flush(context);
					context.fireChannelRead(message);
					return;
				}
				pending.addLast(message);
				context.executor().schedule(
					() -> releaseOne(context, message),
					delayMs,
					TimeUnit.MILLISECONDS);
			} else {
				context.fireChannelRead(message);
			}
		}

		@Override
		public void channelInactive(ChannelHandlerContext context) throws Exception {
			Backtrack.this.flush(context);
			super.channelInactive(context);
		}

		@Override
		public void handlerRemoved(ChannelHandlerContext context) {
			Backtrack.this.flush(context);
			installed = false;
		}
	}

	private static Position advance(Position position, class_2684 move) {
		class_7422 movement = new class_7422();
		movement.method_43494(new class_243(
			position.x, position.y, position.z));
		class_243 result = movement.method_43489(
			move.method_36150(), move.method_36151(), move.method_36152());
		return new Position(position.id, result.field_1352, result.field_1351, result.field_1350);
	}

	private void releaseOne(ChannelHandlerContext context, Object message) {
		if (pending.peekFirst() != message && pending.contains(message)) {
			context.executor().schedule(() -> releaseOne(context, message), 5, TimeUnit.MILLISECONDS);
			return;
		}
		Object packet = pending.peekFirst() == message ? pending.pollFirst() : null;
		if (packet != null) {
			context.fireChannelRead(packet);
			context.fireChannelReadComplete();
		}
	}

	private void flush(ChannelHandlerContext context) {
		if (draining) return;
		draining = true;
		try {
			while (!pending.isEmpty()) context.fireChannelRead(pending.removeFirst());
			context.fireChannelReadComplete();
		} finally { draining = false; }
	}

	Position position() {
		return targetId >= 0 && System.nanoTime() < until ? latest : null;
	}

	void reset() {
		Channel current = channel;
		channel = null;
		targetId = -1;
		latest = null;
		until = 0;
		if (current != null) {
			current.eventLoop().execute(() -> {
				if (current.pipeline().context(handlerName) != null) current.pipeline().remove(handlerName);
				installed = false;
			});
		}
	}
}
