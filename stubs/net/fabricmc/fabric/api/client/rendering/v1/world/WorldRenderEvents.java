// Stand-in for the host: Fabric API's type of this name, with only what Astra and its loader use.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
	public static final Event<EndExtraction> END_EXTRACTION = Event.create(listeners -> context -> listeners.forEach(l -> l.endExtraction(context)));
	public static final Event<AfterEntities> AFTER_ENTITIES = Event.create(listeners -> context -> listeners.forEach(l -> l.afterEntities(context)));
	public static final Event<EndMain> END_MAIN = Event.create(listeners -> context -> listeners.forEach(l -> l.endMain(context)));
	public interface EndExtraction { void endExtraction(WorldExtractionContext context); }
	public interface AfterEntities { void afterEntities(WorldRenderContext context); }
	public interface EndMain { void endMain(WorldRenderContext context); }
}
