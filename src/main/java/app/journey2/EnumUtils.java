package app.journey2;

import de.talnolor.shortcuts.ShortcutType;

/**
 * Convert Enums from/to String:
 * - enumToString: pass Enum and receive its name
 * - stringToEnum: pass String and receive the {@link ShortcutType} with same name
 */
public class EnumUtils extends EnumConverters {

    /**
     * Null passes through as null; any other value yields its constant name.
     */
    public static String enumToString(Enum value) {
        return value == null ? null : value.name();
    }

    public static ShortcutType stringToEnum(String value) {
        // Null maps to null; any other string must match a ShortcutType name exactly, or valueOf
        // throws IllegalArgumentException.
        return value == null ? null : ShortcutType.valueOf(value);
    }
}
