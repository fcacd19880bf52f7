package top1.bridge;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2535;
import net.minecraft.class_2828;
import net.minecraft.class_310;

final class FakeLag {
	private static final Field CHANNEL;
	static {
		try {
			CHANNEL = class_2535.class.getDeclaredField("field_11651");
			CHANNEL.setAccessible(true);
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Missing Minecraft field field_11651", exception);
		}
	}

	private final ArrayDeque<Held> held = new ArrayDeque<>();
	private volatile Channel channel;
	private volatile int delayMs = 100;
	private final String handlerName =
		"astra-fake-lag-" + Integer.toHexString(System.identityHashCode(this));

	private record Held(Object packet, ChannelPromise promise, long due) {}

	void tick(class_310 client, MenuSettings settings) {
		int configuredDelay;
		try {
			configuredDelay = Integer.parseInt(settings.values.getOrDefault("Fake Lag.delayMs", "100"));
		} catch (NumberFormatException ignored) { configuredDelay = 100; }
		delayMs = Math.clamp(configuredDelay, 0, 5_000);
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
			if (channel == current) return;
			reset();
			channel = current;
			current.eventLoop().execute(() -> {
				if (channel != current || !current.isActive()) return;
				ChannelHandlerContext context = current.pipeline().context(connection);
				if (context == null) {
					System.err.println("[Astra] Fake Lag: connection handler unavailable");
					return;
				}
				current.pipeline().addBefore(context.name(), handlerName, new Handler());
			});
		} catch (IllegalAccessException exception) {
			throw new IllegalStateException("Cannot inspect connection", exception);
		}
	}

	private final class Handler extends ChannelDuplexHandler {
		@Override
		public void write(ChannelHandlerContext context, Object message, ChannelPromise promise) throws Exception {
			if (!(message instanceof class_2828)) {
				super.write(context, message, promise);
				return;
			}
			long delay = delayMs;
			held.addLast(new Held(message, promise, System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delay)));
			context.executor().schedule(() -> release(context, false), delay, TimeUnit.MILLISECONDS);
		}

		@Override
		public void handlerRemoved(ChannelHandlerContext context) {
			release(context, true);
		}
	}

	// Lets out, in order, every held packet whose time has come (all of them when the handler goes).
	private void release(ChannelHandlerContext context, boolean all) {
		boolean released = false;
		while (!held.isEmpty() && (all || held.peekFirst().due() - System.nanoTime() <= 0)) {
			Held packet = held.pollFirst();
			context.write(packet.packet(), packet.promise());
			released = true;
		}
		if (released) context.flush();
	}

	void reset() {
		Channel current = channel;
		channel = null;
		if (current != null) {
			current.eventLoop().execute(() -> {
				if (current.pipeline().context(handlerName) != null) current.pipeline().remove(handlerName);
			});
		}
	}
}
