package top1.bridge;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;

import org.lwjgl.glfw.GLFW;

final class ModuleManager {
    static final String SCAFFOLD = "Scaffold";
    private final LocalBridge localBridge;
    private final TellyBridge telly;
    static final String TRIGGER_BOT = "TriggerBot";
    static final String W_TAP = "W Tap";
    static final String HIT_SELECT = "Hit Select";
    static final String TOTEM_HIT = "Totem Hit";
    static final String MACE_AURA = "Mace Aura";
    static final String BLOCK_ESP = "Block ESP";
    static final String BARITONE_PLUS = "Baritone Plus";
    static final String FREECAM = "Freecam";
    static final String FREE_LOOK = "Free Look";
    static final String INVENTORY_TWEAKS = "Inventory Tweaks";
    static final String SILENT_TOTEM = "Silent Totem";
    static final String ESP = "ESP";
    static final String HOVER_TOTEM = "Hover Totem";
    static final String ANCHOR_MACRO = "Anchor Macro";
    static final String AUTO_DOUBLE_HAND = "Auto Double Hand";
    static final String BACKTRACK = "Backtrack";
    static final String FAKE_LAG = "Fake Lag";
    static final String BACK_PLACE = "Back Place";
    static final String DTAP = "D-Tap";
    static final String DESTRUCT = "Destruct";
    static final String STREAM_SPOOFER = "Stream Spoofer";
    static final String HUD = "HUD";
    static final String NO_FOG = "No Fog";
    static final String FULLBRIGHT = "Fullbright";
    static final String MOB_FARM_MACRO = "Mob Farm Macro";
    static final List<String> NAMES = List.of(TRIGGER_BOT, TOTEM_HIT, MACE_AURA, INVENTORY_TWEAKS,
            SILENT_TOTEM, ESP, BLOCK_ESP, HOVER_TOTEM, ANCHOR_MACRO, AUTO_DOUBLE_HAND, BACKTRACK,
            DTAP, "Crystal Macro", HUD, NO_FOG, FULLBRIGHT, MOB_FARM_MACRO, BARITONE_PLUS,
            FREECAM, FREE_LOOK, FAKE_LAG, BACK_PLACE, SCAFFOLD, W_TAP, HIT_SELECT,
            STREAM_SPOOFER, DESTRUCT);
    private final MenuSettings settings;
    private boolean destructRequested;
    private final TriggerBot triggerBot;
    private final PvpAssist pvpAssist;
    private final TotemHit totemHit;
    private final MaceAura maceAura;
    private final BlockEsp blockEsp;
    final BaritonePlus baritone;
    private final Freecam freecam;
    final FreeLookOrbit orbit;
    private final Set<String> bindKeysDown;
    private final Set<String> holdEnabled;
    private final Esp esp;
    private final InventoryTweaks inventoryTweaks;
    private final HoverTotem hoverTotem;
    private final SilentTotem silentTotem;
    private final AnchorMacro anchorMacro;
    private final AutoDoubleHand autoDoubleHand;
    private final Backtrack backtrack;
    private final FakeLag fakeLag;
    private final CrystalMacro crystalMacro;
    private final DTap dTap;
    private final NoFog noFog;
    private final Fullbright fullbright;
    private final MobFarmMacro mobFarmMacro;

    ModuleManager(MenuSettings settings) {
        localBridge = new LocalBridge();
        telly = new TellyBridge();
        triggerBot = new TriggerBot();
        pvpAssist = new PvpAssist();
        totemHit = new TotemHit();
        maceAura = new MaceAura();
        blockEsp = new BlockEsp();
        baritone = new BaritonePlus();
        freecam = new Freecam();
        orbit = new FreeLookOrbit();
        bindKeysDown = new HashSet<>();
        holdEnabled = new HashSet<>();
        esp = new Esp();
        inventoryTweaks = new InventoryTweaks();
        hoverTotem = new HoverTotem();
        silentTotem = new SilentTotem();
        anchorMacro = new AnchorMacro();
        autoDoubleHand = new AutoDoubleHand();
        backtrack = new Backtrack();
        fakeLag = new FakeLag();
        crystalMacro = new CrystalMacro();
        dTap = new DTap();
        noFog = new NoFog();
        fullbright = new Fullbright();
        mobFarmMacro = new MobFarmMacro();
        this.settings = settings;
    }

