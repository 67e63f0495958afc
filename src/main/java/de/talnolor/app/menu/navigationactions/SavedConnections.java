/*
 * Defines the "saved_connections" entry. Each createScreen call returns a new
 * StoredConnectionsFragment, and the entry keeps the inherited isSticky because it does not
 * override it.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import history2.StoredConnectionsFragment;

public final class SavedConnections extends DefaultStackNavigationAction {
    public static final SavedConnections INSTANCE = new SavedConnections();

    public SavedConnections() {
        super("saved_connections", de.talnolor.common.R.string.haf_nav_title_saved_connections, de.talnolor.android.R.drawable.haf_menu_tripmap);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new StoredConnectionsFragment();
    }

}
