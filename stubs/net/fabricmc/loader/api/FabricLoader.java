// Stand-in for the host: Fabric Loader's type of this name, with only what Astra calls.
package net.fabricmc.loader.api;

import java.util.Optional;

// The loader of the stand-in game: Minecraft 1.21.11 under the intermediary names, and no other mod.
public interface FabricLoader {
	FabricLoader INSTANCE = new FabricLoader() { };
	static FabricLoader getInstance() { return INSTANCE; }
	default boolean isModLoaded(String id) { return id.equals("minecraft"); }
	default Optional<ModContainer> getModContainer(String id) { return isModLoaded(id) ? Optional.<ModContainer>of(() -> () -> () -> "1.21.11") : Optional.empty(); }
	default MappingResolver getMappingResolver() { return () -> "intermediary"; }
}
