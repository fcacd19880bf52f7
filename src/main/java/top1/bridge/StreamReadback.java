package top1.bridge;

import static org.lwjgl.opengl.GL33C.*;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

final class StreamReadback implements AutoCloseable {
    private final int[] buffers = new int[2];
    private final long[] fences = new long[2];
    private final ArrayDeque<Integer> pending = new ArrayDeque<>();
    private int width;
    private int height;
    private int bytes;
    private long delivered;
    private long skipped;
    private long coalesced;

    void poll(Sink sink) {
        int ready = -1;
        while (!pending.isEmpty()) {
            int query = pending.peek();
            int state = glClientWaitSync(fences[query], 0, 0);
            if (state == GL_TIMEOUT_EXPIRED) break;
            if (state == GL_WAIT_FAILED) throw new IllegalStateException("Stream readback fence failed");
            glDeleteSync(fences[query]);
            fences[query] = 0;
            pending.remove();
            if (ready != -1) coalesced++;
            ready = query;
        }
        if (ready == -1) return;
        int previous = glGetInteger(GL_PIXEL_PACK_BUFFER_BINDING);
        try {
            glBindBuffer(GL_PIXEL_PACK_BUFFER, buffers[ready]);
            ByteBuffer data = glMapBufferRange(GL_PIXEL_PACK_BUFFER, 0, bytes, GL_MAP_READ_BIT);
            if (data == null) throw new IllegalStateException("Stream readback mapping failed");
            try {
                sink.accept(data, width, height);
            } finally {
                if (!glUnmapBuffer(GL_PIXEL_PACK_BUFFER)) {
                    throw new IllegalStateException("Stream readback data invalidated");
                }
            }
        } finally {
            glBindBuffer(GL_PIXEL_PACK_BUFFER, previous);
        }
        delivered++;
    }

    boolean submit(int frameWidth, int frameHeight) {
        if (frameWidth <= 0 || frameHeight <= 0) return false;
        if (width != frameWidth || height != frameHeight) {
            close();
            width = frameWidth;
            height = frameHeight;
            bytes = Math.multiplyExact(Math.multiplyExact(width, height), 4);
        }
        if (pending.size() == buffers.length) {
            skipped++;
            return false;
        }

        int index = fences[0] == 0 ? 0 : 1;
        int previous = glGetInteger(GL_PIXEL_PACK_BUFFER_BINDING);
        try {
            if (buffers[index] == 0) {
                buffers[index] = glGenBuffers();
                glBindBuffer(GL_PIXEL_PACK_BUFFER, buffers[index]);
                glBufferData(GL_PIXEL_PACK_BUFFER, bytes, GL_STREAM_READ);
            } else {
                glBindBuffer(GL_PIXEL_PACK_BUFFER, buffers[index]);
            }
            glReadPixels(0, 0, frameWidth, frameHeight, GL_BGRA, GL_UNSIGNED_BYTE, 0);
            fences[index] = glFenceSync(GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            if (fences[index] == 0) throw new IllegalStateException("Stream readback fence creation failed");
            pending.add(index);
            glFlush();
            return true;
        } finally {
            glBindBuffer(GL_PIXEL_PACK_BUFFER, previous);
        }
    }

    String status() {
        return "async readback=" + delivered + ", GPU-busy skips=" + skipped +
                ", stale frames dropped=" + coalesced;
    }

    @Override
    public void close() {
        pending.clear();
        for (int index = 0; index < buffers.length; index++) {
            if (fences[index] != 0) {
                glDeleteSync(fences[index]);
                fences[index] = 0;
            }
            if (buffers[index] != 0) {
                glDeleteBuffers(buffers[index]);
                buffers[index] = 0;
            }
        }
        bytes = 0;
        width = 0;
        height = 0;
    }

    interface Sink {
        void accept(ByteBuffer data, int width, int height);
    }
}
