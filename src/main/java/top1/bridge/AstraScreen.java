package top1.bridge;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

final class AstraScreen extends class_437 {
    private final ModuleManager modules;
    private final MenuSettings settings;
    private final Runnable save;
    private AstraFont font;
    private int fontScale;
    private final float[] activation = new float[ModuleManager.NAMES.size()];
    private final float[] hover = new float[ModuleManager.NAMES.size()];
    private final long opened = System.nanoTime();
    private long previous = opened;
    private long closingAt;
    private String selected = ModuleManager.NAMES.get(0);
    private String editing;
    private String editText = "";
    private String error = "";
    private boolean appearance;
    private boolean searchFocused;
    private boolean waitingForMenuKey, menuRebound;
    private String search = "";
    private String dragging;
    private boolean draggingWindow;
    private double dragAnchorX, dragAnchorY;
    private int scroll, moduleScroll;
    private int category;
    private static final String[] GROUPS = {"All", "Combat", "Misc", "Render", "Client", "Theme"};
    private float tabMarker;

    private int rail() { return Math.min(76, width() / 6); }

    private int group(String name) {
        return switch (name) {
            case "Mob Farm Macro", "Freecam", "Free Look" -> 2;
            case "ESP", "No Fog", "Fullbright" -> 3;
            case "HUD", "Destruct", "Stream Spoofer" -> 4;
            default -> 1;
        };
    }

    private void selectGroup(int value) {
        category = value;
        appearance = value == GROUPS.length - 1;
        scroll = 0; moduleScroll = 0; search = ""; editing = null; dragging = null;
        waitingForMenuKey = false; searchFocused = false;
        if (!appearance) selected = filteredModules().get(0);
    }

    private record Range(double min, double max, double step) {}

    AstraScreen(ModuleManager modules, MenuSettings settings, Runnable save) {
        super(class_2561.method_43470("Astra"));
        this.modules = modules;
        this.settings = settings;
        this.save = save;
    }

    private int width() { return Math.max(1, Math.min(630, field_22789 - 20)); }
    private int height() { return Math.max(1, Math.min(330, field_22790 - 20)); }
    private int left() {
        double ratio = themeNumber("positionX", 0.5, 0.0, 1.0);
        return (int) Math.round(Math.max(0, field_22789 - width()) * ratio);
    }
    private int top() {
        double ratio = themeNumber("positionY", 0.5, 0.0, 1.0);
        return (int) Math.round(Math.max(0, field_22790 - height()) * ratio);
    }
    private int sidebar() { return Math.min(180, Math.max(80, width() * 29 / 100)); }
    private int accent() { return CosmicTheme.from(settings).accent; }
    private boolean motion() { return Boolean.parseBoolean(settings.values.getOrDefault("Theme.motion", "true")); }

    private double themeNumber(String key, double fallback, double min, double max) {
        try {
            double value = Double.parseDouble(settings.values.getOrDefault("Theme." + key, Double.toString(fallback)));
            return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
        } catch (NumberFormatException ignored) { return fallback; }
    }

    private List<String> filteredModules() {
        String value = search.toLowerCase(Locale.ROOT);
        return ModuleManager.NAMES.stream()
                .filter(name -> category == 0 || category == GROUPS.length - 1 || group(name) == category)
                .filter(name -> name.toLowerCase(Locale.ROOT).contains(value)).toList();
    }

    private Range range(String key) {
        if (selected.equals("Silent Totem") && (key.equals("delayMs") || key.equals("delayMaxMs"))) {
            return new Range(0, 1000, 10);
        }
        if (selected.equals("Backtrack") && key.equals("delayMs")) return new Range(0, 2000, 25);
        if (selected.equals("Fake Lag") && key.equals("delayMs")) return new Range(0, 250, 10);
        if (selected.equals("Hover Totem")) {
            if (key.equals("hotbarSlot")) return new Range(1, 9, 1);
            if (key.equals("delay") || key.equals("interval")) return new Range(0, 20, .1);
        }
        if (selected.equals("Auto Double Hand")) {
            if (key.equals("delay")) return new Range(0, 10, 1);
            if (key.equals("restore")) return new Range(0, 200, 1);
        }
        if (selected.equals("Anchor Macro")) {
            if (key.endsWith("Chance")) return new Range(0, 100, 1);
            if (key.equals("explodeSlot")) return new Range(1, 9, 1);
        }
        if (selected.equals("ESP")) return switch (key) {
            case "range" -> new Range(1, 256, 1);
            case "glowFill" -> new Range(0, 0.85, .01);
            case "glowOpacity" -> new Range(0, 1, .01);
            case "glowThickness" -> new Range(0.25, 4, .05);
            case "bloomRadius" -> new Range(1, 24, 1);
            default -> null;
        };
        return null;
    }

