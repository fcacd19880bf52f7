// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

// A key press.
public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
}
