package app.compat;

/**
 * The monitor that guards reads of context resources such as colors and drawables.
 */
public final class AppDefaults {

    public static final Object lock = new Object();

    private AppDefaults() {
    }
}
