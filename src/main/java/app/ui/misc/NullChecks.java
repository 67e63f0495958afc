package app.ui.misc;

/**
 * Throws ClassCastException for any non-null value, and returns quietly for null.
 */
public final class NullChecks {
  public static void requireNull(final Object value) {
    if (value != null) {
      throw new ClassCastException();
    }
  }
}
