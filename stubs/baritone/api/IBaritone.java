// Stand-in for the Baritone mod's API type of this name, with only what Astra calls.
package baritone.api;

import baritone.api.command.manager.ICommandManager;

public interface IBaritone {
	ICommandManager getCommandManager();
}