    boolean silentTotemInputLocked() {
        return silentTotem.inputLocked();
    }

    void silentTotemHooksAvailable(boolean available) {
        silentTotem.hooksAvailable(available);
    }

    boolean destructRequested() {
        return destructRequested;
    }

    boolean enabled(String name) {
        if (DESTRUCT.equals(name)) return destructRequested;
        if (HUD.equals(name)) return Boolean.parseBoolean(settings.values.getOrDefault("HUD.enabled",
                "true"));
        return NAMES.contains(name) && settings.enabledModules.contains(name);
    }

    String hudDetail(String name) {
        return switch (name) {
            case TRIGGER_BOT -> "Critical Only".equalsIgnoreCase(settings.values.get(
                    "TriggerBot.attackMode")) ? "Crit" : "";
            case ANCHOR_MACRO -> Boolean.parseBoolean(settings.values.get("Anchor Macro.onlyCharge"))
                    ? "Charge" : "";
            case AUTO_DOUBLE_HAND -> "Offhand".equalsIgnoreCase(settings.values.get(
                    "Auto Double Hand.hand")) ? "Offhand" : "";
            case "Crystal Macro" -> {
                String action = settings.values.get("Crystal Macro.crystalAction");
                yield "Place".equalsIgnoreCase(action) ? "Place"
                        : "Break".equalsIgnoreCase(action) ? "Break" : "";
            }
            default -> "";
        };
    }

    void toggle(String name) {
        if (!NAMES.contains(name)) return;
        if (DESTRUCT.equals(name)) {
            destructRequested = true;
            return;
        }
        if (STREAM_SPOOFER.equals(name)) {
            if (enabled(name)) {
                settings.enabledModules.remove(name);
                Bridge.stream.disable();
            } else if (Bridge.stream.enable()) settings.enabledModules.add(name);
            return;
        }
        if (HUD.equals(name)) {
            settings.values.put("HUD.enabled", Boolean.toString(!enabled(name)));
            return;
        }
        if (!settings.enabledModules.add(name)) {
            settings.enabledModules.remove(name);
            if (TRIGGER_BOT.equals(name)) {
                triggerBot.reset();
            }
            if (SCAFFOLD.equals(name)) {
                telly.reset();
                localBridge.reset();
            }
            if (ESP.equals(name)) {
                esp.reset();
            }
            if (INVENTORY_TWEAKS.equals(name)) {
                inventoryTweaks.reset();
            }
            if (HOVER_TOTEM.equals(name)) {
                hoverTotem.reset();
            }
            if (SILENT_TOTEM.equals(name)) {
                silentTotem.reset();
            }
            if (ANCHOR_MACRO.equals(name)) {
                anchorMacro.reset();
            }
            if (AUTO_DOUBLE_HAND.equals(name)) {
                autoDoubleHand.reset();
            }
            if (BACKTRACK.equals(name)) {
                backtrack.reset();
                if (!enabled(ESP)) esp.reset();
            }
            if (FAKE_LAG.equals(name)) {
                fakeLag.reset();
            }
            if ("Crystal Macro".equals(name)) {
                crystalMacro.reset();
            }
            if (DTAP.equals(name)) {
                dTap.reset();
            }
            if (NO_FOG.equals(name)) {
                noFog.reset();
            }
            if (FULLBRIGHT.equals(name)) {
                fullbright.reset();
            }
            if (MOB_FARM_MACRO.equals(name)) {
                mobFarmMacro.reset();
            }
            if (MACE_AURA.equals(name)) {
                maceAura.reset();
            }
            if (BLOCK_ESP.equals(name)) {
                blockEsp.reset();
            }
            if (BARITONE_PLUS.equals(name)) {
                baritone.reset();
            }
            if (FREECAM.equals(name)) {
                freecam.reset();
            }
            if (FREE_LOOK.equals(name)) {
                orbit.reset();
            }
        } else if (FREE_LOOK.equals(name) && !orbit.enable()) {
            settings.enabledModules.remove(name);
        } else if (FREECAM.equals(name) && !freecam.enable(settings)) {
            settings.enabledModules.remove(name);
        }
    }

