package app.navigation;

/**
 * Told after each change of the screen navigation, once the change has been committed.
 */
public interface NavigationUpdateListener {

    /**
     * Brings the user interface around the screens (toolbar, drawer, menus) in line with the
     * screens now shown.
     */
    void refreshUi();
}