    private void setSlider(String key, double mouseX, int trackLeft, int trackWidth) {
        Range range = range(key);
        if (range == null || trackWidth <= 0) return;
        double fraction = Math.max(0, Math.min(1, (mouseX - trackLeft) / trackWidth));
        double value = range.min() + Math.round((range.max() - range.min()) * fraction / range.step()) * range.step();
        value = Math.max(range.min(), Math.min(range.max(), value));
        String text = range.step() >= 1
                ? Long.toString(Math.round(value))
                : BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        settings.values.put(selected + "." + key, text);
    }

    private void rect(class_332 ctx, int x, int y, int width, int height, int color) {
        if (width > 0 && height > 0) ctx.method_25294(x, y, x + width, y + height, color);
    }

    private void text(class_332 ctx, String value, int x, int y, int color) {
        font.draw(ctx, value, x, y, color);
    }

    private String fit(String value, int width) { return font.fit(value, Math.max(0, width)); }

    private List<String> keys() { return new ArrayList<>(ModuleManager.defaults(selected).keySet()); }

    private String description() {
        return switch (selected) {
            case "Crystal Macro" -> "Hold Use with an end crystal to place or break it";
            case "ESP" -> "Highlight nearby entities";
            case "TriggerBot" -> "Attack the target under your crosshair";
            case "W Tap" -> "Resets sprint after a charged forward attack";
            case "Hit Select" -> "Returns one aimed hit during knockback";
            case "Hover Totem" -> "Move totems from inventory";
            case "Auto Double Hand" -> "Restore a totem after use";
            case "Anchor Macro" -> "Automate anchor interactions";
            case "Backtrack" -> "Display delayed entity movement";
            case "D-Tap" -> "Run the D-Tap sequence with G";
            default -> "";
        };
    }

    private final String[] panelTitles = {"Combat", "Inventory", "Render", "Client"};
    private final int[] panelColors = {0xFFDABEB8, 0xFFB6CABC, 0xFFB4C9D8, 0xFFC9BDD9};
    private final boolean[] folded = new boolean[4];
    private final int[] offsets = new int[4];
    private final String[] expanded = new String[4];
    private boolean inspector;
    private int panelShift;

    private int inspectorWidth() { return Math.min(width(), 300); }
    private int inspectorX() { return (field_22789 - inspectorWidth()) / 2; }
    private int inspectorY() { return (field_22790 - height()) / 2; }

    private void inspect(String module) {
        selected = module;
        inspector = true;
        scroll = 0; draggingWindow = false; waitingForMenuKey = false; searchFocused = false;
        dragging = null; editing = null; error = "";
    }

    private boolean panels() { return settings.values.getOrDefault("Theme.layout", "Panels").equals("Panels"); }

    private int panelWidth() { return Math.max(1, Math.min(148, (field_22789 - 28) / 4)); }
    private int panelX(int indexPosition) { return (field_22789 - 4 * panelWidth() - 18) / 2 + indexPosition * (panelWidth() + 6); }
    private int panelY() { return 32 + panelShift; }
    private int capacity() { return Math.max(1, (field_22790 - panelY() - 27) / 17); }
    private record Entry(String module, String key) {}

