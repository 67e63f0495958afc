package brirovex;

import de.talnolor.jni.HLibString;

public class LibStringFactory {
    /**
     * Builds an HLibString from the key and -2, then discards it.
     */
    public static HLibString createLibString(String key) {
        new HLibString(key, -2);
        // Never returns a value: always ends with a NullPointerException.
        throw null;
    }
}
