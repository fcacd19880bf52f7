package top1.bridge;

import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

public final class Bridge {
	private static volatile boolean active;
	private static PacketTelemetry telemetry;
	private static ModuleManager modules;
	private static SilentTotemHooks silentTotemHooks;
	static StreamSpoofer stream;
	private static StreamFrameHooks streamHooks;
	private static MenuSettings settings;
	private static String loadedConfig = "none";
	private static boolean menuKeyDown;
	private static volatile Runnable destructHandler;
	static final EspDiagnostics ESP_DIAGNOSTICS = new EspDiagnostics();
	private static AstraHud hud;
	private static Path configHome() {
		return Path.of(System.getProperty("user.home"), ".astra");
	}

	private static Path activeFile() {
		return configHome().resolve("config.json");
	}

	private static Path configFile(String name) {
		return configHome().resolve("configs").resolve(name + ".json");
	}

	private static boolean validName(String name) {
		return name.matches("[A-Za-z0-9_-]{1,40}");
	}
	public static int apiVersion() {
		return 12;
	}
	public static boolean isActive() {
		return active;
	}
	public static void installDestructHandler(Object handler) {
		destructHandler = (Runnable) handler;
	}
	private static void start() throws IOException {
		if (active) {
			return;
		}

		Path home = Path.of(System.getProperty("user.home"));
		MenuSettings.migratePresets(activeFile());
		settings = MenuSettings.load(activeFile(), home.resolve(".fable").resolve("config.json"));
		modules = new ModuleManager(settings);
		stream = new StreamSpoofer();
		Path activeMarker = configHome().resolve("active-config.txt");
		loadedConfig = Files.isRegularFile(activeMarker)
				? Files.readString(activeMarker).strip()
				: "default";
		active = true;
		logEspSettings();
	}
	public static void installFreeLookHooks(Object raw) {
		if (modules == null) {
			return;
		}

		try {
			streamHooks = new StreamFrameHooks();
			streamHooks.install((Instrumentation) raw);
		} catch (Exception | LinkageError failure) {
			System.err.println("[Astra] Stream Spoofer hooks unavailable: " + failure);
		}

		try {
			modules.orbit.install((Instrumentation) raw, settings, modules);
		} catch (Exception | LinkageError failure) {
			System.err.println("[Astra] Free Look hooks unavailable: " + failure);
			failure.printStackTrace(System.err);
		}
		try {
			if (silentTotemHooks == null) {
				// Only keep the hooks once installation has succeeded.
				SilentTotemHooks hooks = new SilentTotemHooks();
				hooks.install((Instrumentation) raw, () -> {
					ModuleManager current = modules;
					return active && current != null && current.silentTotemInputLocked();
				});
				silentTotemHooks = hooks;
			}
			modules.silentTotemHooksAvailable(silentTotemHooks.available());
		} catch (Exception | LinkageError failure) {
			modules.silentTotemHooksAvailable(false);
			System.err.println("[Astra] Silent Totem input hooks unavailable: " + failure);
			failure.printStackTrace(System.err);
		}
	}

