package top1.bridge;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class EspDiagnostics {
    enum View { OFF, ON, MASK, NEAR, WIDE, COMPOSITE }

    private final Map<String,Long> counts = new LinkedHashMap<>();
    private final Map<String,String> sources = new LinkedHashMap<>();
    private View view = View.OFF;
    private String settings = "";
    private String lastPreset, lastStyle;
    private EspHalo.Options lastOptions;
    private boolean lastEnabled;
    private Path capturePath;

    View view() { return view; }
    void requestCapture(Path path) { capturePath = path; }
    Path takeCapture() { Path result = capturePath; capturePath = null; return result; }
    void setView(View next) { view = next; capturePath = null; counts.clear(); log("Preview " + next); }
    void stage(String name) { if (counts.merge(name, 1L, Long::sum) == 1L) log("Stage: " + name); }
    void source(String name, String value) { if (!value.equals(sources.put(name, value))) log(name + " " + value); }
    void settings(String preset, String style, EspHalo.Options options, boolean enabled) {
        if (options.equals(lastOptions) && preset.equals(lastPreset) && style.equals(lastStyle) && enabled == lastEnabled) return;
        lastPreset = preset; lastStyle = style; lastOptions = options; lastEnabled = enabled;
        String next = String.format(Locale.ROOT,
            "preset=%s style=%s enabled=%s outlineThickness=%.2fpx glowRadius=%.2fpx glowIntensity=%.2f chamsAlpha=%.2f",
            preset, style, enabled, options.thickness(), options.radius(), options.intensity(), options.fill());
        if (!next.equals(settings)) log(settings = next);
    }

    String report() {
        StringBuilder output = new StringBuilder("ESP ").append(view).append('\n').append(settings);
        counts.forEach((key, count) -> output.append('\n').append(key).append(" = ").append(count));
        sources.forEach((key, value) -> output.append('\n').append(key).append(' ').append(value));
        return output.toString();
    }

    private static void log(String message) {
        System.out.println("[Astra ESP] " + message);
    }
}
