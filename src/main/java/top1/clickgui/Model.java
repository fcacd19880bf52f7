package top1.clickgui;

import java.util.List;

/**
 * The panel package's view of a client: categories of modules with their
 * settings. Everything here is framework-free.
 *
 * <p>Settings are a small interface hierarchy; draw code switches on the
 * concrete type and reads the fields it needs.
 */
public final class Model {
    private Model() {}

    /**
     * ModRow merges a setting named "Bind" and one named "activation" when both exist.
     */
    public interface Setting {
        String name();

        /**
         * Hidden settings are skipped for height, drawing and clicks.
         */
        default boolean visible() {
            return true;
        }
    }

    /** Boolean setting. */
    public interface Bool extends Setting {
        boolean get();

        void set(boolean v);
    }

    /** Number setting within {@link #min} and {@link #max}. */
    public interface Num extends Setting {
        double get();

        void set(double v);

        double min();

        double max();

        /**
         * Default increment is 0.1.
         */
        default double step() {
            return 0.1;
        }
    }

    /** Choice setting cycled forwards and backwards. */
    public interface Mode extends Setting {
        String get();

        void next();

        void prev();
    }

    /** Performs an action from the module's settings. */
    public interface Action extends Setting {
        void run();

        /**
         * The merged bind row shows this label after the activation mode.
         */
        default String label() {
            return "Open";
        }
    }

    /** One icon-labelled choice in a {@link Grid} setting. */
    public interface Entry {
        String name();

        /** The choice's icon object, or null. */
        Object icon();

        boolean selected();

        void toggle();
    }

    /** A searchable multi-select grid with a selected-items-only filter. */
    public interface Grid extends Setting {
        List<Entry> entries();

        String query();

        void query(String q);

        boolean selectedOnly();

        void selectedOnly(boolean v);
    }

    public interface Mod {
        String name();

        default String description() {
            return "";
        }

        boolean enabled();

        void toggle();

        List<Setting> settings();

        /** Bind in display form, or empty when unbound. */
        default String bind() {
            return "";
        }
    }

    public interface Cat {
        String name();

        List<Mod> modules();
    }
}
