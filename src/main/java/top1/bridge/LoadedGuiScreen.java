package top1.bridge;

import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL33C;

import top1.clickgui.ClickGui;
import top1.clickgui.TextEdit;
import top1.gui.Fx;
import top1.gui.Gfx;
import top1.gui.Model;

/** The full-screen ClickGUI screen. */
final class LoadedGuiScreen extends class_437 {
    private final ModuleManager modules;
    private final MenuSettings settings;
    private final Runnable save;
    private final List<Model.Mod> model = new ArrayList<>();
    private final ClickGui clickGui;
    private final RasterGfx raster = new RasterGfx();
    private final GuiBackdrop backdrop = new GuiBackdrop();
    private long lastRender;
    private boolean closing;
    private boolean dirty;
    private long closeStarted;
    private boolean searching;
    private boolean editHud;
    private boolean baritoneConsole, bindingKey;
    private String bindingModule;
    private boolean textSelected;
    private final TextEdit consoleEdit = new TextEdit(200), legacySearchEdit = new TextEdit(80);
    private final TextEdit.Clipboard clipboard = new TextEdit.Clipboard() {
        public String get() { return field_22787.field_1774.method_1460(); }
        public void set(String value) { field_22787.field_1774.method_1455(value); }
    };
    private List<String> completions = List.of();
    private String completionPrefix = "", completionInput = "";
    private int completionIndex = -1;
    private String baritoneCommand = "";
    private String baritoneMessage = "Type #help for available commands.";
    private final List<String> commandHistory = new ArrayList<>();
    private int historyIndex;
    private String historyDraft = "";
    private boolean pickingBlocks, blockSearchFocus, selectedBlocksOnly;
    private String blockQuery = "";
    private int blockScroll;
    private final List<class_2248> allBlocks = new ArrayList<>();
    private final Set<String> selectedBlocks = new TreeSet<>();
    private String query = "";
    private int searchX;
    private MsdfFont font;
    private final GuiShaderTarget shaderTarget = new GuiShaderTarget();
    private boolean shaderFailed;
    private float scale = 1;

    LoadedGuiScreen(ModuleManager modules, MenuSettings settings, Runnable save) {
        super(class_2561.method_43470("Astra"));
        this.modules = modules;
        this.settings = settings;
        this.save = save;
        for (class_2248 block : class_7923.field_41175) {
            if (block.method_8389() != class_1802.field_8162) allBlocks.add(block);
        }
        for (String id : settings.values.getOrDefault("Block ESP.block", "diamond_ore").split(",")) {
            if (!id.isBlank()) selectedBlocks.add(id.trim().replaceFirst("^minecraft:", ""));
        }
        for (String name : ModuleManager.NAMES) {
            String group = switch (name) {
                case "Crystal Macro", "Anchor Macro", "D-Tap", "Back Place" -> "Combat";
                case "TriggerBot", "W Tap", "Hit Select", "Totem Hit", "Mace Aura" -> "Combat";
                case "Backtrack", "Fake Lag" -> "Combat";
                case "Hover Totem", "Silent Totem", "Auto Double Hand" -> "Combat";
                case "ESP", "Block ESP", "No Fog", "Fullbright" -> "Render";
                case "HUD", "Stream Spoofer", "Destruct" -> "Client";
                case "Inventory Tweaks", "Mob Farm Macro", "Baritone Plus", "Freecam", "Free Look" -> "Misc";
                case "Scaffold" -> "Movement";
                default -> "Combat";
            };
            Model.Mod mod = new Model.Mod(name, description(name), group);
            mod.on = modules.enabled(name);
            if (name.equals("HUD")) mod.s.add(Model.Setting.action("Edit layout",
                () -> editHud = true));
            if (name.equals("Baritone Plus")) mod.s.add(Model.Setting.action("Console", () -> {
                baritoneConsole = true;
                baritoneCommand = "";
                textSelected = false;
                clearCompletion();
                baritoneMessage = modules.baritone.status();
            }));
            ModuleManager.defaults(name).forEach((key, value) -> {
                if (key.equals("hotkey") || key.equals("activation")) return;
                if (name.equals("Block ESP") && key.equals("block")) {
                    mod.s.add(Model.Setting.action("Blocks", () -> {
                        pickingBlocks = true;
                        blockScroll = 0;
                        blockQuery = "";
                        blockSearchFocus = true;
                        textSelected = false;
                    }));
                    return;
                }
                if (name.equals("HUD")) {
                    HudLayout.Widget widget = HudLayout.Widget.byKey(key);
                    mod.s.add(Model.Setting.toggle(widget == null ? "Frosted glass" : widget.label,
                        Boolean.parseBoolean(settings.values.getOrDefault(name + "." + key, value))));
                    return;
                }
                mod.s.add(setting(name, key, value));
            });
            Model.Setting bind = Model.Setting.action("Bind", () -> {
                bindingModule = name;
                bindingKey = true;
            });
            bind.actionLabel = keyName(settings.values.getOrDefault(name + ".hotkey",
                ModuleManager.defaults(name).get("hotkey")));
            mod.s.add(bind);
            mod.s.add(setting(name, "activation", ModuleManager.defaults(name).get("activation")));
            model.add(mod);
        }
        model.sort(Comparator.comparing(mod -> mod.name, String.CASE_INSENSITIVE_ORDER));
        clickGui = new ClickGui(ClickGuiBindings.categories(modules, model, () -> dirty = true,
            blockGrid()));
        clickGui.clipboard(clipboard);
        if ("Columns".equals(settings.values.get("Theme.layout"))) clickGui.keyPressed(295);
        clickGui.open();
    }

