// Stand-in for the Baritone mod's API type of this name, with only what Astra calls.
package baritone.api;

public final class BaritoneAPI {
	private static final Settings SETTINGS = new Settings();
	private static final IBaritoneProvider PROVIDER = new IBaritoneProvider() {
		private final IBaritone primary = new IBaritone() {
			private final baritone.api.command.manager.ICommandManager commands = new baritone.api.command.manager.ICommandManager.Commands();
			public baritone.api.command.manager.ICommandManager getCommandManager() { return commands; }
		};
		public IBaritone getPrimaryBaritone() { return primary; }
	};
	public static Settings getSettings() { return SETTINGS; }
	public static IBaritoneProvider getProvider() { return PROVIDER; }
}
