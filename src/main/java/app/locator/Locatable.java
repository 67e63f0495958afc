/*
 * Holds one static Locatable instance slot in a nested holder, plus a constant set from
 * defaultValue(), which returns zero.
 */
package app.locator;

public interface Locatable {

    public static final class InstanceHolder {
        public static Locatable instance;

        public static final InstanceHolder INSTANCE = new InstanceHolder();
    }

    public static final int DEFAULT_VALUE = defaultValue();

    public static int defaultValue() {
        return 0;
    }

}
