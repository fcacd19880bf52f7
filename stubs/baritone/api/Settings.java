// Stand-in for the Baritone mod's API type of this name, with only what Astra calls.
package baritone.api;

public final class Settings {
	public final Setting<Boolean> allowBreak = new Setting<>(true), allowPlace = new Setting<>(true), allowSprint = new Setting<>(true),
			allowInventory = new Setting<>(false), autoTool = new Setting<>(true);

	public static final class Setting<T> {
		public T value;
		Setting(T value) { this.value = value; }
	}
}