    void setEnabled(String name, boolean enabled) {
        if (!NAMES.contains(name)) throw new IllegalArgumentException("Unknown module: " + name);
        if (DESTRUCT.equals(name)) {
            if (enabled) destructRequested = true;
            return;
        }
        if (enabled(name) != enabled) toggle(name);
    }

    static Map<String, String> defaults(String name) {
        var values = new LinkedHashMap<String, String>();
        switch (name) {
            case SCAFFOLD -> values.put("bridgeMode", "Telly");
            case HUD -> HudLayout.defaults(values);
            case MOB_FARM_MACRO -> MobFarmMacro.defaults(values);
            case TRIGGER_BOT -> TriggerBot.defaults(values);
            case MACE_AURA -> MaceAura.defaults(values);
            case BLOCK_ESP -> BlockEsp.defaults(values);
            case BARITONE_PLUS -> BaritonePlus.defaults(values);
            case FREECAM -> {
                values.put("horizontalSpeed", "8"); values.put("verticalSpeed", "8");
                values.put("sprintMultiplier", "2"); values.put("flightMode", "Default");
                values.put("disableOnDamage", "true"); values.put("freezePlayer", "false");
                values.put("hotkey", "0"); values.put("clipWalls", "true");
                values.put("interact", "true"); values.put("interactionMode", "Camera");
            }
            case FREE_LOOK -> {
                values.put("hotkey", "342"); values.put("activation", "Hold");
                values.put("clipWalls", "true");
            }
            case INVENTORY_TWEAKS -> {
                values.put("shiftDrag", "true"); values.put("rightDrag", "true");
                values.put("collectDrag", "true"); values.put("wheel", "true");
                values.put("wheelStack", "false"); values.put("reverseWheel", "false");
            }
            case SILENT_TOTEM -> {
                values.put("includeHotbar", "true");
                values.put("delayMs", "0");
                values.put("delayMaxMs", "150");
            }
            case "Crystal Macro" -> CrystalMacro.defaults(values);
            case DTAP -> {
                values.put("dtapMode", "Bot"); values.put("obsidianDelayMs", "0");
                values.put("crystalDelayMs", "0"); values.put("debug", "true");
            }
            case BACKTRACK -> values.put("delayMs", "150");
            case FAKE_LAG -> values.put("delayMs", "100");
            case ESP -> {
                values.put("playersOnly", "true");
                values.put("range", "64");
                values.put("topColor", "#E8FAFF");
                values.put("midColor", "#7ED8F3");
                values.put("bottomColor", "#B4A4F4");
                values.put("throughWalls", "true");
                values.put("glowFill", Double.toString(0.3));
                values.put("glowColor", "#98B5FF");
                values.put("glowOutlineColor", "#EAD9FF");
                values.put("glowGradient", "true");
                values.put("glowThickness", Double.toString(0.8));
                values.put("bloomRadius", Integer.toString(8));
                values.put("chamsColor", "#9279F4");
                values.put("chamsGradient", "true");
                values.put("chamsThroughWalls", "true");
                values.put("glowOpacity", Double.toString(0.35));
                values.put("pulse", "false");
            }
            case HOVER_TOTEM -> {
                values.put("hotbarSlot", "1");
                values.put("emptyOnly", "false");
                values.put("delay", "3");
                values.put("interval", "3");
            }
            case ANCHOR_MACRO -> {
                values.put("anchorMode", "Normal");
                values.put("oneGlowstone", "true");
                values.put("whileUse", "false");
                values.put("lootProtect", "false");
                values.put("explodeSlot", "9");
                values.put("onlyOwn", "false");
                values.put("onlyCharge", "false");
                values.put("switchBack", "false");
                values.put("switchDelay", "50");
                values.put("glowstoneDelay", "0");
                values.put("explodeDelay", "50");
                values.put("placeChance", "100");
                values.put("switchChance", "100");
                values.put("glowstoneChance", "100");
                values.put("explodeChance", "100");
            }
            case AUTO_DOUBLE_HAND -> {
                values.put("slot", "Auto");
                values.put("delay", "1");
                values.put("hand", "Mainhand");
                values.put("restore", "0");
            }
        }
        values.putIfAbsent("hotkey", "0");
        values.putIfAbsent("activation", "Toggle");
        return values;
    }

