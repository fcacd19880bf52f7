// Stand-in for the Baritone mod's API type of this name, with only what Astra calls.
package baritone.api.command.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public interface ICommandManager {
	boolean execute(String command);
	Stream<String> tabComplete(String prefix);

	// Knows a few commands by name; what it ran is kept for tests to read.
	final class Commands implements ICommandManager {
		private static final List<String> NAMES = List.of("help", "goto", "mine", "stop", "follow", "set");
		public static final List<String> EXECUTED = new ArrayList<>();
		public boolean execute(String command) {
			if (!NAMES.contains(command.split(" ")[0])) return false;
			EXECUTED.add(command);
			return true;
		}
		public Stream<String> tabComplete(String prefix) { return NAMES.stream().filter(name -> name.startsWith(prefix)); }
	}
}
