package top1.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MenuSettingsTest extends GameTest {
	@Test
	void namedConfigsAreCreatedListedLoadedEditedAndDeleted() throws Exception {
		console("module enable TriggerBot");
		console("module setting TriggerBot reach 4.5");
		assertEquals("Created config: pvp (1 enabled modules, 1 setting overrides).", console("config create pvp"));
		console("module disable TriggerBot");
		assertEquals("Saved configs: pvp\nActive: default", console("config list"));
		assertEquals("Loaded config: pvp\nEnabled modules: TriggerBot", console("config load pvp"));
		assertEquals("4.5", MenuSettings.read(home.resolve(".astra/config.json")).values.get("TriggerBot.reach"));
		assertEquals("pvp", Files.readString(home.resolve(".astra/active-config.txt")));
		assertEquals("EDIT_FILE\t" + home.resolve(".astra/configs/pvp.json").toAbsolutePath(), console("config edit pvp"));
		assertEquals("Config names may use 1-40 letters, numbers, _ or -.", console("config create a/b"));
		assertTrue(console("config delete pvp").startsWith("Deleted config: pvp"));
		assertEquals("Config not found: pvp", console("config load pvp"));
	}

	@Test
	void clearResetsAndSavesButKeepsNamedConfigs() throws Exception {
		console("module enable ESP");
		console("config create keep");
		assertTrue(console("clear").startsWith("Session cleared."));
		assertTrue(MenuSettings.read(home.resolve(".astra/config.json")).enabledModules.isEmpty());
		assertEquals("Saved configs: keep\nActive: none", console("config list"));
	}

	@Test
	void legacySettingsAreUsedAndSavedToTheActiveFile() throws Exception {
		Bridge.command("stop");
		Path legacy = Files.createDirectories(home.resolve(".fable")).resolve("config.json");
		Files.writeString(legacy, "{\"enabledModules\":[\"Fullbright\"],\"values\":{\"ESP.range\":\"32\"}}");
		Bridge.command("start");
		assertTrue(console("status").contains("Enabled modules: HUD, Fullbright\n"));
		console("module enable ESP");
		MenuSettings saved = MenuSettings.read(home.resolve(".astra/config.json"));
		assertEquals("32", saved.values.get("ESP.range"));
		assertEquals("[Fullbright, ESP]", saved.enabledModules.toString());
	}

	@Test
	void unreadableSettingsDoNotStopTheStart() throws Exception {
		Bridge.command("stop");
		Files.writeString(Files.createDirectories(home.resolve(".astra")).resolve("config.json"), "{not json");
		Files.writeString(Files.createDirectories(home.resolve(".fable")).resolve("config.json"), "{\"enabledModules\":[\"Fullbright\"]}");
		Bridge.command("start");
		String status = console("status");
		assertTrue(status.startsWith("Session: connected to Minecraft 1.21.11"));
		assertTrue(status.contains("Enabled modules: HUD\n"), "a broken active file is not replaced by the legacy one");
	}
}
