package top1.bridge;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_310;

final class BaritonePlus {
	private static final String[] KEYS = {
		"allowBreak",
		"allowPlace",
		"allowSprint",
		"allowInventory",
		"autoTool"
	};

	private final Map<String, Object> previous = new LinkedHashMap<>();
	private final Map<String, Boolean> applied = new LinkedHashMap<>();
	private Class<?> api;
	private Class<?> baritoneType;
	private Class<?> managerType;
	private Class<?> providerType;
	private Object settings;
	private String status = "Baritone not detected. Install Baritone for Fabric and restart Minecraft.";
	private boolean reportedError;

	static void defaults(Map<String, String> values) {
		values.put("allowBreak", "true");
		values.put("allowPlace", "true");
		values.put("allowSprint", "true");
		values.put("allowInventory", "false");
		values.put("autoTool", "true");
	}

	String status() { return status; }

	private boolean connect() {
		if (api != null) return true;
		try {
			ClassLoader loader = class_310.method_1551().getClass().getClassLoader();
			api = Class.forName("baritone.api.BaritoneAPI", true, loader);
			providerType = Class.forName("baritone.api.IBaritoneProvider", true, loader);
			baritoneType = Class.forName("baritone.api.IBaritone", true, loader);
			managerType = Class.forName("baritone.api.command.manager.ICommandManager", true, loader);
			settings = api.getMethod("getSettings").invoke(null);
			status = "Baritone connected. Commands run locally; results appear in Minecraft chat.";
			return true;
		} catch (ClassNotFoundException ignored) {
			api = null;
			return false;
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			api = null;
			status = "Baritone API unavailable: " + exception.getClass().getSimpleName();
			if (!reportedError) {
				System.err.println("[Astra] Baritone initialization failed: " + exception);
				reportedError = true;
			}
			return false;
		}
	}

	void tick(MenuSettings menu) {
		if (!connect()) return;
		try {
			for (String key : KEYS) {
				boolean value = Boolean.parseBoolean(menu.values.getOrDefault(
					"Baritone Plus." + key,
					key.equals("allowInventory") ? "false" : "true"));
				if (Boolean.valueOf(value).equals(applied.get(key))) continue;
				Object setting = settings.getClass().getField(key).get(settings);
				Field valueField = setting.getClass().getField("value");
				if (!previous.containsKey(key)) previous.put(key, valueField.get(setting));
				valueField.set(setting, value);
				applied.put(key, value);
			}
		} catch (ReflectiveOperationException | RuntimeException exception) {
			status = "Failed to apply Baritone settings: " + exception.getClass().getSimpleName();
			if (!reportedError) {
				System.err.println("[Astra] Baritone settings failed: " + exception);
				reportedError = true;
			}
		}
	}

	String execute(String input) {
		String command = input.trim();
		if (command.startsWith("#")) command = command.substring(1).trim();
		if (command.isEmpty()) return "Enter a Baritone command, for example #help.";
		if (!connect()) return status;
		try {
			Object provider = api.getMethod("getProvider").invoke(null);
			Object baritone = providerType.getMethod("getPrimaryBaritone").invoke(provider);
			Object commandManager = baritoneType.getMethod("getCommandManager").invoke(baritone);
			boolean accepted = (Boolean) managerType.getMethod("execute", String.class)
				.invoke(commandManager, command);
			return accepted ? "Sent #" + command + ". See Minecraft chat for the result."
				: "Unknown or rejected command: #" + command;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			System.err.println("[Astra] Baritone command failed: " + exception);
			return "Baritone command failed: " + exception.getClass().getSimpleName();
		}
	}

	List<String> complete(String prefix) {
		if (!connect()) return List.of();
		String command = prefix.startsWith("#") ? prefix.substring(1) : prefix;
		try {
			Object provider = api.getMethod("getProvider").invoke(null);
			Object baritone = providerType.getMethod("getPrimaryBaritone").invoke(provider);
			Object commandManager = baritoneType.getMethod("getCommandManager").invoke(baritone);
			Object stream = managerType.getMethod("tabComplete", String.class)
				.invoke(commandManager, command);
			try (Stream<?> values = (Stream<?>) stream) {
				return values.filter(String.class::isInstance)
					.map(String.class::cast)
					.distinct()
					.limit(100)
					.toList();
			}
		} catch (ReflectiveOperationException | RuntimeException exception) {
			System.err.println("[Astra] Baritone completion failed: " + exception);
			return List.of();
		}
	}

	void reset() {
		if (settings != null) {
			for (var entry : previous.entrySet()) {
				try {
					Object setting = settings.getClass().getField(entry.getKey()).get(settings);
					setting.getClass().getField("value").set(setting, entry.getValue());
				} catch (ReflectiveOperationException | RuntimeException exception) {
					System.err.println("[Astra] Baritone setting restore failed: " + exception);
				}
			}
		}
		previous.clear();
		applied.clear();
	}
}