    private static String description(String module) {
        return switch (module) {
            case "Crystal Macro" -> "Places and attacks end crystals.";
            case "Anchor Macro" -> "Automates respawn anchor interactions.";
            case "D-Tap" -> "Automates the configured crystal sequence.";
            case "Back Place" -> "Places blocks behind entities in your crosshair.";
            case "HUD" -> "Controls the client HUD and its layout.";
            case "Stream Spoofer" ->
                "Keeps Astra visuals local. Fullscreen uses a borderless window while enabled.";
            case "Destruct" -> "Disconnects Astra and restores module-owned state.";
            case "TriggerBot" -> "Attacks a player under your crosshair.";
            case "W Tap" -> "Resets sprint after an in-range charged attack while moving forward.";
            case "Hit Select" -> "Returns one hit near the top of knockback when you aim at the attacker.";
            case "Totem Hit" -> "Briefly switches to a sword when attacking with a totem.";
            case "Mace Aura" -> "Attacks nearby players with a mace.";
            case "Backtrack" -> "Delays target updates and displays their position.";
            case "Fake Lag" -> "Delays outgoing player movement and optional pong packets.";
            case "Hover Totem" -> "Moves hovered totems into a hand or hotbar slot.";
            case "Silent Totem" -> "Replaces a consumed offhand totem while movement is suspended.";
            case "Auto Double Hand" -> "Re-equips a totem after one is consumed.";
            case "ESP" -> "Highlights nearby entities.";
            case "Block ESP" -> "Highlights nearby blocks and tracks the closest match.";
            case "No Fog" -> "Removes distance and environmental fog.";
            case "Fullbright" -> "Brightens the world.";
            case "Baritone Plus" -> "Controls the installed Baritone pathfinding engine.";
            case "Scaffold" -> "Telly bridges forward. Ninja bridges backward and Clutch catches falls.";
            case "Freecam" -> "Move the camera freely through the world using Freecam.";
            case "Free Look" -> "Orbit the camera without turning your character.";
            case "Mob Farm Macro" -> "Automates attacks and eating while farming mobs.";
            default -> "Configure this module.";
        };
    }

    private top1.clickgui.Model.Grid blockGrid() {
        List<top1.clickgui.Model.Entry> entries = new ArrayList<>();
        for (class_2248 block : allBlocks) {
            String id = class_7923.field_41175.method_10221(block).method_12832();
            class_1799 stack = new class_1799(block.method_8389());
            entries.add(new top1.clickgui.Model.Entry() {
                public String name() { return id; }
                public Object icon() { return stack; }
                public boolean selected() { return selectedBlocks.contains(id); }
                public void toggle() {
                    if (!selectedBlocks.add(id)) selectedBlocks.remove(id);
                    settings.values.put("Block ESP.block", String.join(",", selectedBlocks));
                    dirty = true;
                }
            });
        }
        return new top1.clickgui.Model.Grid() {
            public String name() { return "Blocks"; }
            public List<top1.clickgui.Model.Entry> entries() { return entries; }
            public String query() { return blockQuery; }
            public void query(String value) { blockQuery = value; }
            public boolean selectedOnly() { return selectedBlocksOnly; }
            public void selectedOnly(boolean value) { selectedBlocksOnly = value; }
        };
    }

    private static String keyName(String raw) {
        int key;
        try { key = Integer.parseInt(raw); }
        catch (NumberFormatException e) { return "None"; }
        return switch (key) {
            case 0 -> "None";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Ctrl";
            case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "Right Ctrl";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "Right Alt";
            default -> {
                String name = GLFW.glfwGetKeyName(key, 0);
                yield name == null ? "Key " + key : name.toUpperCase(Locale.ROOT);
            }
        };
    }

