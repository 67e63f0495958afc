/*
 * A mutable pair of key and value strings with public fields.
 */
package app.journey2;

public class NamePair {
    public String key;
    public String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
