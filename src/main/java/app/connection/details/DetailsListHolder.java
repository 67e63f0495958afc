/*
 * Keeps a group's header view and its rides RecyclerView together as an expand-button listener;
 * the ConnectionListScreen argument is accepted but not stored.
 */
package app.connection.details;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ConnectionGroupHelper;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class DetailsListHolder implements ConnectionGroupHelper.ExpandButtonListener {
    public final View headerView;
    public final RecyclerView list;

    public DetailsListHolder(ConnectionListScreen connectionGroupHelper, View headerView, RecyclerView ridesView) {
        this.headerView = headerView;
        this.list = ridesView;
    }
}
