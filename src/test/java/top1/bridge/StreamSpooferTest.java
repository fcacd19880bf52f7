package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class StreamSpooferTest extends GameTest {
	@Test
	void onLinuxItStaysDisabledAndSaysWhyInChat() throws Exception {
		assertEquals("Stream Spoofer disabled.", console("module enable Stream Spoofer"));
		assertTrue(client.field_1687.actions.stream().anyMatch(line -> line.startsWith(
				"message [Astra] Stream Spoofer disabled: Stream Spoofer requires Windows 10 2004+ or Windows 11")));
		assertTrue(console("stream status").contains("Windows 10 2004+ or Windows 11"));
	}

	@Test
	void frameHooksRunEachFrameAndAreRemovedOnStop() throws Exception {
		assertTrue(StreamFrameHooks.available());
		Runnable begin = (Runnable) System.getProperties().get("astra.stream.begin");
		AtomicInteger frames = new AtomicInteger();
		System.getProperties().put("astra.stream.begin", (Runnable) () -> { frames.incrementAndGet(); begin.run(); });
		frame();
		frame();
		assertEquals(2, frames.get());
		Bridge.command("stop");
		assertFalse(StreamFrameHooks.available());
		assertNull(System.getProperties().get("astra.stream.begin"));
		frame();
		assertEquals(2, frames.get());
		Bridge.command("start");
	}
}