	private static void stop() {
		active = false;
		if (telemetry != null) {
			telemetry.close();
			telemetry = null;
		}
		if (hud != null) {
			hud.close();
			hud = null;
		}

		if (stream != null) {
			stream.close();
		}
		if (streamHooks != null) {
			streamHooks.close();
			streamHooks = null;
		}
		class_310 client = class_310.method_1551();
		if (client != null) {
			closeAstraScreen(client);
		}
		menuKeyDown = false;
		ModuleManager old = modules;
		modules = null;
		if (old != null) {
			old.reset();
		}
		if (silentTotemHooks != null) {
			silentTotemHooks.close();
			silentTotemHooks = null;
		}
		settings = null;
		destructHandler = null;
		loadedConfig = "none";
		if (Bridge.class.getClassLoader() instanceof URLClassLoader loader) {
			try {
				loader.close();
			} catch (IOException exception) {
				throw new IllegalStateException("Could not close payload loader", exception);
			}
		}
	}
	public static void onClientTick(Object rawContext) {
		ModuleManager active = modules;
		if (!Bridge.active || active == null) {
			return;
		}
		if (active.destructRequested()) {
			destruct();
			return;
		}
		class_310 minecraft = (class_310) rawContext;
		if (telemetry == null) {
			telemetry = new PacketTelemetry();
		}
		telemetry.tick(minecraft);
		int keyCode;
		try {
			keyCode = Integer.parseInt(settings.values.getOrDefault("Theme.menuKey", "344"));
		} catch (NumberFormatException exception) {
			keyCode = GLFW.GLFW_KEY_RIGHT_SHIFT;
		}
		if (keyCode < GLFW.GLFW_KEY_SPACE || keyCode > GLFW.GLFW_KEY_LAST) {
			keyCode = GLFW.GLFW_KEY_RIGHT_SHIFT;
		}
		boolean menuKey = GLFW.glfwGetKey(minecraft.method_22683().method_4490(), keyCode) == GLFW.GLFW_PRESS;
		if (menuKey && !menuKeyDown) {
			if (minecraft.field_1755 instanceof LoadedGuiScreen screen) {
				screen.requestClose();
			} else if (minecraft.field_1755 instanceof HudEditorScreen editor) {
				editor.method_25419();
			} else if (minecraft.field_1755 == null) {
				minecraft.method_1507(new LoadedGuiScreen(active, settings, () -> {
					try {
						saveSettings();
					} catch (IOException exception) {
						System.err.println("[Astra] Failed to save settings: " + exception);
					}
				}));
			}
		}
		menuKeyDown = menuKey;
		active.tick(minecraft);
		if (active.destructRequested()) {
			destruct();
		}
	}

