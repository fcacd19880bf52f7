// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import java.util.Set;

// A tag key, holding its members.
public record class_6862<T>(String id, Set<T> members) {
}