    private Model.Setting setting(String module, String key, String defaultValue) {
        String value = settings.values.getOrDefault(module + "." + key, defaultValue);
        if ("true".equals(defaultValue) || "false".equals(defaultValue)) {
            return Model.Setting.toggle(key, Boolean.parseBoolean(value));
        }
        String[] modes = switch (key) {
            case "slot" -> new String[] { "Auto", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
            case "attackMode" -> new String[] { "Normal", "Critical Only" };
            case "flightMode" -> new String[] { "Default", "Creative" };
            case "hand" -> new String[] { "Mainhand", "Offhand" };
            case "activation" -> new String[] { "Hold", "Toggle" };
            case "block" -> new String[] { "diamond_ore", "deepslate_diamond_ore", "ancient_debris",
                "chest", "obsidian", "respawn_anchor" };
            case "crystalAction" -> new String[] { "Both", "Place", "Break" };
            case "dtapMode" -> new String[] { "Bot", "Manual" };
            case "anchorMode" -> new String[] { "Normal", "Safe", "Marlow" };
            case "bridgeMode" -> new String[] { "Telly", "Ninja", "Clutch" };
            case "interactionMode" -> new String[] { "Camera", "Player" };
            default -> defaultValue.startsWith("#")
                ? Stream.of(value, defaultValue, "#98B5FF", "#73E5FF", "#AE86FF", "#FDA5EA", "#FFFFFF")
                .distinct().toArray(String[]::new)
                : null;
        };
        if (modes != null) {
            Model.Setting setting = Model.Setting.mode(key, modes);
            for (int i = 0; i < modes.length; i++) if (modes[i].equalsIgnoreCase(value)) { setting.mi = i; break; }
            return setting;
        }
        double min = switch (key) {
            case "speed" -> 0;
            case "delayTicks", "clickIntervalTicks" -> 1;
            case "key" -> 32;
            case "inventorySlot", "hotbarSlot", "explodeSlot", "fov" -> 1;
            case "range", "reach", "bloomRadius" -> 1;
            case "glowThickness" -> 0.25;
            case "hungerThreshold" -> 1;
            default -> 0;
        };
        double max = switch (key) {
            case "delayMs" -> moduleDelayMax(module);
            case "attackDelayMs" -> 1000;
            case "delayTicks" -> 100;
            case "delay" -> "Auto Double Hand".equals(module) ? 10 : 20;
            case "clickIntervalTicks", "restore" -> 200;
            case "cooldownPercent", "aimHeight" -> 100;
            case "smoothing" -> 95;
            case "key" -> GLFW.GLFW_KEY_LAST;
            case "inventorySlot" -> 27;
            case "hotbarSlot", "explodeSlot" -> 9;
            case "range" -> "Mace Aura".equals(module) ? 6 : "Block ESP".equals(module) ? 32 : 256;
            case "reach" -> 6;
            case "bloomRadius" -> 24;
            case "glowThickness" -> 4;
            case "glowFill" -> 0.85;
            case "fov" -> 180;
            case "speed" -> 30;
            case "hungerThreshold" -> 19;
            case "switchDelay", "glowstoneDelay", "explodeDelay" -> 1000;
            case "delayMaxMs", "obsidianDelayMs", "crystalDelayMs" -> 1000;
            default -> key.endsWith("Chance") ? 100
                : Double.parseDouble(defaultValue) < 1 && !key.endsWith("Delay")
                    && !key.equals("glowstoneDelay") ? 1 : 20;
        };
        double parsed;
        try { parsed = Double.parseDouble(value); }
        catch (NumberFormatException e) { parsed = Double.parseDouble(defaultValue); }
        if (!Double.isFinite(parsed)) parsed = Double.parseDouble(defaultValue);
        return Model.Setting.slider(key, min, max, Math.clamp(parsed, min, max));
    }

    private static int moduleDelayMax(String module) {
        return "Fake Lag".equals(module) ? 5_000 : "Backtrack".equals(module) ? 2_000 : 1_000;
    }

    void requestClose() {
        if (closing) return;
        closing = true;
        closeStarted = System.nanoTime();
        clickGui.mouseReleased();
    }

    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {}

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (closing && System.nanoTime() - closeStarted >= 240_000_000L) {
            field_22787.method_1507(null);
            return;
        }
        scale = Math.min(field_22789 / 1280f, field_22790 / 720f);
        if (scale <= 0) return;
        int w = Math.round(field_22789 / scale), h = Math.round(field_22790 / scale);
        Matrix3x2fStack stack = graphics.method_51448();

        int pixelW = field_22787.method_22683().method_4489();
        int pixelH = field_22787.method_22683().method_4506();
        if (pixelW <= 0 || pixelH <= 0) return;

        if (font == null) font = new MsdfFont();
        boolean protectedLayer = Bridge.streamProtected() && Bridge.stream.openLayer();
        stack.pushMatrix().scale(scale);
        try {
            List<Runnable> foreground = new ArrayList<>();
            ArrayDeque<Rectangle> clips = new ArrayDeque<>();
            Gfx overlay = new Gfx() {
                public void text(String value, float x, float y, int color) {
                    Rectangle clip = clips.peek();
                    foreground.add(() -> {
                        scissor(clip);
                        font.draw(value, x, y, color, w, h);
                    });
                }
                public float width(String value) { return font.width(value); }
                public float lineH() { return 10; }
                public void pushClip(int l, int t, int r, int b) {
                    Rectangle next = new Rectangle(l, t, r - l, b - t);
                    clips.push(clips.isEmpty() ? next : clips.peek().intersection(next));
                    scissor(clips.peek());
                }
                public void popClip() {
                    clips.pop();
                    scissor(clips.peek());
                }
                private void scissor(Rectangle clip) {
                    if (clip == null) { GL33C.glDisable(GL33C.GL_SCISSOR_TEST); return; }
                    GL33C.glEnable(GL33C.GL_SCISSOR_TEST);
                    int left = Math.round((float) (clip.x * pixelW) / w);
                    int top = Math.round((float) (clip.y * pixelH) / h);
                    int width = Math.max(0, Math.round((float) (clip.width * pixelW) / w));
                    int height = Math.max(0, Math.round((float) (clip.height * pixelH) / h));
                    GL33C.glScissor(left, pixelH - top - height, width, height);
                }
            };
            if (shaderFailed) return;
            try {
                shaderTarget.render(pixelW, pixelH, () -> {
                    backdrop.columns(clickGui.columnMode());
                    backdrop.draw(field_22787, pixelW, pixelH, w, h);
                    font.initialize();
                    long now = System.nanoTime();
                    float dt = lastRender == 0 ? .016666668f
                        : Math.min(.05f, (now - lastRender) / 1_000_000_000f);
                    lastRender = now;
                    raster.begin(pixelW, pixelH, w);
                    try {
                        clickGui.render(raster, Math.round(mouseX / scale),
                            Math.round(mouseY / scale), dt, w, h);
                    } finally {
                        raster.end();
                    }
                    Fx.begin(w, h);
                    if (pickingBlocks) drawBlockPicker(overlay, w, h);
                    if (baritoneConsole) drawBaritoneConsole(overlay, w, h);
                    if (bindingKey) overlay.text("Press a key to bind. Esc clears.",
                        w / 2f - 180, h / 2f, 0xFFF5F2FA);
                    foreground.forEach(Runnable::run);
                });
            } catch (RuntimeException | LinkageError e) {
                shaderFailed = true;
                System.err.println("[Astra] GUI shader rendering failed");
                e.printStackTrace(System.err);
                field_22787.method_1507(null);
                return;
            }
            shaderTarget.composite(graphics, w, h);
            List<RasterGfx.Item> items = raster.items();
            if (!items.isEmpty()) {
                Consumer<class_332> iconDraw = context -> {
                    context.method_71048();
                    for (RasterGfx.Item item : items) {
                        if (!(item.value() instanceof class_1799 icon)) continue;
                        Rectangle clip = item.clip();
                        context.method_44379(clip.x, clip.y, clip.x + clip.width,
                            clip.y + clip.height);
                        try { context.method_51427(icon, item.x(), item.y()); }
                        finally { context.method_44380(); }
                    }
                };
                if (Bridge.streamProtected()) Bridge.stream.icons(graphics, iconDraw);
                else iconDraw.accept(graphics);
            }
            if (pickingBlocks) {
                if (Bridge.streamProtected()) {
                    Bridge.stream.icons(graphics, context -> drawBlockIcons(context, w, h));
                } else drawBlockIcons(graphics, w, h);
            }
        } finally {
            stack.popMatrix();
            if (Bridge.stream != null) Bridge.stream.closeLayer(protectedLayer);
        }
    }

