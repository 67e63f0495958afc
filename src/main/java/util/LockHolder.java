package util;

/**
 * Holds a monitor shared by holders that must not be set up while another holds it.
 */
public final class LockHolder {

    private static final Object LOCK = new Object();

    private LockHolder() {
    }

    /** The shared monitor. */
    public static Object getLock() {
        return LOCK;
    }
}
