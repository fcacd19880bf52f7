package top1.bridge;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import net.minecraft.class_1268;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2663;
import net.minecraft.class_2761;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2868;
import net.minecraft.class_2879;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;

final class DTapPacketLog {
	private static final Field CHANNEL = findChannel();
	private static final Field ATTACK_ID = findAttackId();
	private final IntConsumer onAttack;

	private final Runnable onTotemPop;
	private final String name = "astra-dtap-log-" + Integer.toHexString(System.identityHashCode(this));
	private volatile Channel channel;
	private volatile long logUntil;
	private volatile double estimatedTps = Double.NaN;
	private volatile long lastTimePacketNanos;

	private long lastWorldTime;
	private volatile float rotationYaw;
	private volatile float rotationPitch;
	private volatile boolean rotationRequested;
	private volatile boolean rotationSent;
	private volatile float lastYaw = Float.NaN;
	private volatile float lastPitch = Float.NaN;

	DTapPacketLog(IntConsumer onAttack) {
		this(onAttack, () -> {});
	}

	DTapPacketLog(IntConsumer onAttack, Runnable onTotemPop) {
		this.onAttack = onAttack;
		this.onTotemPop = onTotemPop;
	}

	private static Field findAttackId() {
		try {
			Field field = class_2824.class.getDeclaredField("field_12870");
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Cannot find attack entity ID", exception);
		}
	}

	private static Field findChannel() {
		try {
			Field field = class_2535.class.getDeclaredField("field_11651");
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException exception) {
			throw new IllegalStateException("Cannot find Minecraft network channel", exception);
		}
	}

	void attach(class_310 client) {
		if (client.field_1687 == null || client.method_1562() == null) {
			close();
			return;
		}
		try {
			class_2535 connection = client.method_1562().method_48296();
			Channel active = (Channel)CHANNEL.get(connection);
			if (active == channel) return;
			close();
			if (active == null || !active.isActive()) return;

			channel = active;
			active.eventLoop().execute(() -> {
				if (channel != active || !active.isActive()) return;
				ChannelHandlerContext context = active.pipeline().context(connection);
				if (context == null) {
					System.err.println("[Astra D-Tap debug] Network handler not found");
					return;
				}
				active.pipeline().addBefore(context.name(), name, new ChannelDuplexHandler() {
					@Override
					public void channelRead(ChannelHandlerContext channelContext, Object packet) throws Exception {
						if (packet instanceof class_2761 timePacket) {
							long now = System.nanoTime();
							long worldTime = timePacket.comp_3219();
							long worldDelta = worldTime - lastWorldTime;
							if (lastTimePacketNanos != 0 && worldDelta > 0 && worldDelta <= 200) {
								double sample = worldDelta * 1_000_000_000D / (now - lastTimePacketNanos);
								if (Double.isFinite(sample) && sample >= 1 && sample <= 30) {
									estimatedTps = Double.isNaN(estimatedTps)
										? Math.min(sample, 20)
										: estimatedTps * .75 + Math.min(sample, 20) * .25;
								}
							}
							lastWorldTime = worldTime;
							lastTimePacketNanos = now;
						}
						super.channelRead(channelContext, packet);
						if (packet instanceof class_2663 status && status.method_11470() == 35) {
							class_638 world = client.field_1687;
							client.execute(() -> {
								if (channel == active && client.field_1687 == world && world != null
									&& client.field_1724 != null && status.method_11469(world) == client.field_1724) {
									onTotemPop.run();
								}
							});
						}
					}

					@Override
					public void write(ChannelHandlerContext channelContext, Object packet, ChannelPromise promise) throws Exception {
						if (rotationRequested && !rotationSent && packet instanceof class_2828 position) {
							packet = position.method_36171()
								? new class_2828.class_2830(position.method_12269(0), position.method_12268(0),
									position.method_12274(0), rotationYaw, rotationPitch,
									position.method_12273(), position.method_61225())
								: new class_2828.class_2831(rotationYaw, rotationPitch,
									position.method_12273(), position.method_61225());
							rotationSent = true;
						}
						if (packet instanceof class_2828 position && position.method_36172()) {
							lastYaw = position.method_12271(0);
							lastPitch = position.method_12270(0);
						}
						if (packet instanceof class_2824 interact) {
							boolean[] attacked = {false};
							interact.method_34209(new class_2824.class_5908() {
								public void method_34218() { attacked[0] = true; }
								public void method_34219(class_1268 hand) {}
								public void method_34220(class_1268 hand, class_243 hit) {}
							});
							if (attacked[0]) {
								int entityId = ATTACK_ID.getInt(interact);
								client.execute(() -> onAttack.accept(entityId));
							}
						}
						if (System.nanoTime() < logUntil) {
							String description = describe(packet);
							if (description != null) System.out.println("[Astra D-Tap debug] OUT " + description);
						}
						super.write(channelContext, packet, promise);
					}
				});
			});
		} catch (ReflectiveOperationException | RuntimeException exception) {
			System.err.println("[Astra D-Tap debug] Cannot attach packet logger: " + exception);
		}
	}

	void begin() {
		logUntil = System.nanoTime() + TimeUnit.SECONDS.toNanos(4);
	}

	void requestRotation(float yaw, float pitch) {
		rotationYaw = yaw;
		rotationPitch = pitch;
		rotationSent = false;
		rotationRequested = true;
	}

	boolean rotationSent() {
		return rotationSent;
	}

	boolean rotationMatches(float yaw, float pitch) {
		return Float.isFinite(lastYaw) && Math.abs(class_3532.method_15393(yaw - lastYaw)) < .1F
			&& Math.abs(pitch - lastPitch) < .1F;
	}

	void clearRotation() {
		rotationRequested = false;
		rotationSent = false;
	}

	double estimatedTps() {
		return lastTimePacketNanos != 0 && System.nanoTime() - lastTimePacketNanos < TimeUnit.SECONDS.toNanos(10)
			? estimatedTps : Double.NaN;
	}

	private static String describe(Object packet) {
		if (packet instanceof class_2868 heldSlot) return "held-slot slot=" + heldSlot.method_12442();
		if (packet instanceof class_2885 place) {
			return "use-block hand=" + place.method_12546()
				+ " block=" + place.method_12543().method_17777()
				+ " face=" + place.method_12543().method_17780()
				+ " sequence=" + place.method_42080();
		}
		if (packet instanceof class_2824) return "interact-entity";
		if (packet instanceof class_2879 swing) return "swing hand=" + swing.method_12512();
		if (packet instanceof class_2828 look && look.method_36172()) {
			return "movement-look yaw=" + look.method_12271(0) + " pitch=" + look.method_12270(0);
		}
		return null;
	}

	void close() {
		clearRotation();
		lastYaw = lastPitch = Float.NaN;
		Channel active = channel;
		channel = null;
		logUntil = 0;
		estimatedTps = Double.NaN;
		lastTimePacketNanos = 0;
		lastWorldTime = 0;
		if (active != null) {
			active.eventLoop().execute(() -> {
				if (active.pipeline().context(name) != null) active.pipeline().remove(name);
			});
		}
	}
}
