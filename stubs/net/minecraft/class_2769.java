// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A block state property.
public record class_2769<T extends Comparable<T>>(String name, Class<T> type) {
}