    void tick(class_310 client) {
        if (destructRequested) return;
        for (String name : NAMES) {
            int hotkey;
            try {
                hotkey = Integer.parseInt(settings.values.getOrDefault(name + ".hotkey",
                        defaults(name).get("hotkey")));
            } catch (NumberFormatException e) {
                hotkey = 0;
            }
            // Only keyboard key codes count, and only while no screen is open
            boolean pressed = hotkey >= GLFW.GLFW_KEY_SPACE && hotkey <= GLFW.GLFW_KEY_LAST
                    && client.field_1755 == null &&
                    client.method_22683() != null && GLFW.glfwGetKey(client.method_22683()
                    .method_4490(), hotkey) == GLFW.GLFW_PRESS;
            boolean wasPressed = bindKeysDown.contains(name);
            if (pressed && !wasPressed) {
                if ("Hold".equalsIgnoreCase(settings.values.getOrDefault(name + ".activation",
                        defaults(name).get("activation")))) {
                    if (!enabled(name)) {
                        setEnabled(name, true);
                        if (enabled(name)) holdEnabled.add(name);
                    }
                } else toggle(name);
            } else if (!pressed && wasPressed && holdEnabled.remove(name)) {
                setEnabled(name, false);
            }
            if (pressed) bindKeysDown.add(name);
            else bindKeysDown.remove(name);
        }
        if (destructRequested) return;
        if (enabled(SILENT_TOTEM)) {
            boolean essentialBusy = silentTotem.busy();
            if (essentialBusy) fakeLag.reset();
            if (silentTotem.tick(client, settings)) {
                pvpAssist.reset();
                return;
            }
        }
        String bridgeMode = settings.values.getOrDefault("Scaffold.bridgeMode", "Telly");
        boolean scaffoldModule = enabled(SCAFFOLD) && !enabled(FREECAM);
        boolean scaffoldButton = scaffoldModule && client.field_1724 != null && client.field_1724.method_6047().method_7909() instanceof class_1747;
        if (scaffoldButton || enabled(FREECAM)) pvpAssist.reset();
        else pvpAssist.tick(client, enabled(W_TAP), enabled(HIT_SELECT));
        if (scaffoldModule && "Telly".equals(bridgeMode)) {
            localBridge.reset();
            telly.tick(client);
        } else {
            telly.reset();
            if (scaffoldModule) localBridge.tick(client, bridgeMode);
            else localBridge.reset();
        }
        if (enabled(TRIGGER_BOT)) triggerBot.tick(client, settings);
        if (enabled(MACE_AURA)) maceAura.tick(client, settings);
        if (enabled(BLOCK_ESP)) blockEsp.tick(client, settings);
        if (enabled(BARITONE_PLUS)) baritone.tick(settings);
        if (enabled(FREECAM) && !freecam.sync(settings)) {
            freecam.reset();
            settings.enabledModules.remove(FREECAM);
        }
        esp.backtrack(enabled(BACKTRACK) ? backtrack.position() : null, enabled(ESP));
        if (enabled(ESP) || enabled(BACKTRACK)) esp.tick(client, settings);
        if (enabled(INVENTORY_TWEAKS)) inventoryTweaks.tick(client, settings);
        if (enabled(HOVER_TOTEM)) hoverTotem.tick(client, settings);
        if (enabled(ANCHOR_MACRO)) anchorMacro.tick(client, settings);
        if (enabled(AUTO_DOUBLE_HAND)) autoDoubleHand.tick(client, settings);
        if (enabled(BACKTRACK)) backtrack.tick(client, settings);
        if (enabled(FAKE_LAG) && !silentTotem.busy()) fakeLag.tick(client, settings);
        if (enabled("Crystal Macro")) crystalMacro.tick(client, settings);
        if (enabled(DTAP)) dTap.tick(client, settings);
        if (enabled(NO_FOG)) noFog.tick();
        if (enabled(MOB_FARM_MACRO)) mobFarmMacro.tick(client, settings);
    }