    private List<class_2248> visibleBlocks() {
        List<class_2248> visibleBlocks = new ArrayList<>();
        String query = blockQuery.toLowerCase(Locale.ROOT).trim();
        for (class_2248 block : allBlocks) {
            String id = class_7923.field_41175.method_10221(block).method_12832();
            if (selectedBlocksOnly && !selectedBlocks.contains(id)) continue;
            if (id.contains(query.replace(' ', '_'))) visibleBlocks.add(block);
        }
        return visibleBlocks;
    }

    private void drawBaritoneConsole(Gfx gfx, int w, int h) {
        float boxW = Math.min(490, w - 40);
        float boxH = 170;
        float x = (w - boxW) / 2;
        float y = (h - boxH) / 2;
        Fx.rect(0, 0, w, h, 0, 0x990E0B16, 0, 0, 0);
        Fx.rect(x, y, boxW, boxH, 7, 0xF1252030, 12, 0x557E6B9E, 1);
        gfx.text("Baritone Console", x + 14, y + 13, 0xFFF5F2FA);
        gfx.text("Commands execute locally. Results appear in Minecraft chat.", x + 14, y + 35,
            0xFFBBB2CA);
        gfx.text(font.fit(baritoneMessage, (int) boxW - 28), x + 14, y + 62, 0xFFDDD4ED);
        Fx.rect(x + 12, y + 89, boxW - 24, 26, 4, 0xFF1B1823, 0, 0x886D5C83, 1);
        consoleEdit.sync(baritoneCommand);
        consoleEdit.draw(editGraphics(gfx), (int) x + 20, (int) y + 91, (int) boxW - 40, 22,
            y + 102, "#help", true, 0xFFF0E9FA, 0xFFB6A9C6);
        if (!completions.isEmpty()) {
            int visible = Math.min(4, completions.size());
            int first = completionIndex < 0 ? 0 : Math.max(0, Math.min(completionIndex - 2,
                completions.size() - visible));
            float listY = y + 89 - visible * 19;
            Fx.rect(x + 12, listY, boxW - 24, visible * 19, 4, 0xF12A2537, 0, 0x776D5C83, 1);
            for (int i = 0; i < visible; i++) {
                int index = first + i;
                if (index == completionIndex) Fx.rect(x + 14, listY + i * 19, boxW - 28, 19, 2,
                    0x88776698, 0, 0, 0);
                gfx.text(font.fit(completions.get(index), (int) boxW - 40), x + 20,
                    listY + i * 19 + 5, 0xFFEEE8F7);
            }
        }
        gfx.text("ENTER  Run", x + 14, y + 139, 0xFFC7B9D9);
        gfx.text("ESC  Close", x + boxW - 70, y + 139, 0xFFAFA5BC);
    }

