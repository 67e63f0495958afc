package app.shortcuts;

/**
 * Supplies the payload a shortcut carries, from which the app restores what the shortcut opens.
 */
public interface ShortcutPayloadProvider {

    String getPayload();
}
