/*
 * Contract for string-keyed stores that hold strings or byte arrays and can list, test, remove and
 * count their keys.
 */
package app.storage;

public interface KeyValueStorage {
    Iterable<String> keys();

    boolean contains(String key);

    String getString(String key);
    byte[] getBytes(String key);

    void putString(String key, String value);
    void putBytes(String key, byte[] value);

    void remove(String key);

    int size();
}
