package app.navigation3;

/**
 * Receives the navigation events that a section handler reports for its section.
 */
public interface NavigationListener2 {

    void onStateChange(NavigationEvent event);
}
