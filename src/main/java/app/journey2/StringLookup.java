/*
 * Contract for keyed string lookup: key index, value, key list and indexed string or DateTime
 * access.
 */
package app.journey2;

import java.util.Vector;

public interface StringLookup {
    int indexOf(String key);

    String lookupValue(String key);

    Vector<String> getKeys();

    String getStringAt(String key, int idx);

    DateTime getDateAt(String key, int idx);

    DateTime parseDateAt(String key, int idx);
}
