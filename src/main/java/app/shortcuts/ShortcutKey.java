/*
 * Supplies the string key that identifies a shortcut candidate.
 */
package app.shortcuts;

public interface ShortcutKey {

    public String getKey();
}
