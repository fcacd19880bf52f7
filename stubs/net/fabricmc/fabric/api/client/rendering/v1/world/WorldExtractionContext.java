// Stand-in for the host: Fabric API's type of this name, with only what Astra calls.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11658;
import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;

public interface WorldExtractionContext {
	class_761 worldRenderer();
	class_9779 tickCounter();
	class_4184 camera();
	class_11658 worldState();
}
