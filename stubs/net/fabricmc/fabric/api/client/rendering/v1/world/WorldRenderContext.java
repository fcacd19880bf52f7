// Stand-in for the host: Fabric API's type of this name, with only what Astra calls.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

public interface WorldRenderContext {
	class_4587 matrices();
	class_4597 consumers();
}
