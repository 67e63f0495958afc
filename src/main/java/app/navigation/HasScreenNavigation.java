/*
 * Lets a component expose the screen navigation object it holds.
 */
package app.navigation;

import de.talnolor.app.screennavigation.ScreenNavigation;

public interface HasScreenNavigation {

    ScreenNavigation getNavigation();
}
