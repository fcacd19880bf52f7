package top1.loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start: a Java agent that waits for the game's client, loads the payload jar under the game's class loader,
 * starts Astra, forwards the game's events to Bridge and reads typed console commands.
 */
public final class AstraLoader {
    private static final int API_VERSION = 12;
    private static final String HELP = """
            Commands:
              start | stop
              status
              stream status
              clear
              esp debug <on|off|mask|near|wide|composite|status|capture>
              config list | config create <name> | config load <name> | config delete <name> | config edit <name>
              module list | module enable <name> | module disable <name> | module setting <name> [key value]""";

    private static Instrumentation instrumentation;
    private static Path payload;
    private static ClassLoader game;
    private static volatile Class<?> bridge;
    private static final Map<String, Method> hooks = new ConcurrentHashMap<>();
    private static volatile boolean detached;

    private AstraLoader() {}

    public static void premain(String argument, Instrumentation inst) throws Exception {
        agentmain(argument, inst);
    }

    public static void agentmain(String argument, Instrumentation inst) throws Exception {
        instrumentation = inst;
        payload = argument != null && !argument.isBlank() ? Path.of(argument)
                : Path.of(AstraLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("astra.jar");
        Thread thread = new Thread(AstraLoader::run, "Astra loader");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run() {
        try {
            game = awaitClient().getClassLoader();
            attach();
            registerEvents();
            console();
        } catch (Exception | LinkageError failure) {
            System.err.println("[Astra loader] " + failure);
            failure.printStackTrace();
        }
    }

    private static Class<?> awaitClient() throws Exception {
        while (true) {
            for (Class<?> type : instrumentation.getAllLoadedClasses()) {
                if (type.getName().equals("net.minecraft.class_310") && type.getMethod("method_1551").invoke(null) != null) return type;
            }
            Thread.sleep(100);
        }
    }

    // Opens the payload in a fresh class loader (a stop closes the last one) and starts it.
    private static void attach() throws Exception {
        Class<?> loaded = Class.forName("top1.bridge.Bridge", true, new URLClassLoader(new URL[] {payload.toUri().toURL()}, game));
        int version = (int) loaded.getMethod("apiVersion").invoke(null);
        if (version != API_VERSION) throw new IllegalStateException("Payload API " + version + ", loader expects " + API_VERSION);
        loaded.getMethod("command", String.class).invoke(null, "start");
        loaded.getMethod("installFreeLookHooks", Object.class).invoke(null, instrumentation);
        loaded.getMethod("installDestructHandler", Object.class).invoke(null, (Runnable) AstraLoader::detach);
        bridge = loaded;
        System.out.println("[Astra loader] Astra started.");
    }

    private static void detach() {
        detached = true;
        bridge = null;
        System.out.println("[Astra loader] Detached.");
    }

    private static Object call(String hook, Object... arguments) {
        Class<?> current = bridge;
        if (detached || current == null) return null;
        try {
            Method method = hooks.get(hook);
            if (method == null || method.getDeclaringClass() != current) {
                Class<?>[] types = new Class<?>[arguments.length];
                Arrays.fill(types, Object.class);
                hooks.put(hook, method = current.getMethod(hook, types));
            }
            return method.invoke(null, arguments);
        } catch (InvocationTargetException failure) {
            System.err.println("[Astra loader] " + hook + " failed: " + failure.getCause());
        } catch (ReflectiveOperationException failure) {
            System.err.println("[Astra loader] " + hook + " unavailable: " + failure);
        }
        return null;
    }

    // A hook answering true cancels the game's action: the callback answers the failing result.
    private static Object result(String hook, Object... arguments) throws ReflectiveOperationException {
        boolean cancel = Boolean.TRUE.equals(call(hook, arguments));
        return Class.forName("net.minecraft.class_1269", true, game).getField(cancel ? "field_5814" : "field_5811").get(null);
    }

    private static void registerEvents() throws ReflectiveOperationException {
        String rendering = "net.fabricmc.fabric.api.client.rendering.v1.";
        String player = "net.fabricmc.fabric.api.event.player.";
        listen("net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents", "END_CLIENT_TICK", "EndTick", args -> call("onClientTick", args[0]));
        listen(rendering + "HudRenderCallback", "EVENT", null, args -> call("onHudRender", args[0]));
        listen(rendering + "world.WorldRenderEvents", "END_EXTRACTION", "EndExtraction", args -> call("onWorldExtraction", args[0]));
        listen(rendering + "world.WorldRenderEvents", "AFTER_ENTITIES", "AfterEntities", args -> call("captureEspMask"));
        listen(rendering + "world.WorldRenderEvents", "END_MAIN", "EndMain", args -> call("onWorldRender", args[0]));
        listen(player + "AttackEntityCallback", "EVENT", null, args -> result("handleTotemHit", args[0], args[3]));
        listen(player + "UseBlockCallback", "EVENT", null, args -> result("cancelVanillaAnchorUse", args[0], args[3]));
        listen(player + "UseItemCallback", "EVENT", null, args -> result("backPlace", args[0], args[2]));
        listen(player + "UseEntityCallback", "EVENT", null, args -> result("backPlace", args[0], args[2]));
    }

    private interface Handler {
        Object handle(Object[] arguments) throws ReflectiveOperationException;
    }

    private static void listen(String owner, String field, String listener, Handler handler) throws ReflectiveOperationException {
        Class<?> events = Class.forName(owner, true, game);
        Class<?> type = listener == null ? events : Class.forName(owner + "$" + listener, true, game);
        Object listenerObject = Proxy.newProxyInstance(game, new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> "Astra " + field;
                };
            }
            return handler.handle(args);
        });
        Class.forName("net.fabricmc.fabric.api.event.Event", true, game).getMethod("register", Object.class)
                .invoke(events.getField(field).get(null), listenerObject);
    }

    private static void console() throws Exception {
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !detached && (line = input.readLine()) != null; ) {
            String command = line.strip();
            if (command.isEmpty()) continue;
            try {
                if (command.equals("help")) {
                    System.out.println(HELP);
                } else if (command.equals("start")) {
                    if (bridge != null && (boolean) bridge.getMethod("isActive").invoke(null)) System.out.println("Astra is already running.");
                    else attach();
                } else if (command.equals("stop")) {
                    if (bridge != null) bridge.getMethod("command", String.class).invoke(null, "stop");
                    System.out.println("[Astra loader] Astra stopped.");
                } else if (bridge == null) {
                    System.out.println("No active Astra session.");
                } else {
                    String answer = (String) bridge.getMethod("console", String.class).invoke(null, command);
                    System.out.println(answer.startsWith("EDIT_FILE\t") ? "Edit this file: " + answer.substring("EDIT_FILE\t".length()) : answer);
                }
            } catch (InvocationTargetException failure) {
                System.out.println("Error: " + failure.getCause().getMessage());
            } catch (Exception failure) {
                System.out.println("Error: " + failure.getMessage());
            }
            System.out.flush();
        }
    }
}