    private top1.clickgui.Gfx editGraphics(Gfx g) {
        return new top1.clickgui.Gfx() {
            public void rect(int x, int y, int w, int h, int c) { Fx.rect(x, y, w, h, 0, c, 0, 0, 0); }
            public void gradV(int x, int y, int w, int h, int a, int b) { rect(x, y, w, h, a); }
            public void rrect(int x, int y, int w, int h, int r, int a, int c, int b) {
                Fx.rect(x, y, w, h, r, c, 0, 0, 0);
            }
            public void ring(int x, int y, int w, int h, int r, int c) { Fx.rect(x, y, w, h, r, 0, 0, c, 1); }
            public void disc(float x, float y, float r, int c) {}
            public void star(float x, float y, float r, int c) {}
            public void chevron(float x, float y, float s, int c) {}
            public void text(String s, float x, float y, int c) { g.text(s, x, y - 5, c); }
            public float textW(String s) { return g.width(s); }
            public void clip(int x, int y, int w, int h) { g.pushClip(x, y, x + w, y + h); }
            public void unclip() { g.popClip(); }
        };
    }

    private void drawBlockPicker(Gfx gfx, int w, int h) {
        List<class_2248> blocks = visibleBlocks();
        float boxW = 304, boxH = 290;
        float x = (w - boxW) / 2, y = (h - boxH) / 2;
        Fx.rect(0, 0, w, h, 0, 0x990E0B16, 0, 0, 0);
        Fx.rect(x, y, boxW, boxH, 7, 0xF1252030, 12, 0x557E6B9E, 1);
        gfx.text("Select blocks", x + 12, y + 10, 0xFFF5F2FA);
        gfx.text(selectedBlocks.size() + " selected", x + 219, y + 10, 0xFFBDB3CE);
        Fx.rect(x + 10, y + 30, boxW - 20, 22, 4, 0xFF1B1823, 0, 0x886D5C83, 1);
        if (textSelected && blockSearchFocus && !blockQuery.isEmpty()) {
            Fx.rect(x + 15, y + 33, Math.min(gfx.width(blockQuery) + 4, boxW - 29), 16, 2,
                0x667F6AAB, 0, 0, 0);
        }
        gfx.text(blockQuery.isEmpty() ? "Search blocks" : blockQuery + (blockSearchFocus ? "_" : ""),
            x + 17, y + 36, 0xFFDED8E9);
        int columns = 9, rows = 8;
        int maxScroll = Math.max(0, (blocks.size() + columns - 1) / columns - rows);
        blockScroll = Math.min(blockScroll, maxScroll);
        for (int index = 0; index < rows * columns && index + blockScroll * columns < blocks.size();
             index++) {
            class_2248 block = blocks.get(index + blockScroll * columns);
            String id = class_7923.field_41175.method_10221(block).method_12832();
            float slotX = x + 12 + index % columns * 31;
            float slotY = y + 59 + index / columns * 24;
            if (selectedBlocks.contains(id)) {
                Fx.rect(slotX, slotY, 25, 22, 3, 0x997763A0, 0, 0xA5CAB4EC, 1);
            }
        }
        Fx.rect(x + 10, y + 255, boxW - 20, 22, 4, 0xFF211C2B, 0, 0x886D5C83, 1);
        gfx.text(selectedBlocksOnly ? "Selected only: ON" : "Selected only: OFF", x + 17, y + 261,
            0xFFE4DDEB);
        gfx.text("ESC  Close", x + 235, y + 261, 0xFFAFA5BC);
    }

