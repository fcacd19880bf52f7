// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A data component type.
public record class_9331<T>(String id) {
}