    private List<Entry> panelRows(int index) {
        List<Entry> rows = new ArrayList<>();
        if (index == 3) {
            rows.add(new Entry("Theme", null));
            return rows;
        }
        for (String module : ModuleManager.NAMES) {
            if (group(module) != index + 1 || !module.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            rows.add(new Entry(module, null));
            if (module.equals(expanded[index])) for (String key : ModuleManager.defaults(module).keySet()) rows.add(new Entry(module, key));
        }
        return rows;
    }

    private void layout(String value) {
        settings.values.put("Theme.layout", value);
        dragging = null; editing = null; searchFocused = false;
        persist();
    }

    private void drawPanels(class_332 ctx, int mouseX, int mouseY) {
        int width = panelWidth(), y = panelY();
        int searchX = field_22789 / 2 - width / 2;
        rect(ctx, searchX, 8, width, 17, 0xDC232629);
        text(ctx, fit(search.isEmpty() && !searchFocused ? "Search modules" : search + (searchFocused ? "_" : ""), width - 12), searchX + 6, 12, 0xFFECECEA);
        for (int index = 0; index < panelTitles.length; index++) {
            int left = panelX(index);
            rect(ctx, left, y, width, 20, 0xEE303235);
            rect(ctx, left, y + 2, 2, 16, panelColors[index]);
            text(ctx, fit(panelTitles[index], width - 18), left + 7, y + 5, 0xFFFAF9F7);
            text(ctx, folded[index] ? "+" : "-", left + width - 10, y + 5, panelColors[index]);
            if (folded[index]) continue;
            List<Entry> rows = panelRows(index);
            offsets[index] = Math.clamp(offsets[index], 0, Math.max(0, rows.size() - capacity()));
            for (int row = offsets[index]; row < Math.min(rows.size(), offsets[index] + capacity()); row++) {
                Entry entry = rows.get(row);
                int rowY = y + 20 + (row - offsets[index]) * 17;
                boolean hovered = mouseX >= left && mouseX < left + width && mouseY >= rowY && mouseY < rowY + 17;
                boolean sub = entry.key != null;
                rect(ctx, left, rowY, width, 17, hovered ? 0xEB424547 : sub ? 0xD22C2E30 : 0xD0212325);
                String label = sub ? entry.key : entry.module;
                String value = sub ? settings.values.getOrDefault(entry.module + "." + entry.key, ModuleManager.defaults(entry.module).get(entry.key))
                        : index == 3 ? ">" : modules.enabled(entry.module) ? "On" : "Off";
                if (sub && entry.module.equals(selected) && entry.key.equals(editing)) value = editText + "_";
                int splitX = sub ? width * 3 / 5 : width - 23;
                text(ctx, fit(label, splitX - 9), left + (sub ? 8 : 5), rowY + 4, sub ? 0xFFC5C6C7 : 0xFFF1EFEC);
                text(ctx, fit(value, width - splitX - 2), left + splitX, rowY + 4, panelColors[index]);
            }
        }
    }

    private boolean panelClick(double mouseX, double mouseY, int button) {
        int width = panelWidth(), y = panelY();
        searchFocused = mouseY >= 8 && mouseY < 25 && Math.abs(mouseX - field_22789 / 2) <= width / 2;
        editing = null;
        if (searchFocused) return true;
        for (int index = 0; index < 4; index++) {
            if (mouseX < panelX(index) || mouseX >= panelX(index) + width || mouseY < y) continue;
            if (mouseY < y + 20) { folded[index] = !folded[index]; return true; }
            int row = (int) ((mouseY - y - 20) / 17);
            List<Entry> rows = panelRows(index);
            if (folded[index] || row >= capacity() || row + offsets[index] >= rows.size()) return false;
            Entry entry = rows.get(row + offsets[index]);
            if (index == 3) { layout("Dashboard"); selectGroup(GROUPS.length - 1); return true; }
            selected = entry.module;
            if (entry.key == null) {
                if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) inspect(selected);
                else { modules.toggle(selected); persist(); }
            } else {
                String defaultValue = ModuleManager.defaults(selected).get(entry.key);
                String key = selected + "." + entry.key;
                String value = settings.values.getOrDefault(key, defaultValue);
                if (defaultValue.equals("true") || defaultValue.equals("false")) {
                    settings.values.put(key, Boolean.toString(!Boolean.parseBoolean(value))); persist();
                } else { editing = entry.key; editText = value; }
            }
            return true;
        }
        return false;
    }

