// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// The play-phase ping answer.
public record class_6374(int parameter) implements class_2596 {
}