    private void drawBlockIcons(class_332 graphics, int w, int h) {
        List<class_2248> blocks = visibleBlocks();
        float boxW = 304, boxH = 290;
        float x = (w - boxW) / 2, y = (h - boxH) / 2;
        for (int index = 0; index < 72 && index + blockScroll * 9 < blocks.size(); index++) {
            class_1799 stack = new class_1799(blocks.get(index + blockScroll * 9).method_8389());
            if (!stack.method_7960()) {
                graphics.method_51427(stack, Math.round(x + 16 + index % 9 * 31),
                    Math.round(y + 62 + index / 9 * 24));
            }
        }
    }

    private void blockPickerClick(double mouseX, double mouseY, int button) {
        if (button != 0) return;
        float w = field_22789 / scale, h = field_22790 / scale;
        float x = (w - 304) / 2, y = (h - 290) / 2;
        float px = (float) mouseX / scale, py = (float) mouseY / scale;
        blockSearchFocus = px >= x + 10 && px < x + 294 && py >= y + 30 && py < y + 52;
        textSelected = false;
        if (px >= x + 10 && px < x + 294 && py >= y + 255 && py < y + 277) {
            selectedBlocksOnly = !selectedBlocksOnly;
            blockScroll = 0;
            return;
        }
        if (px < x + 12 || px >= x + 291 || py < y + 59 || py >= y + 251) return;
        int column = (int) ((px - x - 12) / 31), row = (int) ((py - y - 59) / 24);
        int index = (blockScroll + row) * 9 + column;
        List<class_2248> blocks = visibleBlocks();
        if (column < 0 || column >= 9 || index < 0 || index >= blocks.size()) return;
        String id = class_7923.field_41175.method_10221(blocks.get(index)).method_12832();
        if (!selectedBlocks.add(id)) selectedBlocks.remove(id);
        settings.values.put("Block ESP.block", String.join(",", selectedBlocks));
        dirty = true;
    }

    private void update(Runnable action) {
        List<String> before = values();
        action.run();
        List<String> after = values();
        int i = 0;
        for (Model.Mod mod : model) {
            if (!before.get(i).equals(after.get(i))) {
                modules.setEnabled(mod.name, mod.on);
                mod.on = modules.enabled(mod.name);
                dirty = true;
            }
            i++;
            for (Model.Setting setting : mod.s) {
                if (!before.get(i).equals(after.get(i))) {
                    String key = mod.name.equals("HUD") && !setting.name.equals("activation")
                        ? HudLayout.settingKey(setting.name) : setting.name;
                    settings.values.put(mod.name + "." + key, after.get(i));
                    dirty = true;
                }
                i++;
            }
        }
    }

    private List<String> values() {
        List<String> values = new ArrayList<>();
        for (Model.Mod mod : model) {
            values.add(Boolean.toString(mod.on));
            for (Model.Setting setting : mod.s) {
                values.add(switch (setting.k) {
                    case MODE -> setting.modes[setting.mi];
                    case TOGGLE -> Boolean.toString(setting.b);
                    case ACTION -> "";
                    case SLIDER -> setting.name.equals("reach")
                            || setting.name.equals("glowThickness")
                            || setting.name.equals("delay") && mod.name.equals("Hover Totem")
                            || setting.name.equals("interval") || setting.max <= 1
                        ? Double.toString(setting.v) : Long.toString(Math.round(setting.v));
                });
            }
        }
        return values;
    }

