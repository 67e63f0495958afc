/*
 * Click listener that hides the filter of the given EventOverviewFragment by calling its static
 * setFilterVisibility with false, whatever the current state is.
 */
package events;

import android.view.View;

public final class CategoryHideClickListener implements android.view.View.OnClickListener {
    public final EventOverviewFragment filter;

    public CategoryHideClickListener(EventOverviewFragment filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        EventOverviewFragment.setFilterVisibility(this.filter, false);
    }
}
