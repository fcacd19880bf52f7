/*
 * Keeps HUD widget visibility and placement as strings in MenuSettings.values, using "HUD." plus
 * each widget key as the prefix. Positions are stored as fractions from 0 to 1 of the free space
 * (screen size minus widget size) along each axis, so a layout carries over to other resolutions.
 * bounds turns stored fractions back into pixels and falls back to caller defaults when a key is
 * absent or unusable. move writes fractions kept at least INSET pixels from the edges, and reset
 * removes them. defaults fills a map with unprefixed keys, and settingKey maps a label to its key.
 */
package top1.bridge;

import java.util.Map;

final class HudLayout {
    record Bounds(int x, int y, int w, int h) {
        boolean contains(double mouseX, double mouseY) {
            // Half-open test: with x=10 and w=20, mouse x 10 up to just under 30 counts as inside.
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    enum Widget {
        BRAND("brand", "Astra logo"),
        FPS("fps", "FPS"),
        COORDINATES("coordinates", "Coordinates"),
        MODULES("modules", "Module list"),
        TARGET("target", "Target health"),
        EQUIPMENT("equipment", "Target equipment");

        final String key;
        final String label;

        Widget(String key, String label) {
            this.key = key;
            this.label = label;
        }

        static Widget byKey(String value) {
            for (Widget widget : values()) if (widget.key.equals(value)) return widget;
            // Null for an unknown key.
            return null;
        }
    }

    static final String DEFAULT_ENABLED = "true";
    private static final int INSET = 4;

    static void defaults(Map<String, String> values) {
        for (Widget widget : Widget.values()) values.put(widget.key, DEFAULT_ENABLED);
        values.put("frostedGlass", DEFAULT_ENABLED);
    }

    static String settingKey(String label) {
        for (Widget widget : Widget.values()) if (widget.label.equals(label)) return widget.key;
        // Any label that matches no widget is treated as the glass toggle.
        return "frostedGlass";
    }

    static boolean show(MenuSettings settings, Widget widget) {
        // A missing key means visible; any stored value other than "true" (case-insensitive) hides
        // the widget.
        return Boolean.parseBoolean(settings.values.getOrDefault("HUD." + widget.key, DEFAULT_ENABLED));
    }

    static boolean anyVisible(MenuSettings settings) {
        for (Widget widget : Widget.values()) if (show(settings, widget)) return true;
        return false;
    }

    static boolean glass(MenuSettings settings) {
        return Boolean.parseBoolean(settings.values.getOrDefault("HUD.frostedGlass", DEFAULT_ENABLED));
    }

    static Bounds bounds(MenuSettings settings, Widget widget, int defaultX, int defaultY,
                         int width, int height, int screenWidth, int screenHeight) {
        return new Bounds(axis(settings, positionKey(widget, "X"), defaultX, width, screenWidth),
                axis(settings, positionKey(widget, "Y"), defaultY, height, screenHeight), width, height);
    }

    // Stored positions are fractions of the free space along the axis.
    private static int axis(MenuSettings settings, String key, int fallback, int size, int screen) {
        // With screen 320 and size 100, free is 220 and a stored "0.5" gives 110; a widget wider
        // than the screen gets free 0 and sits at 0.
        int free = Math.max(0, screen - size);
        String stored = settings.values.get(key);
        if (stored != null) try {
            float value = Float.parseFloat(stored);
            // Values outside 0-1 are clamped, while NaN, infinities and unparsable text fall
            // through to the clamped default.
            if (Float.isFinite(value)) return Math.round(Math.clamp(value, 0, 1) * free);
        } catch (NumberFormatException ignored) {}
        return Math.clamp(fallback, 0, free);
    }

    static void move(MenuSettings settings, Widget widget, Bounds current,
                     double x, double y, int screenWidth, int screenHeight) {
        // Keys take the form "HUD." + key + "X" or "Y", which are the same ones bounds reads and
        // reset removes.
        settings.values.put(positionKey(widget, "X"), Float.toString(
                normalize(x, current.w(), screenWidth)));
        settings.values.put(positionKey(widget, "Y"), Float.toString(
                normalize(y, current.h(), screenHeight)));
    }

    private static float normalize(double position, int size, int screen) {
        int free = Math.max(0, screen - size);
        // With 8 pixels or less of free space there is no room for both insets, so the widget is
        // pinned at 0.
        if (free <= INSET * 2) return 0;
        // Keeps the widget INSET pixels from each edge; with free 220, dragging to -20 stores
        // 4/220 and dragging to 300 stores 216/220.
        return (float) (Math.clamp(position, INSET, free - INSET) / free);
    }

    static void reset(MenuSettings settings, Widget widget) {
        settings.values.remove(positionKey(widget, "X"));
        settings.values.remove(positionKey(widget, "Y"));
    }

    private static String positionKey(Widget widget, String axis) {
        return "HUD." + widget.key + axis;
    }
}
