package top1.bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class MenuSettings {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	final Set<String> enabledModules = new LinkedHashSet<>();
	final Map<String, String> values = new LinkedHashMap<>();
	private final transient Path file;

	MenuSettings(Path file) {
		this.file = file;
	}

	static MenuSettings load(Path active, Path legacy) {
		// The legacy file is read only when there is no active file, never in place of a broken one.
		Path source = Files.exists(active) ? active : legacy;
		MenuSettings settings = new MenuSettings(active);
		if (Files.isRegularFile(source)) {
			try {
				settings.apply(read(source));
			} catch (IOException | RuntimeException failure) {
				System.err.println("[Astra] Could not read settings " + source + ": " + failure);
			}
		}
		return settings;
	}

	// Named configs used to be kept as presets/<name>.json beside the active file.
	static void migratePresets(Path active) throws IOException {
		Path presets = active.resolveSibling("presets");
		if (!Files.isDirectory(presets)) {
			return;
		}
		Path configs = Files.createDirectories(active.resolveSibling("configs"));
		try (var files = Files.list(presets)) {
			for (Path preset : files.filter(path -> path.getFileName().toString().endsWith(".json")).toList()) {
				Path target = configs.resolve(preset.getFileName().toString());
				if (!Files.exists(target)) {
					Files.move(preset, target);
				}
			}
		}
	}

	static MenuSettings read(Path path) throws IOException {
		MenuSettings settings = new MenuSettings(path);
		JsonObject json = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
		if (json.has("enabledModules")) {
			json.getAsJsonArray("enabledModules").forEach(name -> settings.enabledModules.add(name.getAsString()));
		}
		if (json.has("values")) {
			json.getAsJsonObject("values").entrySet().forEach(entry -> settings.values.put(entry.getKey(), entry.getValue().getAsString()));
		}
		return settings;
	}

	void save() throws IOException {
		saveAs(file);
	}

	void saveAs(Path target) throws IOException {
		Files.createDirectories(target.toAbsolutePath().getParent());
		Files.writeString(target, GSON.toJson(this), StandardCharsets.UTF_8);
	}

	void apply(MenuSettings other) {
		enabledModules.clear();
		enabledModules.addAll(other.enabledModules);
		values.clear();
		values.putAll(other.values);
	}
}
