package de.talnolor.app.menu;

import androidx.activity.ComponentActivity;

import de.talnolor.app.ViewNavigator;

/**
 * An entry of the navigation menus: its tag, title and icon, and what selecting it does.
 */
public interface NavigationAction {

    /**
     * @return the unique identifier of this action
     */
    String getTag();

    /**
     * @return the resId of the title shown in the navigation menu
     */
    int getTitle();

    /**
     * @return the resId of the icon shown in the navigation menu, or 0
     */
    int getIcon();

    /**
     * @return whether the menu shows a badge on this entry
     */
    boolean getHasBadge();

    /**
     * Performs the action, e.g. shows its screens.
     */
    void execute(ComponentActivity activity, ViewNavigator viewNavigator);
}