    private void persist() {
        if (!dirty) return;
        save.run();
        dirty = false;
    }

    @Override public boolean method_25402(class_11909 click, boolean doubled) {
        if (baritoneConsole) {
            int screenW = Math.round(field_22789 / scale);
            int screenH = Math.round(field_22790 / scale);
            float boxW = Math.min(490, screenW - 40);
            float x = (screenW - boxW) / 2;
            float y = (screenH - 170) / 2;
            float px = (float) click.comp_4798() / scale;
            float py = (float) click.comp_4799() / scale;
            if (py >= y + 89 && py < y + 115 && px >= x + 12 && px < x + boxW - 12) {
                consoleEdit.sync(baritoneCommand);
                consoleEdit.click(px, false);
            }
            return true;
        }
        if (pickingBlocks) {
            blockPickerClick(click.comp_4798(), click.comp_4799(), click.method_74245());
            return true;
        }
        if (!closing) update(() -> {
            float px = (float) click.comp_4798() / scale;
            float py = (float) click.comp_4799() / scale;
            clickGui.mouseClicked(Math.round(px), Math.round(py), click.method_74245());
        });
        if (editHud) {
            editHud = false;
            persist();
            if (field_22787.field_1724 != null)
                field_22787.method_1507(new HudEditorScreen(modules, settings, save));
        }
        return true;
    }

