// Stand-in for the Baritone mod's API type of this name, with only what Astra calls.
package baritone.api;

public interface IBaritoneProvider {
	IBaritone getPrimaryBaritone();
}