    boolean freecamMouse(double deltaX, double deltaY) {
        return enabled(FREECAM) && freecam.mouse(deltaX, deltaY);
    }

    double[] mouseUpdate(double deltaX, double deltaY) {
        return new double[] { deltaX, deltaY };
    }

    EspHalo.Options espEffects() { return enabled(ESP) || enabled(BACKTRACK) ? esp.effects(settings) : null; }

    GradientOutlineProvider espOutlineProvider() { return esp.outlineProvider(); }

    void render(Object matrices) { if (enabled(BLOCK_ESP)) blockEsp.render(matrices, settings); }
    void extract(Object context) {
        if (enabled(FULLBRIGHT)) fullbright.apply();
        if (enabled(ESP) || enabled(BACKTRACK)) esp.extract(context, settings);
        if (enabled(NO_FOG)) noFog.beforeTerrain();
    }
    void finishTerrain() { noFog.afterTerrain(); }

    boolean cancelVanillaAnchorUse(Object player, Object hitResult) {
        if (silentTotem.inputLocked()) return true;
        if (enabled(FREECAM) && !Boolean.parseBoolean(settings.values.getOrDefault(
                "Freecam.interact", "true"))) return true;
        return enabled(ANCHOR_MACRO) && anchorMacro.onBlockUse(player, hitResult, settings);
    }
    boolean totemHit(Object player, Object entity) {
        if (silentTotem.inputLocked()) return true;
        if (enabled(FREECAM) && !Boolean.parseBoolean(settings.values.getOrDefault(
                "Freecam.interact", "true"))) return true;
        if (enabled(TOTEM_HIT) && totemHit.attack(player, entity)) return true;
        if (enabled(W_TAP) || enabled(HIT_SELECT))
            pvpAssist.attack(class_310.method_1551(), player, entity, enabled(W_TAP));
        return false;
    }

    boolean backPlace(Object player, Object hand) {
        if (silentTotem.inputLocked()) return true;
        if (!enabled(BACK_PLACE)) return false;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null || player !=
                client.field_1724 || !(hand instanceof class_1268 interactionHand) ||
                !(client.field_1724.method_5998(interactionHand)
                        .method_7909() instanceof class_1747)) return false;
        class_239 hitResult = client.field_1724.method_5745(client.field_1724
                .method_55754(), 1F, false);
        if (!(hitResult instanceof class_3965 blockHit) || hitResult.method_17783()
                == class_239.class_240.field_1333) return false;
        if (client.field_1761.method_2896(client.field_1724, interactionHand, blockHit)
                .method_23665()) client.field_1724.method_6019(interactionHand);
        return true;
    }

    void reset() {
        if (Bridge.stream != null) Bridge.stream.disable();
        pvpAssist.reset();
        silentTotem.reset();
        inventoryTweaks.reset();
        localBridge.reset(); telly.reset(); crystalMacro.reset(); triggerBot.reset(); esp.reset();
        hoverTotem.reset(); anchorMacro.reset(); autoDoubleHand.reset();
        backtrack.reset(); dTap.reset(); noFog.reset(); fullbright.reset(); mobFarmMacro.reset();
        maceAura.reset(); blockEsp.reset(); baritone.reset();
        freecam.reset(); orbit.close(); fakeLag.reset();
    }
}
