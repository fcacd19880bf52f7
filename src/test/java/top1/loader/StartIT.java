package top1.loader;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Starts the stand-in game with the loader agent, as the README's start command does, and types commands. */
class StartIT {
	private BufferedReader output;
	private PrintWriter input;

	private String answer(String command, String last) throws Exception {
		input.println(command);
		input.flush();
		StringBuilder lines = new StringBuilder();
		for (String line; (line = output.readLine()) != null; ) {
			lines.append(line).append('\n');
			if (line.contains(last)) return lines.toString();
		}
		throw new AssertionError("No answer to " + command + ":\n" + lines);
	}

	@Test
	void consoleRunsCommandsOnTheAttachedGame() throws Exception {
		Path home = Files.createTempDirectory("astra-start");
		Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-javaagent:target/astra-loader.jar=target/astra.jar",
				"-cp", "target/astra-host.jar" + java.io.File.pathSeparator + "target/lib/*", "net.minecraft.client.main.Main")
				.redirectErrorStream(true).start();
		try {
			output = new BufferedReader(new InputStreamReader(game.getInputStream()));
			input = new PrintWriter(game.getOutputStream());
			for (String line; !(line = output.readLine()).contains("Astra started."); ) {
				assertTrue(game.isAlive(), line);
			}
			assertTrue(answer("status", "Setting overrides").contains("Session: connected to Minecraft 1.21.11"));
			assertTrue(answer("module enable TriggerBot", "TriggerBot").contains("TriggerBot enabled."));
			assertTrue(answer("module list", "Destruct").contains("TriggerBot  [enabled]"));
			assertTrue(answer("module enable Nope", "Unknown").contains("Unknown module. Type module list."));
			assertTrue(answer("stop", "stopped").contains("Astra stopped."));
		} finally {
			game.destroy();
			game.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
