/*
 * Counts and logs the traffic of the client's live network connection while a
 * traffic-<pid>.enabled file exists in ~/.astra. tick runs on the client thread and checks at most
 * once per second, then adds two Netty handlers to the current channel's pipeline or removes them.
 * Those handlers run on the channel's event loop, add to LongAdder counters and offer one line per
 * packet to a bounded queue. A daemon writer thread appends queued lines to traffic-<pid>.log and
 * rewrites traffic-<pid>.stats about once a second. close removes the handlers and stops the
 * writer.
 */
package top1.bridge;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.class_2535;
import net.minecraft.class_310;

final class PacketTelemetry {
    /**
     * Paths include the process id, so clients running at the same time use separate files.
     */
    private final Path directory = Path.of(System.getProperty("user.home"), ".astra");
    private final String pid = Long.toString(ProcessHandle.current().pid());
    private final Path enabled = directory.resolve("traffic-" + pid + ".enabled");
    private final Path file = directory.resolve("traffic-" + pid + ".log");
    private final Path stats = directory.resolve("traffic-" + pid + ".stats");
    /**
     * Handler names include this instance's identity hash, so detach removes only the handlers
     * this instance added.
     */
    private final String handler = "astra-packets-" + Integer.toHexString(System.identityHashCode(this));
    private final String bytesHandler = handler + "-bytes";
    /**
     * When the 4,096 slots are full, record drops the line and counts it in dropped.
     */
    private final ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(4_096);
    private final LongAdder packetsIn = new LongAdder(), packetsOut = new LongAdder();
    private final LongAdder bytesIn = new LongAdder(), bytesOut = new LongAdder(), dropped = new LongAdder();
    /**
     * A daemon thread does not keep the JVM running at exit.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Astra telemetry writer"); thread.setDaemon(true); return thread;
    });
    /**
     * Written by the client thread and the event loop, and read by the writer thread, hence
     * volatile.
     */
    private volatile Channel channel;
    private volatile boolean running = true;
    private long nextCheck;
    /**
     * Stays null if the lookup fails, and tick then always detaches.
     */
    private Field channelField;

    PacketTelemetry() {
        try {
            channelField = class_2535.class.getDeclaredField("field_11651");
            channelField.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            System.err.println("[Astra] Packet telemetry unavailable: " + exception);
        }
        // The writer starts even when the field lookup failed; it can still write stats.
        writer.execute(this::writeLoop);
    }

