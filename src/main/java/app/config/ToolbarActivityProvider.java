/*
 * Forwards a tickets menu action's request for an activity, and clicks on a toolbar menu, to the
 * wrapped fragment.
 */
package app.config;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.binding.ToolbarDialogFragment;

import de.talnolor.app.menu.actions.ShowTicketsMenuAction;

public final class ToolbarActivityProvider implements ShowTicketsMenuAction.ActivityProvider, Toolbar.OnMenuItemClickListener {
    public final ToolbarDialogFragment fragment;

    public ToolbarActivityProvider(ToolbarDialogFragment toolbarDialogFragment, int i) {
        this.fragment = toolbarDialogFragment;
    }

    @Override
    public final Activity getActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached, instead
        // of returning null.
        return this.fragment.requireActivity();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The fragment's options handler decides, and its boolean tells the toolbar whether the
        // click was consumed.
        return this.fragment.onOptionsItemSelected(menuItem);
    }
}
