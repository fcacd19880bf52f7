// Stand-in for the host: Fabric's type of this name, with only what Astra calls.
package net.fabricmc.fabric.api.client.rendering.v1.world;

public interface WorldRenderContext {
}
