// Stand-in for the host: Fabric Loader's type of this name, with only what Astra calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
	Version getVersion();
}
