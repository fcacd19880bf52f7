package top1.bridge;

import java.util.ArrayList;
import java.util.List;

import top1.clickgui.Model;

final class ClickGuiBindings {
	private ClickGuiBindings() {}

	static List<Model.Cat> categories(ModuleManager modules, List<top1.gui.Model.Mod> sourceModules, Runnable persist,
			Model.Grid blockEspBlocks) {
		List<Model.Cat> categories = new ArrayList<>();
		for (String categoryName : List.of("Combat", "Movement", "Render", "Misc", "Client")) {
			List<Model.Mod> entries = new ArrayList<>();
			for (var source : sourceModules) {
				if (!categoryName.equals(source.cat)) continue;
				entries.add(new Model.Mod() {
					private final List<Model.Setting> values = source.s.stream()
						.map(s -> source.name.equals("Block ESP") && s.name.equals("Blocks") ? blockEspBlocks : ClickGuiBindings.setting(source, s))
						.toList();
					public String name() { return source.name; }
					public String description() { return source.desc; }
					public boolean enabled() { return modules.enabled(source.name); }
					public void toggle() { modules.toggle(source.name); source.on = modules.enabled(source.name); persist.run(); }
					public List<Model.Setting> settings() { return values; }
					public String bind() {
						return source.s.stream()
							.filter(s -> s.k == top1.gui.Model.Setting.K.ACTION && s.name.equals("Bind"))
							.map(s -> "None".equals(s.actionLabel) ? "" : s.actionLabel)
							.findFirst()
							.orElse("");
					}
				});
			}
			categories.add(new Model.Cat() { public String name() { return categoryName; } public List<Model.Mod> modules() { return entries; } });
		}
		return categories;
	}

	private static Model.Setting setting(top1.gui.Model.Mod module, top1.gui.Model.Setting source) {
		return switch (source.k) {
			case TOGGLE -> new Model.Bool() {
				public String name() { return source.name; }
				public boolean get() { return source.b; }
				public void set(boolean value) { source.b = value; }
			};
			case MODE -> new Model.Mode() {
				public String name() { return source.name; }
				public String get() { return source.modes[source.mi]; }
				public void next() { source.mi = (source.mi + 1) % source.modes.length; }
				public void prev() { source.mi = Math.floorMod(source.mi - 1, source.modes.length); }
			};
			case SLIDER -> new Model.Num() {
				public String name() { return source.name; }
				public double get() { return source.v; }
				public void set(double value) { source.v = Math.clamp(value, source.min, source.max); }
				public double min() { return source.min; }
				public double max() { return source.max; }
				public double step() {
					if (source.max <= 1) return .01;
					if (source.name.equals("reach") || source.name.equals("glowThickness") || source.name.equals("interval") || (source.name.equals("delay") && module.name.equals("Hover Totem"))) return .1;
					return 1;
				}
			};
			case ACTION -> new Model.Action() {
				public String name() { return source.name; }
				public String label() { return source.actionLabel == null || source.actionLabel.isEmpty() ? "Open" : source.actionLabel; }
				public void run() { source.invoke(); }
			};
		};
	}
}
