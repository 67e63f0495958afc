package de.talnolor.app.menu;

import android.content.Context;

/**
 * Carries out the navigation that a menu entry asks for.
 */
public interface NavigationHandler {

    /**
     * @return true if the navigation for the tag was started
     */
    boolean performNavigation(Context context, String tag);
}