    @Override public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (!closing && click.method_74245() == 0) update(() -> clickGui.mouseDragged(
            Math.round((float) click.comp_4798() / scale),
            Math.round((float) click.comp_4799() / scale)));
        return true;
    }

    @Override public boolean method_25406(class_11909 click) {
        clickGui.mouseReleased();
        persist();
        return true;
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal,
                                          double vertical) {
        if (baritoneConsole) return true;
        if (pickingBlocks) {
            int maxScroll = Math.max(0, (visibleBlocks().size() + 8) / 9 - 8);
            blockScroll = Math.clamp(blockScroll - (int) Math.signum(vertical), 0, maxScroll);
            return true;
        }
        if (!closing) clickGui.mouseScrolled(Math.round((float) mouseX / scale),
            Math.round((float) mouseY / scale), vertical);
        return true;
    }

    private void clearCompletion() {
        completions = List.of();
        completionIndex = -1;
        completionInput = "";
        completionPrefix = "";
    }

    private static String limitText(String value, int maximum) {
        String clean = value.replaceAll("[\\p{Cntrl}]", "");
        return clean.codePointCount(0, clean.length()) <= maximum ? clean
            : clean.substring(0, clean.offsetByCodePoints(0, maximum));
    }

    private String activeText() {
        return baritoneConsole ? baritoneCommand : pickingBlocks ? blockQuery : query;
    }

    private void setActiveText(String value) {
        if (baritoneConsole) {
            baritoneCommand = limitText(value, 200);
            clearCompletion();
            if (!baritoneCommand.isBlank() && modules.enabled("Baritone Plus")) {
                completions = modules.baritone.complete(baritoneCommand);
                int divider = baritoneCommand.lastIndexOf(' ');
                completionPrefix = divider >= 0 ? baritoneCommand.substring(0, divider + 1)
                    : baritoneCommand.startsWith("#") ? "#" : "";
                completionInput = baritoneCommand;
            }
        } else if (pickingBlocks) {
            blockQuery = limitText(value, 60);
            blockScroll = 0;
        } else query = limitText(value, 40);
    }

    private TextEdit activeEditor() {
        TextEdit editor = baritoneConsole ? consoleEdit : legacySearchEdit;
        editor.sync(activeText());
        return editor;
    }

    private boolean editShortcut(class_11908 input) {
        TextEdit editor = activeEditor();
        String before = editor.text();
        if (!editor.key(input.comp_4795(), input.comp_4797(), clipboard)) return false;
        if (!before.equals(editor.text())) setActiveText(editor.text());
        textSelected = editor.selected();
        return true;
    }

    private void completeBaritone(boolean backwards) {
        if (completions.isEmpty() || !baritoneCommand.equals(completionInput)) {
            String base = baritoneCommand;
            completions = modules.baritone.complete(base);
            int divider = base.lastIndexOf(' ');
            completionPrefix = divider >= 0 ? base.substring(0, divider + 1)
                : base.startsWith("#") ? "#" : "";
            completionIndex = backwards ? 0 : -1;
        }
        if (completions.isEmpty()) {
            baritoneMessage = "No suggestions available.";
            return;
        }
        completionIndex = Math.floorMod(completionIndex + (backwards ? -1 : 1), completions.size());
        baritoneCommand = limitText(completionPrefix + completions.get(completionIndex), 200);
        completionInput = baritoneCommand;
        textSelected = false;
    }

    @Override public boolean method_25400(class_11905 input) {
        if (!baritoneConsole && !pickingBlocks && !bindingKey) {
            if (input.method_74227()) clickGui.charTyped(input.method_74226());
            return true;
        }
        if (baritoneConsole || (pickingBlocks && blockSearchFocus) || (!pickingBlocks && searching)) {
            if (input.method_74227()) {
                TextEdit editor = activeEditor();
                editor.type(input.method_74226());
                setActiveText(editor.text());
                textSelected = editor.selected();
            }
            return true;
        }
        return false;
    }

    @Override public boolean method_25404(class_11908 input) {
        if (bindingKey) {
            int key = input.comp_4795();
            if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_BACKSPACE
                    || key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_LAST) {
                settings.values.put(bindingModule + ".hotkey",
                    Integer.toString(key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_ESCAPE ? 0 : key));
                for (Model.Mod mod : model) {
                    if (mod.name.equals(bindingModule)) for (Model.Setting item : mod.s)
                        if (item.k == Model.Setting.K.ACTION && item.name.equals("Bind"))
                            item.actionLabel = keyName(settings.values.get(bindingModule + ".hotkey"));
                }
                dirty = true;
                persist();
            }
            bindingKey = false;
            return true;
        }
        if (baritoneConsole) {
            int key = input.comp_4795();
            if (editShortcut(input)) return true;
            if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) {
                if (historyIndex >= commandHistory.size()) historyDraft = baritoneCommand;
                historyIndex = Math.clamp(historyIndex + (key == GLFW.GLFW_KEY_UP ? -1 : 1), 0,
                    commandHistory.size());
                setActiveText(historyIndex == commandHistory.size() ? historyDraft
                    : commandHistory.get(historyIndex));
                consoleEdit.sync(baritoneCommand);
                return true;
            }
            if (key == GLFW.GLFW_KEY_TAB) {
                completeBaritone((input.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0);
                return true;
            }
            if ((key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_DELETE) && textSelected) {
                setActiveText("");
                textSelected = false;
                return true;
            }
            if (key == GLFW.GLFW_KEY_ESCAPE) baritoneConsole = false;
            else if (key == GLFW.GLFW_KEY_BACKSPACE && !baritoneCommand.isEmpty())
                setActiveText(baritoneCommand.substring(0, baritoneCommand.offsetByCodePoints(
                    baritoneCommand.length(), -1)));
            else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                baritoneMessage = modules.enabled("Baritone Plus")
                    ? modules.baritone.execute(baritoneCommand) : "Enable Baritone Plus first.";
                if (!baritoneCommand.isBlank() && (commandHistory.isEmpty()
                        || !commandHistory.get(commandHistory.size() - 1).equals(baritoneCommand))) {
                    commandHistory.add(baritoneCommand);
                    if (commandHistory.size() > 50) commandHistory.remove(0);
                }
                historyIndex = commandHistory.size();
                historyDraft = "";
                baritoneCommand = "";
                clearCompletion();
                textSelected = false;
            }
            return true;
        }
        if (pickingBlocks) {
            if (blockSearchFocus && editShortcut(input)) return true;
            if (blockSearchFocus && (input.comp_4795() == GLFW.GLFW_KEY_BACKSPACE
                    || input.comp_4795() == GLFW.GLFW_KEY_DELETE) && textSelected) {
                setActiveText("");
                textSelected = false;
                return true;
            }
            if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
                pickingBlocks = false;
                persist();
            } else if (input.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && blockSearchFocus
                    && !blockQuery.isEmpty()) {
                blockQuery = blockQuery.substring(0, blockQuery.offsetByCodePoints(
                    blockQuery.length(), -1));
                blockScroll = 0;
            }
            return true;
        }
        if (clickGui.keyPressed(input.comp_4795(), input.comp_4797())) {
            if (input.comp_4795() == 295) {
                settings.values.put("Theme.layout", clickGui.columnMode() ? "Columns" : "Dashboard");
                dirty = true;
                persist();
            }
            return true;
        }
        return super.method_25404(input);
    }

    @Override public void method_25419() { requestClose(); }

    @Override public boolean method_25421() { return false; }

    @Override public void method_25432() {
        persist();
        shaderTarget.close();
        raster.close();
        backdrop.close();
        if (font != null) {
            font.close();
            font = null;
        }
        super.method_25432();
    }

}
