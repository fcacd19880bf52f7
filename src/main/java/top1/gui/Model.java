package top1.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Click-GUI model: the module catalogue and the per-setting state the widgets
 * read/write. It holds no GL resources.
 */
public final class Model {
  /** Category tabs. */
  public static final String[] CATS = {"Combat", "Movement", "Render", "Misc", "Client"};

  /**
   * Which fields are meaningful depends on k. For example, v, min and max are used only for
   * SLIDER, and modes and mi only for MODE.
   */
  public static class Setting {
    public enum K {
      TOGGLE, SLIDER, MODE, ACTION
    }

    public final K k;
    public final String name;
    public boolean b; // TOGGLE
    public double v; // SLIDER
    public double min, max; // SLIDER range
    public String[] modes; // MODE
    public int mi; // MODE current
    /** The clickable label for an {@code Action}. */
    public String actionLabel = "Open";
    /** Toggle animation state 0..1 for the on/off pill. */
    public final Anim.Smooth t = new Anim.Smooth(0, 14);
    Runnable action; // ACTION — the launcher; null for inert settings

    /** Runs this setting's action (no-op if none). */
    public void invoke() {
      if (action != null)
        action.run();
    }

    // Hit rect, written by the renderer for click/drag dispatch.
    public float hx, hy, hw, hh;
    /** Slider drag in progress (set on press, cleared on release). */
    public boolean drag;

    Setting(K k, String n) {
      this.k = k;
      name = n;
    }

    public static Setting toggle(String n, boolean on) {
      Setting s = new Setting(K.TOGGLE, n);
      s.b = on;
      // The animation is snapped to its end value, so an enabled toggle does not animate in on the
      // first frame.
      s.t.set(on ? 1 : 0); // start already-on toggles fully on
      return s;
    }

    public static Setting slider(String n, double min, double max, double v) {
      Setting s = new Setting(K.SLIDER, n);
      s.min = min;
      s.max = max;
      s.v = v;
      return s;
    }

    /**
     * mi starts at 0, so the first mode is the selected one. If no modes are given, nothing exists
     * at that index.
     */
    public static Setting mode(String n, String... modes) {
      Setting s = new Setting(K.MODE, n);
      s.modes = modes;
      return s;
    }

    /**
     * If a is null, invoke() does nothing.
     */
    public static Setting action(String n, Runnable a) {
      Setting s = new Setting(K.ACTION, n);
      s.action = a;
      return s;
    }
  }

  public static class Mod {
    public final String name, desc, cat;
    public boolean on;
    /**
     * This list is empty for modules that have no settings.
     */
    public final List<Setting> s = new ArrayList<>();
    public boolean expanded; // row click expands its settings
    // Animations for the glow, the expanded settings and the hover background.
    public final Anim.Smooth glow = new Anim.Smooth(0, 12);
    public final Anim.Smooth open = new Anim.Smooth(0, 10);
    public final Anim.Smooth hover = new Anim.Smooth(0, 16);

    // Row rect, filled by the layout; vis marks rows currently shown.
    public float rx, ry, rw, rh;
    /**
     * Like the row rect, this is written by the layout, not by the model.
     */
    public boolean vis;

    public Mod(String name, String desc, String cat) {
      this.name = name;
      this.desc = desc;
      this.cat = cat;
    }
  }

  /** A small demo catalogue spanning the categories. */
  public static List<Mod> demo() {
    List<Mod> list = new ArrayList<>();
    Mod farm = new Mod("Mob Farm Macro", "Automates mob farming attacks and eating.", "Misc");
    farm.s.add(Setting.toggle("Auto Click", true));
    list.add(farm);
    list.add(new Mod("AutoCrystal", "Places and breaks crystals.", "Combat"));
    Mod pearl = new Mod("AutoPearlCatch", "Catches pearls.", "Movement");
    pearl.s.add(Setting.slider("Wind Delay", 0, 10, 3));
    list.add(pearl);
    list.add(new Mod("Sprint", "Always sprint.", "Movement"));
    list.add(new Mod("ESP", "Highlights entities.", "Render"));
    list.add(new Mod("Freecam", "Detached camera.", "Misc"));
    list.add(new Mod("AutoFish", "Fishes for you.", "Misc"));
    list.add(new Mod("Theme", "Client theme.", "Client"));
    return list;
  }
}
