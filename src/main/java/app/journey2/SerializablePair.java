/*
 * An immutable pair of strings marked Serializable; both final fields are Strings, which serialize
 * too.
 */
package app.journey2;

import java.io.Serializable;

public class SerializablePair implements Serializable {
    public final String first;
    public final String second;

    public SerializablePair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
