package de.talnolor.app.menu;

/**
 * Opens and closes the navigation menu for a menu provider.
 */
public interface MenuActionDelegate {

    void showMenu();

    void hideMenu();
}
