/*
 * List item click handler that opens details for the tapped item by passing the fragment's
 * activity, view navigator and item view to EventDetailsScreen.openDetails, which ignores views
 * that are not EventViews; the position is unused.
 */
package events;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.CustomListView;

public final class EventItemClickListener implements CustomListView.OnItemClickListener {
    public final EventOverviewFragment fragment;

    public EventItemClickListener(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, int position) {
        EventDetailsScreen.openDetails(this.fragment.requireActivity(), this.fragment.getViewNavigator(), view);
    }
}