	private static void destruct() {
		Runnable handler = destructHandler;
		try {
			saveSettings();
		} catch (IOException save) {
			System.err.println("[Astra] Could not save before Destruct: " + save);
			return;
		} finally {
			try {
				stop();
			} finally {
				if (handler != null) {
					handler.run();
				}
			}
		}
	}
	static boolean streamProtected() {
		return active && modules != null && modules.enabled("Stream Spoofer") && stream != null && stream.ready();
	}
	static void beginStreamFrame() {
		if (stream != null) {
			stream.begin(active && modules != null && modules.enabled("Stream Spoofer"));
		}
	}
	static void endStreamFrame() {
		if (stream != null) {
			stream.end();
		}
	}
	static void streamUnavailable(String reason) {
		if (settings == null) {
			return;
		}
		settings.enabledModules.remove("Stream Spoofer");
		try {
			saveSettings();
		} catch (IOException error) {
			System.err.println("[Astra] Could not save Stream Spoofer recovery: " + error);
		}
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470(
					"[Astra] Stream Spoofer disabled: " + reason
					+ ". GUI is visible normally; capture exclusion is off."), false);
		}
	}

	private static void closeAstraScreen(class_310 client) {
		if (client.field_1755 instanceof LoadedGuiScreen || client.field_1755 instanceof HudEditorScreen) {
			client.method_1507(null);
		}
	}

	private static boolean showWorldOverlay(class_310 client) {
		return client.field_1755 == null || client.field_1755 instanceof class_408;
	}

	public static void onHudRender(Object rawContext) {
		ModuleManager active = modules;
		if (!Bridge.active || active == null
				|| !(rawContext instanceof class_332 graphics)) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || !showWorldOverlay(client)) {
			return;
		}
		if (active.enabled("ESP")) {
			ESP_DIAGNOSTICS.stage("HUD render callback");
		}
		if (hud == null) {
			hud = new AstraHud();
		}
		hud.draw(graphics, client, active, settings);
	}

	static Map<HudLayout.Widget, HudLayout.Bounds> drawHudEditor(
			class_332 graphics, class_310 client, ModuleManager active,
			MenuSettings settings, HudLayout.Widget selected, int mouseX, int mouseY) {
		if (hud == null) {
			hud = new AstraHud();
		}
		return hud.drawEditor(graphics, client, active, settings, selected, mouseX, mouseY);
	}
	public static void onWorldRender(Object rawContext) {
		ModuleManager active = modules;
		if (Bridge.active && active != null) {
			active.render(rawContext);
		}
	}
	public static void captureEspMask() {
		ModuleManager active = modules;
		if (!Bridge.active || active == null) {
			return;
		}
		active.finishTerrain();
		EspHalo.Options options = active.espEffects();
		if (options == null) {
			if (ESP_DIAGNOSTICS.view() != EspDiagnostics.View.OFF) {
				ESP_DIAGNOSTICS.stage("capture skipped (no ESP mask requested)");
			}
			return;
		}
		ESP_DIAGNOSTICS.settings(loadedConfig, "Glow", options, true);
		class_310 client = class_310.method_1551();
		if (!showWorldOverlay(client)) {
			return;
		}
		if (hud == null) {
			hud = new AstraHud();
		}
		hud.captureEsp(client, options, active.espOutlineProvider());
	}

	private static void logEspSettings() {
		ESP_DIAGNOSTICS.settings(loadedConfig, "Glow", Esp.options(settings), modules.enabled("ESP"));
	}
	public static void onWorldExtraction(Object rawContext) {
		ModuleManager active = modules;
		if (Bridge.active && active != null) {
			if (active.enabled("ESP")) {
				ESP_DIAGNOSTICS.stage("world extraction callback");
			}
			active.extract(rawContext);
		}
	}
	public static boolean backPlace(Object player, Object hand) {
		return active && modules != null && modules.backPlace(player, hand);
	}
	public static boolean cancelVanillaAnchorUse(Object player, Object hitResult) {
		ModuleManager active = modules;
		return Bridge.active && active != null && active.cancelVanillaAnchorUse(player, hitResult);
	}
	public static boolean handleTotemHit(Object player, Object entity) {
		ModuleManager active = modules;
		return Bridge.active && active != null && active.totemHit(player, entity);
	}
	public static void command(String action) throws Exception {
		FabricLoader loader = FabricLoader.getInstance();
		String version = loader.getModContainer("minecraft").orElseThrow()
				.getMetadata().getVersion().getFriendlyString();
		String mappings = loader.getMappingResolver().getCurrentRuntimeNamespace();
		if (!version.equals("1.21.11") || !mappings.equals("intermediary")) {
			throw new IllegalStateException("Only Fabric Minecraft 1.21.11 intermediary runtime is supported");
		}
		Executor minecraft = class_310.method_1551();
		if (minecraft == null) {
			throw new IllegalStateException("Minecraft client is not initialized");
		}
		FutureTask<Void> task = new FutureTask<>(() -> {
			if (action.equals("start")) {
				start();
			} else if (action.equals("stop")) {
				stop();
			} else {
				throw new IllegalArgumentException("Unsupported command");
			}
			return null;
		});
		minecraft.execute(task);
		try {
			task.get(10, TimeUnit.SECONDS);
		} catch (TimeoutException exception) {
			task.cancel(false);
			throw new IllegalStateException("Game thread did not acknowledge within 10 seconds", exception);
		}
	}
	private static String moduleName(String input) {
		for (String candidate : ModuleManager.NAMES) {
			if (input.equalsIgnoreCase(candidate)
					|| input.regionMatches(true, 0, candidate, 0, candidate.length())
					&& input.length() > candidate.length()
					&& input.charAt(candidate.length()) == ' ') {
				return candidate;
			}
		}
		return null;
	}
	private static void saveSettings() throws IOException {
		if (loadedConfig.equals("none")) {
			loadedConfig = "default";
		}
		settings.save();
		if (validName(loadedConfig) && !loadedConfig.equals("default")
				&& !loadedConfig.equals("none")) {
			settings.saveAs(configFile(loadedConfig));
		}
	}
	private static String executeConsole(String command) throws Exception {
		if (!active || modules == null || settings == null) {
			return "No active Astra session.";
		}
		String value = command.strip();
		if (value.startsWith("/")) {
			value = value.substring(1).strip();
		}
		String lower = value.toLowerCase(Locale.ROOT);
		if (lower.equals("esp debug") || lower.startsWith("esp debug ")) {
			String argument = lower.substring("esp debug".length()).strip();
			logEspSettings();
			if (argument.isEmpty() || argument.equals("status")) {
				return ESP_DIAGNOSTICS.report();
			}
			if (argument.equals("capture")) {
				if (class_310.method_1551().field_1687 == null || !modules.enabled("ESP")) {
					return "ESP capture needs an open world and the ESP module enabled.";
				}
				Path frame = Files.createDirectories(configHome().resolve("esp-debug"))
						.resolve("esp-" + ESP_DIAGNOSTICS.view().name().toLowerCase(Locale.ROOT)
								+ "-" + UUID.randomUUID() + ".png");
				ESP_DIAGNOSTICS.requestCapture(frame);
				return "Capture queued for the next rendered ESP frame: " + frame;
			}
			try {
				ESP_DIAGNOSTICS.setView(EspDiagnostics.View.valueOf(argument.toUpperCase(Locale.ROOT)));
			} catch (IllegalArgumentException exception) {
				return "Usage: esp debug <on|off|mask|near|wide|composite|status|capture>";
			}
			return "ESP debug view: " + argument + ". Check Minecraft latest.log or run esp debug status.";
		}
		if (lower.equals("status")) {
			String enabled = ModuleManager.NAMES.stream().filter(modules::enabled).reduce((a, b) -> a + ", " + b).orElse("none");
			return "Session: connected to Minecraft 1.21.11\nPID: " + ProcessHandle.current().pid()
					+ "\nConfig: " + loadedConfig + "\nEnabled modules: " + enabled
					+ "\nAvailable modules: " + ModuleManager.NAMES.size()
					+ "\nSetting overrides: " + settings.values.size();
		}
		if (lower.equals("stream status")) {
			return stream.status();
		}
		if (lower.equals("clear")) {
			closeAstraScreen(class_310.method_1551());
			modules.reset();
			settings = new MenuSettings(activeFile());
			modules = new ModuleManager(settings);
			modules.silentTotemHooksAvailable(silentTotemHooks != null && silentTotemHooks.available());
			settings.save();
			Files.deleteIfExists(configHome().resolve("active-config.txt"));
			loadedConfig = "none";
			return "Session cleared. Gameplay modules are disabled and HUD settings reset. Saved named configs remain available.";
		}
		if (lower.equals("config") || lower.equals("config list")) {
			Path directory = configHome().resolve("configs");
			if (!Files.isDirectory(directory)) {
				return "No saved configs. Use config create <name>.";
			}
			try (var files = Files.list(directory)) {
				return "Saved configs: " + files.filter(Files::isRegularFile)
						.filter(path -> path.getFileName().toString().endsWith(".json"))
						.map(path -> path.getFileName().toString().replaceFirst("\\.json$", ""))
						.sorted().reduce((a, b) -> a + ", " + b).orElse("none")
						+ "\nActive: " + loadedConfig;
			}
		}
		if (lower.startsWith("config create ")) {
			String name = value.substring("config create ".length()).strip();
			if (!validName(name)) {
				return "Config names may use 1-40 letters, numbers, _ or -.";
			}
			Path file = configFile(name);
			if (Files.exists(file)) {
				return "Config already exists: " + name;
			}
			settings.saveAs(file);
			return "Created config: " + name + " (" + settings.enabledModules.size() + " enabled modules, " + settings.values.size() + " setting overrides).";
		}
		if (lower.startsWith("config load ")) {
			String name = value.substring("config load ".length()).strip();
			if (!validName(name)) {
				return "Invalid config name.";
			}
			Path file = configFile(name);
			if (!Files.isRegularFile(file)) {
				return "Config not found: " + name;
			}
			MenuSettings loaded = MenuSettings.read(file);
			closeAstraScreen(class_310.method_1551());
			modules.reset();
			settings = new MenuSettings(activeFile());
			settings.apply(loaded);
			modules = new ModuleManager(settings);
			modules.silentTotemHooksAvailable(silentTotemHooks != null && silentTotemHooks.available());
			settings.save();
			Files.writeString(configHome().resolve("active-config.txt"), name, StandardCharsets.UTF_8);
			loadedConfig = name;
			return "Loaded config: " + name + "\nEnabled modules: "
					+ (settings.enabledModules.isEmpty() ? "none" : String.join(", ", settings.enabledModules));
		}
		if (lower.startsWith("config delete ")) {
			String name = value.substring("config delete ".length()).strip();
			if (!validName(name)) {
				return "Usage: config delete <name>";
			}
			Path file = configFile(name);
			if (!Files.isRegularFile(file)) {
				return "Config not found: " + name;
			}
			Files.delete(file);
			if (name.equalsIgnoreCase(loadedConfig)) {
				Files.deleteIfExists(configHome().resolve("active-config.txt"));
				loadedConfig = "default";
				return "Deleted config: " + name + ". Current module settings remain active as default.";
			}
			return "Deleted config: " + name;
		}
		if (lower.startsWith("config edit")) {
			String name = value.substring("config edit".length()).strip();
			if (name.isEmpty() && validName(loadedConfig) && !loadedConfig.equals("default")) {
				name = loadedConfig;
			}
			if (!validName(name)) {
				return "Usage: config edit <name>";
			}
			Path file = configFile(name);
			return Files.isRegularFile(file)
					? "EDIT_FILE\t" + file.toAbsolutePath()
					: "Config not found: " + name;
		}
		if (lower.equals("module") || lower.equals("module list")) {
			StringBuilder out = new StringBuilder("Modules:\n");
			for (String name : ModuleManager.NAMES) {
				out.append("  ").append(name).append(modules.enabled(name) ? "  [enabled]" : "  [disabled]").append('\n');
			}
			return out.toString().stripTrailing();
		}
		for (String verb : new String[] {"enable", "disable", "setting"}) {
			String prefix = "module " + verb + " ";
			if (!lower.startsWith(prefix)) {
				continue;
			}
			String target = value.substring(prefix.length()).strip();
			// "crystal" is accepted as a short alias for Crystal Macro.
			if (moduleName(target) == null && (target.equalsIgnoreCase("crystal") || target.regionMatches(true, 0, "crystal ", 0, 8))) {
				target = "Crystal Macro" + target.substring(7);
			}
			String module = moduleName(target);
			if (module == null) {
				return "Unknown module. Type module list.";
			}
			if (!verb.equals("setting")) {
				if (!target.equalsIgnoreCase(module)) {
					return "Usage: module " + verb + " <name>";
				}
				modules.setEnabled(module, verb.equals("enable"));
				saveSettings();
				return module + (modules.enabled(module) ? " enabled." : " disabled.");
			}
			String settingText = target.substring(module.length()).strip();
			Map<String, String> settingDefaults = ModuleManager.defaults(module);
			if (settingText.isEmpty()) {
				if (settingDefaults.isEmpty()) {
					return module + " has no configurable settings.";
				}
				StringBuilder out = new StringBuilder(module + " settings:\n");
				settingDefaults.forEach((key, fallback) -> out.append("  ").append(key)
						.append(" = ").append(settings.values.getOrDefault(module + "." + key, fallback)).append('\n'));
				return out.append("Use module setting ").append(module).append(" <key> <value>").toString();
			}
			String[] parts = settingText.split("\\s+", 2);
			if (parts.length == 2 && module.equals("Crystal Macro")
					&& (parts[0].equalsIgnoreCase("delay") || parts[0].equalsIgnoreCase("delayMs"))) {
				parts[0] = "delayMs";
				try {
					int delay = Integer.parseInt(parts[1].strip());
					if (delay < 0 || delay > 1000) {
						return "Delay must be an integer from 0 to 1000 ms.";
					}
				} catch (NumberFormatException exception) {
					return "Delay must be an integer from 0 to 1000 ms.";
				}
			}
			if (parts.length == 2 && settingDefaults.containsKey(parts[0])) {
				String valueText = parts[1].strip();
				if (valueText.isEmpty() || valueText.length() > 60 || valueText.contains("\n")) {
					return "Invalid setting value.";
				}
				if (module.equals("Mob Farm Macro") && !MobFarmMacro.validSetting(parts[0], valueText)) {
					return "Use true/false for toggles, 1-200 for clickIntervalTicks, or 1-19 for hungerThreshold.";
				}
				if (module.equals("TriggerBot") && !TriggerBot.validSetting(parts[0], valueText)) {
					return "Invalid TriggerBot setting value. Use module setting TriggerBot to list settings.";
				}
				if (module.equals("Crystal Macro") && parts[0].equals("crystalAction")
						&& List.of("Both", "Place", "Break").stream().noneMatch(valueText::equalsIgnoreCase)) {
					return "Use Both, Place, or Break.";
				}
				settings.values.put(module + "." + parts[0], valueText);
				saveSettings();
				return module + "." + parts[0] + " = " + valueText;
			}
			return "Unknown setting. Type module setting " + module;
		}
		return "Unknown command. Type help.";
	}
	public static String console(String command) throws Exception {
		FutureTask<String> task = new FutureTask<>(() -> executeConsole(command));
		class_310.method_1551().execute(task);
		try {
			return task.get(10, TimeUnit.SECONDS);
		} catch (TimeoutException exception) {
			task.cancel(false);
			throw new IllegalStateException("Game thread did not acknowledge within 10 seconds", exception);
		}
	}
}
