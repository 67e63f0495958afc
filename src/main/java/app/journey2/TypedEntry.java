/*
 * An entry exposing a ContentType and a string label.
 */
package app.journey2;

import de.talnolor.data.ContentType;

public interface TypedEntry {
    ContentType getType();
    String getLabel();
}
