// Stand-in for the host: Fabric API's type of this name, with only what Astra and its loader use.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = Event.create(listeners -> (context, ticks) -> listeners.forEach(l -> l.onHudRender(context, ticks)));
	void onHudRender(class_332 context, class_9779 tickCounter);
}