    private void writeLoop() {
        long lastStatsWrite = 0;
        // After running turns false, the loop keeps draining until the queue is empty, so already
        // queued lines still reach the log.
        while (running || !queue.isEmpty()) {
            try {
                String first = queue.poll(250, TimeUnit.MILLISECONDS);
                if (first != null) {
                    StringBuilder batch = new StringBuilder(first);
                    // Together with the first line, each write carries at most 256 lines.
                    for (int i = 0; i < 255; i++) {
                        String next = queue.poll(); if (next == null) break; batch.append(next);
                    }
                    Files.createDirectories(directory);
                    // A log past 4 MiB is emptied before the next batch is appended, which keeps
                    // its size near that limit.
                    if (Files.exists(file) && Files.size(file) > 4 * 1_048_576) {
                        Files.writeString(file, "", StandardCharsets.UTF_8, StandardOpenOption.TRUNCATE_EXISTING);
                    }
                    Files.writeString(file, batch, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                // Stats are written only while the enabled file exists, and at least one second
                // apart. The check follows each poll, so a write can come up to about 250 ms late.
                if (Files.exists(enabled) && System.nanoTime() - lastStatsWrite >= TimeUnit.SECONDS.toNanos(1)) {
                    lastStatsWrite = System.nanoTime();
                    Files.createDirectories(directory);
                    Runtime runtime = Runtime.getRuntime();
                    String text = "timestamp=" + System.currentTimeMillis()
                            + "\nconnected=" + (channel != null && channel.isActive())
                            + "\ninPackets=" + packetsIn.sum() + "\noutPackets=" + packetsOut.sum()
                            + "\ninBytes=" + bytesIn.sum() + "\noutBytes=" + bytesOut.sum()
                            + "\ndropped=" + dropped.sum()
                            + "\nheapUsed=" + (runtime.totalMemory() - runtime.freeMemory())
                            + "\nheapMax=" + runtime.maxMemory()
                            + "\nthreads=" + Thread.activeCount() + '\n';
                    // Writing to a temporary file and then moving it means readers never see a
                    // half-written stats file; if atomic moves are unsupported, a plain replace is
                    // used.
                    Path temporary = stats.resolveSibling(stats.getFileName() + ".tmp");
                    Files.writeString(temporary, text, StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                    try {
                        Files.move(temporary, stats, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                    } catch (AtomicMoveNotSupportedException ignored) {
                        Files.move(temporary, stats, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (InterruptedException exception) {
                // An interrupt ends the loop at once, and lines still queued are lost.
                Thread.currentThread().interrupt(); return;
            } catch (Exception exception) {
                // Any other failure stops new lines from being queued; the loop ends once the
                // remaining queue has been polled.
                System.err.println("[Astra] Packet telemetry write failed: " + exception); running = false;
            }
        }
    }

    void tick(class_310 MC) {
        if (System.nanoTime() < nextCheck) return;
        nextCheck = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        // A missing enabled file, a failed field lookup, or a missing world or network handler
        // removes any installed handlers.
        if (!Files.exists(enabled) || channelField == null || MC.field_1687 == null || MC.method_1562() == null) {
            detach(); return;
        }
        try {
            class_2535 connection = MC.method_1562().method_48296();
            Channel liveChannel = (Channel) channelField.get(connection);
            if (liveChannel == channel) return;
            detach();
            // An inactive new channel leaves channel null, so the next check tries again.
            if (liveChannel == null || !liveChannel.isActive()) return;
            channel = liveChannel;
            // The pipeline is changed on the channel's own event loop. The task checks channel
            // again because a detach or a newer channel may have replaced it before the task runs.
            liveChannel.eventLoop().execute(() -> {
                if (channel != liveChannel || !liveChannel.isActive()) return;
                // The connection object is itself a pipeline handler, and its context supplies the
                // name to insert before.
                ChannelHandlerContext networkHandler = liveChannel.pipeline().context(connection);
                if (networkHandler == null) { System.err.println("[Astra] Packet telemetry: network handler not found"); channel = null; return; }
                try {
                    // At the head of the pipeline, nearest the socket, messages are still encoded
                    // ByteBufs, so their readable bytes are counted.
                    liveChannel.pipeline().addFirst(bytesHandler, new ChannelDuplexHandler() {
                        @Override public void channelRead(ChannelHandlerContext ctx, Object message) throws Exception {
                            if (message instanceof ByteBuf buffer) bytesIn.add(buffer.readableBytes());
                            super.channelRead(ctx, message);
                        }
                        @Override public void write(ChannelHandlerContext ctx, Object message, ChannelPromise promise) throws Exception {
                            if (message instanceof ByteBuf buffer) bytesOut.add(buffer.readableBytes());
                            super.write(ctx, message, promise);
                        }
                    });
                    // Placed just before the connection's handler, this handler sees decoded
                    // packet objects; each one is counted and logged by class name.
                    liveChannel.pipeline().addBefore(networkHandler.name(), handler, new ChannelDuplexHandler() {
                        @Override public void channelRead(ChannelHandlerContext ctx, Object message) throws Exception {
                            packetsIn.increment(); record("IN", message); super.channelRead(ctx, message);
                        }
                        @Override public void write(ChannelHandlerContext ctx, Object message, ChannelPromise promise) throws Exception {
                            packetsOut.increment(); record("OUT", message); super.write(ctx, message, promise);
                        }
                    });
                } catch (RuntimeException exception) {
                    System.err.println("[Astra] Packet telemetry install failed: " + exception);
                    // detach removes whichever of the two handlers was actually added.
                    detach();
                }
            });
        } catch (ReflectiveOperationException | RuntimeException exception) {
            System.err.println("[Astra] Packet telemetry failed: " + exception);
        }
    }

    private void record(String direction, Object message) {
        // The offer never blocks the event loop. Each line is "<instant> <direction> <class
        // name>", and once running is false nothing more is queued.
        if (running && !queue.offer(Instant.now() + " " + direction + " " + message.getClass().getName() + '\n')) dropped.increment();
    }

    private void detach() {
        // channel is cleared first, so an install task still pending sees the mismatch and does
        // nothing.
        Channel removed = channel; channel = null;
        if (removed != null) removed.eventLoop().execute(() -> {
            // Each handler is checked before removal, because the install task may not have run or
            // may have failed partway.
            if (removed.pipeline().context(handler) != null) removed.pipeline().remove(handler);
            if (removed.pipeline().context(bytesHandler) != null) removed.pipeline().remove(bytesHandler);
        });
    }

    /**
     * shutdown does not wait; the daemon writer drains the queue only if the JVM stays alive long
     * enough.
     */
    void close() { detach(); running = false; writer.shutdown(); }
}
