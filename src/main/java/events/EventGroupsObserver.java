/*
 * Observer that forwards the loaded event groups to the fragment's filter bar when the bar exists.
 */
package events;

import androidx.lifecycle.Observer;

import de.talnolor.events.EventFilterBar;

import java.util.Collection;

public final class EventGroupsObserver implements Observer<Object> {
    public final EventOverviewFragment fragment;

    public EventGroupsObserver(EventOverviewFragment eventFragment) {
        this.fragment = eventFragment;
    }

    @Override
    public void onChanged(Object groups) {
        // The event group predicate hands the groups on as a plain object.
        Collection collection = (Collection) groups;
        EventFilterBar eventFilterBar = this.fragment.getFilterBar();
        // Without a filter bar the groups are dropped, as nothing here keeps them for later.
        if (eventFilterBar != null) {
            eventFilterBar.setEventGroups(collection);
        }
    }
}
