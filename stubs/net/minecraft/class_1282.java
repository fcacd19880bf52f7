// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A damage source: the entity that dealt it and its direct source.
public record class_1282(class_1297 method_5529, class_1297 method_5526) {
}
