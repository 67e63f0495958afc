/*
 * A keyed attribute with an id, an array of string values, and a priority.
 */
package app.journey2;

public interface SectionAttribute {
    String getKey();
    String getId();
    String[] getValues();
    int getPriority();
}
