// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A ping from the server.
public record class_2670(int parameter) implements class_2596 {
}
