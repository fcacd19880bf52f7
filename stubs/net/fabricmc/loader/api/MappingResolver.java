// Stand-in for the host: Fabric Loader's type of this name, with only what Astra calls.
package net.fabricmc.loader.api;

public interface MappingResolver {
	String getCurrentRuntimeNamespace();
}
