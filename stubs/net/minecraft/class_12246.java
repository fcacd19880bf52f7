// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.function.Supplier;

// An output target: the framebuffer a layer draws into.
public record class_12246(String name, Supplier<class_276> framebuffer) {
}
