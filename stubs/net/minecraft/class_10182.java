// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A player position sent by the server.
public record class_10182(class_243 comp_3148, class_243 deltaMovement, float yaw, float pitch) {
}
