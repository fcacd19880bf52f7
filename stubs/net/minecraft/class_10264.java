// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

public record class_10264(int comp_3223, class_10182 comp_3224, boolean onGround) implements class_2596 {
}
