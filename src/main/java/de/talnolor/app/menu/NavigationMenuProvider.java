package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * Provides a navigation menu (side drawer or bottom bar). Providers are parcelable, so that an
 * intent can hand one to the activity.
 */
public interface NavigationMenuProvider extends Parcelable {

    /**
     * Creates the menu's view.
     *
     * @param delegate opens and closes the menu, may be null for a menu that is always shown
     */
    View getNavigationMenu(Activity activity, MenuActionDelegate delegate);

    /**
     * @return the width in pixels of the menu when it is shown as a drawer
     */
    int getDrawerWidth(Context context);

    /**
     * Marks the entry with the given tag as the selected one.
     */
    void onItemSelected(Context context, String tag);

    /**
     * Queues an entry to be added; see {@link #applyPendingChanges()}.
     */
    void addEntry(NavigationMenuEntry entry);

    /**
     * Queues an entry to be removed; see {@link #applyPendingChanges()}.
     */
    void removeEntry(NavigationMenuEntry entry);

    /**
     * Applies the queued additions and removals to the shown menu.
     */
    void applyPendingChanges();
}