    private void drawSettings(class_332 ctx, int left, int width, int top, int height) {
        List<String> values = keys();
        if (values.isEmpty()) text(ctx, "No settings for this module", left, top + 74, 0xFFA99DB9);
        for (int row = 0; row < rows() && row + scroll < values.size(); row++) {
            String key = values.get(row + scroll);
            String value = editing != null && editing.equals(key) ? editText + "_"
                    : settings.values.getOrDefault(selected + "." + key, ModuleManager.defaults(selected).get(key));
            int y = top + 64 + row * 27;
            rect(ctx, left, y, width, 24, 0x442F2A40);
            text(ctx, fit(key, width / 2 - 8), left + 8, y + 8, 0xFFDFD6EA);
            text(ctx, fit(value, width / 2 - 12), left + width / 2, y + 8, editing != null && editing.equals(key) ? 0xFFFFFFFF : accent());
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                boolean on = Boolean.parseBoolean(value);
                rect(ctx, left + width - 25, y + 7, 16, 9, on ? accent() : 0xFF60576D);
                rect(ctx, left + width - (on ? 17 : 24), y + 8, 7, 7, 0xFFF8F3FF);
            } else if (value.matches("#[0-9a-fA-F]{6}")) rect(ctx, left + width - 18, y + 7, 9, 9, 0xFF000000 | Integer.parseInt(value.substring(1), 16));
            Range range = range(key);
            if (range != null) {
                double current; try { current = Double.parseDouble(settings.values.getOrDefault(selected + "." + key, ModuleManager.defaults(selected).get(key))); }
                catch (NumberFormatException ignored) { current = range.min(); }
                double percent = Double.isFinite(current) ? Math.max(0, Math.min(1, (current - range.min()) / (range.max() - range.min()))) : 0;
                int rowLeft = left + width / 2; int rowWidth = Math.max(1, width / 2 - 12);
                rect(ctx, rowLeft, y + 20, rowWidth, 2, 0xFF50445F);
                rect(ctx, rowLeft, y + 20, (int) Math.round(rowWidth * percent), 2, accent());
            }
        }
        text(ctx, fit(error.isEmpty() ? "Select a row to edit  /  Enter to save" : error, width), left, top + height - 27,
                error.isEmpty() ? 0xFFA79BB9 : 0xFFFFB5CC);
    }

    private boolean settingsClick(double mouseX, double mouseY, int left, int width, int top) {
        List<String> values = keys(); int row = ((int) mouseY - (top + 64)) / 27;
        if (mouseY < top + 64 || row < 0 || row >= rows() || row + scroll >= values.size()) return false;
        String key = values.get(row + scroll); String defaultValue = ModuleManager.defaults(selected).get(key);
        String current = settings.values.getOrDefault(selected + "." + key, defaultValue);
        error = "";
        if (defaultValue.equals("true") || defaultValue.equals("false")) {
            settings.values.put(selected + "." + key, Boolean.toString(!Boolean.parseBoolean(current)));
            editing = null; persist();
        } else if (selected.equals("Auto Double Hand") && key.equals("hand")) {
            settings.values.put(selected + "." + key, current.equalsIgnoreCase("Mainhand") ? "Offhand" : "Mainhand");
            editing = null; persist();
        } else if (defaultValue.startsWith("#") && mouseX >= left + width / 2) {
            String[] palette = {"#F2B7CE", "#CDBDF2", "#A6D7E8", "#E2D2FF", "#F4E6BD", "#FFFFFF"};
            int next = 0; for (int i = 0; i < palette.length; i++) if (palette[i].equalsIgnoreCase(current)) {
                next = (i + 1) % palette.length; break;
            }
            settings.values.put(selected + "." + key, palette[next]); editing = null; persist();
        } else if (range(key) != null && mouseX >= left + width / 2) {
            dragging = key; setSlider(key, mouseX, left + width / 2, width / 2 - 12); persist();
        } else { editing = key; editText = current; }
        return true;
    }

    private int rows() { return Math.max(1, (height() - 116) / 27); }
    private void persist() { save.run(); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Font texture scale follows the ratio of framebuffer width to scaled GUI width.
        int scale = Math.clamp(Math.round((float) field_22787.method_22683().method_4489() / Math.max(1, field_22789)), 1, 6);
        if (font == null || scale != fontScale) { if (font != null) font.close(); font = new AstraFont(scale); fontScale = scale; }
        long now = System.nanoTime();
        float seconds = Math.max(0, (now - previous) / 1_000_000_000f);
        previous = now;
        CosmicTheme theme = CosmicTheme.from(settings);
        float speed = theme.motionSpeed;
        float visibility = motion() ? Math.min(1, (now - opened) * speed / 220_000_000f) : 1;
        if (closingAt != 0) {
            visibility = motion() ? Math.max(0, 1 - (now - closingAt) * speed / 160_000_000f) : 0;
            if (visibility <= 0) { field_22787.method_1507(null); return; }
        }
        int left = left(), top = top(), width = width(), height = height(), sidebar = sidebar();
        int slide = Math.round((1 - CosmicMotion.smoothstep(visibility)) * 8);
        int quality = (int) themeNumber("quality", 2, 0, 2);
        CosmicEffects.backdrop(ctx, field_22789, field_22790, now, theme, quality);
        if (inspector) {
            int modalLeft = inspectorX(), modalTop = inspectorY(), modalWidth = inspectorWidth();
            CosmicEffects.panel(ctx, modalLeft, modalTop, modalWidth, height, theme, quality);
            text(ctx, fit(selected + " settings", modalWidth - 46), modalLeft + 12, modalTop + 16, theme.text);
            text(ctx, "Close", modalLeft + modalWidth - 35, modalTop + 16, theme.muted);
            drawSettings(ctx, modalLeft + 8, modalWidth - 16, modalTop, height);
            return;
        }
        if (panels()) { panelShift = slide; drawPanels(ctx, mouseX, mouseY); return; }
        CosmicEffects.panel(ctx, left, top + slide, width, height, theme, quality);

        int rail = rail();
        text(ctx, "Panels", left + width - 48, top + slide + 3, theme.muted);
        rect(ctx, left, top + slide, rail, height, theme.sidebar);
        text(ctx, "Astra", left + 8, top + slide + 17, theme.text);
        tabMarker = motion() ? CosmicMotion.approach(tabMarker, category, 17f * speed, seconds) : category;
        rect(ctx, left + 3, top + slide + 53 + Math.round(tabMarker * 24), 2, 14, theme.accent);
        for (int index = 0; index < GROUPS.length; index++) {
            text(ctx, fit(GROUPS[index], rail - 12), left + 9, top + slide + 56 + 24 * index, index == category ? theme.text : theme.muted);
        }
        int contentLeft = left + rail, contentWidth = width - rail;
        rect(ctx, contentLeft + sidebar, top + slide, 1, height, 0x665E526F);
        text(ctx, "Modules", contentLeft + 14, top + slide + 18, theme.text);
        rect(ctx, contentLeft + 8, top + slide + 40, sidebar - 16, 20, searchFocused ? 0x665F4C80 : 0x44342C47);
        text(ctx, fit(search.isEmpty() && !searchFocused ? "Search modules..." : search + (searchFocused ? "_" : ""), sidebar - 28), contentLeft + 14, top + slide + 47, 0xFFD3C8E3);

        List<String> items = filteredModules();
        int moduleTop = top + slide + 70;
        for (int index = moduleScroll; index < items.size(); index++) {
            int y = moduleTop + (index - moduleScroll) * 25; if (y + 22 > top + slide + height - 15) break;
            String module = items.get(index); int moduleIndex = ModuleManager.NAMES.indexOf(module);
            boolean item = mouseX >= contentLeft + 8 && mouseX < contentLeft + sidebar - 8 && mouseY >= y && mouseY < y + 22;
            hover[moduleIndex] = motion() ? CosmicMotion.approach(hover[moduleIndex], item ? 1 : 0, 13f * speed, seconds) : item ? 1 : 0;
            rect(ctx, contentLeft + 8, y, sidebar - 16, 22, Math.min(Math.round((selected.equals(module) && !appearance ? 63 : 0) + hover[moduleIndex] * 26), 110) << 24 | 0xAD8ADA);
            if (selected.equals(module) && !appearance) rect(ctx, contentLeft + 8, y + 3, 2, 16, accent());
            text(ctx, fit(module, sidebar - 48), contentLeft + 16, y + 7, 0xFFEEE8F7);
            float target = modules.enabled(module) ? 1 : 0;
            float position = activation[moduleIndex] = motion() ? CosmicMotion.approach(activation[moduleIndex], target, 19f * speed, seconds) : target;
            rect(ctx, contentLeft + sidebar - 31, y + 8, 18, 7, CosmicMotion.mixColor(0xFF514C60, theme.accent, position));
            rect(ctx, contentLeft + sidebar - 30 + Math.round(position * 11), y + 9, 5, 5, theme.text);
        }

        int rightLeft = contentLeft + sidebar + 18, rightWidth = contentWidth - sidebar - 36;
        text(ctx, appearance ? "Theme" : fit(selected, rightWidth), rightLeft, top + slide + 18, 0xFFFAF6FF);
        text(ctx, fit(appearance ? "Shape the atmosphere" : description(), rightWidth), rightLeft, top + slide + 35, 0xFFB9AACB);
        rect(ctx, rightLeft, top + slide + 52, rightWidth, 1, 0x665C516D);
        if (appearance) {
            text(ctx, "Palette", rightLeft, top + slide + 72, 0xFFE7DFF0);
            text(ctx, settings.values.getOrDefault("Theme.palette", "Lilac") + "  >", rightLeft + Math.max(0, rightWidth - 72), top + slide + 72, accent());
            text(ctx, "Motion", rightLeft, top + slide + 100, 0xFFE7DFF0);
            text(ctx, motion() ? "On" : "Off", rightLeft + Math.max(0, rightWidth - 40), top + slide + 100, accent());
            text(ctx, "Motion speed", rightLeft, top + slide + 128, 0xFFE7DFF0);
            text(ctx, String.format(Locale.ROOT, "%.1fx", themeNumber("motionSpeed", 1, .5, 2)), rightLeft + Math.max(0, rightWidth - 45), top + slide + 128, accent());
            text(ctx, "Panel opacity", rightLeft, top + slide + 156, 0xFFE7DFF0);
            text(ctx, Math.round(themeNumber("opacity", .95, .55, 1) * 100) + "%", rightLeft + Math.max(0, rightWidth - 45), top + slide + 156, accent());
            text(ctx, "Glow", rightLeft, top + slide + 184, 0xFFE7DFF0);
            text(ctx, Math.round(themeNumber("glow", .5, 0, 1) * 100) + "%", rightLeft + Math.max(0, rightWidth - 45), top + slide + 184, accent());
            text(ctx, "Menu key", rightLeft, top + slide + 212, 0xFFE7DFF0);
            text(ctx, waitingForMenuKey ? "Press a key..." : settings.values.getOrDefault("Theme.menuKeyName", "Right Shift"), rightLeft + rightWidth / 2, top + slide + 212, accent());
            text(ctx, "Effects", rightLeft, top + slide + 240, 0xFFE7DFF0);
            text(ctx, quality == 0 ? "Minimal" : quality == 1 ? "Balanced" : "Full", rightLeft + Math.max(0, rightWidth - 65), top + slide + 240, accent());
        } else drawSettings(ctx, rightLeft, rightWidth, top + slide, height);
        rect(ctx, contentLeft + contentWidth - 22, top + slide + 15, 2, 2, (motion() ? 150 + Math.round(90 * (0.5f + 0.5f * (float) Math.sin(now / 1_200_000_000.0))) : 220) << 24 | accent() & 0xFFFFFF);
        rect(ctx, contentLeft + contentWidth - 30, top + slide + 24, 1, 1, 0xFFEADFFF);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean inside) {
        int left = left(), top = top(), sidebar = sidebar(), width = width(); double mouseX = event.comp_4798(), mouseY = event.comp_4799();
        if (inspector) {
            int modalLeft = inspectorX(), modalTop = inspectorY(), modalWidth = inspectorWidth();
            if (event.method_74245() != 0) return true;
            if (mouseX >= modalLeft && mouseX < modalLeft + modalWidth && mouseY >= modalTop && mouseY < modalTop + height()
                    && (mouseX < modalLeft + modalWidth - 42 || mouseY >= modalTop + 35)) {
                if (mouseX >= modalLeft + 8 && mouseX < modalLeft + modalWidth - 8) settingsClick(mouseX, mouseY, modalLeft + 8, modalWidth - 16, modalTop);
            } else { inspector = false; dragging = null; editing = null; }
            return true;
        }
        if (panels()) return event.method_74245() <= 1 && panelClick(mouseX, mouseY, event.method_74245());
        boolean right = event.method_74245() == GLFW.GLFW_MOUSE_BUTTON_RIGHT;
        if (right) {
            if (mouseX < left + rail() + 8 || mouseX >= left + rail() + sidebar - 8 || mouseY < top + 70 || mouseY >= top + height() - 15) return false;
        } else if (event.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        if (mouseX >= left + width - 52 && mouseX < left + width && mouseY >= top && mouseY < top + 13) {
            layout("Panels"); return true;
        }
        if (mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + 12) {
            draggingWindow = true; dragAnchorX = mouseX - left; dragAnchorY = mouseY - top; return true;
        }
        if (mouseX >= left && mouseX < left + rail() && mouseY >= top + 49 && mouseY < top + 49 + GROUPS.length * 24) {
            selectGroup((int) ((mouseY - top - 49) / 24)); return true;
        }
        int contentLeft = left + rail(), contentWidth = width - rail();
        if (mouseX >= contentLeft + 8 && mouseX < contentLeft + sidebar - 8 && mouseY >= top + 40 && mouseY < top + 60) {
            searchFocused = true; editing = null; return true;
        }
        searchFocused = false;
        List<String> items = filteredModules();
        for (int index = moduleScroll; index < items.size(); index++) {
            int y = top + 70 + (index - moduleScroll) * 25; if (y + 22 > top + height() - 15) break;
            if (mouseX < contentLeft + 8 || mouseX >= contentLeft + sidebar - 8 || mouseY < y || mouseY >= y + 22) continue;
            String module = items.get(index);
            if (right) { inspect(module); return true; }
            if (mouseX >= contentLeft + sidebar - 42) { modules.toggle(module); persist(); }
            selected = module; if (appearance) category = 0; appearance = false; editing = null; scroll = 0; error = ""; return true;
        }
        int rightLeft = contentLeft + sidebar + 18, rightWidth = contentWidth - sidebar - 36;
        if (right || mouseX < rightLeft || mouseX >= rightLeft + rightWidth) return false;
        if (appearance) {
            if (mouseY >= top + 64 && mouseY < top + 89) {
                String palette = settings.values.getOrDefault("Theme.palette", "Lilac");
                settings.values.put("Theme.palette", palette.equals("Lilac") ? "Rose" : palette.equals("Rose") ? "Ice" : "Lilac");
                persist(); return true;
            }
            if (mouseY >= top + 92 && mouseY < top + 117) { settings.values.put("Theme.motion", Boolean.toString(!motion())); persist(); return true; }
            if (mouseY >= top + 120 && mouseY < top + 145) {
                double value = themeNumber("motionSpeed", 1, .5, 2);
                settings.values.put("Theme.motionSpeed", Double.toString(value >= 2 ? .5 : value + .5));
                persist(); return true;
            }
            if (mouseY >= top + 148 && mouseY < top + 173) {
                double value = themeNumber("opacity", .95, .55, 1);
                settings.values.put("Theme.opacity", Double.toString(value >= .95 ? .60 : Math.min(1, value + .10)));
                persist(); return true;
            }
            if (mouseY >= top + 176 && mouseY < top + 201) {
                double value = themeNumber("glow", .5, 0, 1);
                settings.values.put("Theme.glow", Double.toString(value >= 1 ? 0 : Math.min(1, value + .25)));
                persist(); return true;
            }
            if (mouseY >= top + 204 && mouseY < top + 229) { waitingForMenuKey = true; return true; }
            if (mouseY >= top + 232 && mouseY < top + 257) {
                int value = (int) themeNumber("quality", 2, 0, 2);
                settings.values.put("Theme.quality", Integer.toString((value + 1) % 3));
                persist(); return true;
            }
            return false;
        }
        return settingsClick(mouseX, mouseY, rightLeft, rightWidth, top);
    }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (inspector) {
            scroll = Math.clamp(scroll - (int) Math.signum(vertical), 0, Math.max(0, keys().size() - rows())); editing = null; return true;
        }
        if (panels()) {
            for (int index = 0; index < 4; index++) if (mouseX >= panelX(index) && mouseX < panelX(index) + panelWidth()
                    && mouseY >= panelY()) offsets[index] = Math.clamp(offsets[index] - (int) Math.signum(vertical), 0, Math.max(0, panelRows(index).size() - capacity()));
            return true;
        }
        if (mouseX >= left() && mouseX < left() + rail() + sidebar()) {
            int capacity = Math.max(1, (height() - 85) / 25);
            moduleScroll = Math.max(0, Math.min(Math.max(0, filteredModules().size() - capacity), moduleScroll - (int) Math.signum(vertical)));
            return true;
        }
        if (appearance) return false;
        scroll = Math.max(0, Math.min(Math.max(0, keys().size() - rows()), scroll - (int) Math.signum(vertical))); editing = null; return true;
    }

    @Override public boolean method_25400(class_11905 event) {
        if (searchFocused && event.method_74227()) {
            if (search.length() < 40) search += event.method_74226();
            moduleScroll = 0; return true;
        }
        if (editing != null && event.method_74227()) { if (editText.length() < 60) editText += event.method_74226(); return true; }
        return false;
    }

    @Override public boolean method_25404(class_11908 event) {
        int key = event.comp_4795();
        if (waitingForMenuKey) {
            waitingForMenuKey = false;
            if (key != GLFW.GLFW_KEY_ESCAPE && key >= GLFW.GLFW_KEY_SPACE && key <= GLFW.GLFW_KEY_LAST) {
                settings.values.put("Theme.menuKey", Integer.toString(key));
                String name = GLFW.glfwGetKeyName(key, 0);
                settings.values.put("Theme.menuKeyName", name == null ? "Key " + key : name.toUpperCase(Locale.ROOT));
                menuRebound = true; persist();
            }
            return true;
        }
        if (searchFocused) {
            if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER) searchFocused = false;
            else if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
                search = search.substring(0, search.offsetByCodePoints(search.length(), -1)); moduleScroll = 0;
            }
            return true;
        }
        if (editing != null) {
            if (key == GLFW.GLFW_KEY_ESCAPE) { editing = null; error = ""; return true; }
            if (key == GLFW.GLFW_KEY_BACKSPACE) { if (!editText.isEmpty()) editText = editText.substring(0, editText.offsetByCodePoints(editText.length(), -1)); return true; }
            if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_KP_ENTER) return true;
            String defaultValue = ModuleManager.defaults(selected).get(editing);
            String value = editText.trim();
            if (value.isEmpty()) { error = "Value cannot be empty"; return true; }
            if (defaultValue.startsWith("#") && !value.matches("#[0-9a-fA-F]{6}")) { error = "Use #RRGGBB"; return true; }
            try { if (defaultValue.matches("-?\\d+(\\.\\d+)?") && !Double.isFinite(Double.parseDouble(value))) throw new NumberFormatException(); }
            catch (NumberFormatException ignored) { error = "Enter a valid number"; return true; }
            settings.values.put(selected + "." + editing, value); editing = null; error = ""; persist();
            return true;
        }
        if (inspector && key == GLFW.GLFW_KEY_ESCAPE) { inspector = false; return true; }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        if (draggingWindow) {
            int availableX = Math.max(0, field_22789 - width()), availableY = Math.max(0, field_22790 - height());
            if (availableX > 0) settings.values.put("Theme.positionX",
                    Double.toString(Math.max(0, Math.min(1, (event.comp_4798() - dragAnchorX) / availableX))));
            if (availableY > 0) settings.values.put("Theme.positionY",
                    Double.toString(Math.max(0, Math.min(1, (event.comp_4799() - dragAnchorY) / availableY))));
            return true;
        }
        if (dragging == null) return false;
        int trackLeft = left() + rail() + sidebar() + 18, trackWidth = width() - rail() - sidebar() - 36;
        if (inspector) { trackLeft = inspectorX() + 8; trackWidth = inspectorWidth() - 16; }
        setSlider(dragging, event.comp_4798(), trackLeft + trackWidth / 2, trackWidth / 2 - 12);
        return true;
    }

    @Override public boolean method_25406(class_11909 event) {
        if (draggingWindow) { draggingWindow = false; persist(); return true; }
        if (dragging == null) return false;
        dragging = null; persist();
        return true;
    }

    void requestClose() { if (closingAt == 0) closingAt = System.nanoTime(); }
    boolean consumeMenuRebound() { boolean value = menuRebound; menuRebound = false; return value; }
    @Override public void method_25419() { requestClose(); } @Override public boolean method_25421() { return false; }
    @Override public void method_25432() { if (font != null) { font.close(); font = null; } super.method_25432(); }
}
