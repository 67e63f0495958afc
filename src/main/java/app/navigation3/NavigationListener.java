package app.navigation3;

/**
 * Empfängt Events und Fortschritt von {@link NavigationManager}.
 */
public interface NavigationListener {

    /**
     * Wird aufgerufen, wenn ein Navigations-Event eingetreten ist.
     *
     * @param event der Event, der stattgefunden hat
     */
    boolean onEvent(NavigationEvent event);

    /**
     * Meldet den Fortschritt.
     *
     * @param step aktueller Schritt
     * @param max Anzahl der Schritte
     */
    void onProgress(int step, int max);
}
