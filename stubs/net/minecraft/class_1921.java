// Stand-in for the host: Minecraft 1.21.11's client class of this intermediary name, with only what Astra calls.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.Optional;

// A render layer: a name and its render setup (pipeline, textures, output target).
public class class_1921 {
	private final String name;
	private final class_12247 field_64013;
	private final boolean outline;
	private class_1921(String name, class_12247 setup, boolean outline) { this.name = name; field_64013 = setup; this.outline = outline; }
	private static class_1921 method_75940(String name, class_12247 setup) { return new class_1921(name, setup, false); }
	static class_1921 create(String name, class_12247 setup, boolean outline) { return new class_1921(name, setup, outline); }
	public boolean method_24295() { return outline; }
	public Optional<class_1921> method_23289() { return outline ? Optional.empty() : Optional.of(create(name + "_outline", field_64013, true)); }
	public RenderPipeline method_73243() { return field_64013.pipeline; }
	class_12246 target() { return field_64013.target; }
	@Override public String toString() { return name; }
}
