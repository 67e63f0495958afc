/*
 * Radio group listener used by two screens, with the constructor choosing the behaviour: for an
 * EventFilterBar it reports the chosen category and updates the selected group, for a
 * LineFilterScreen it sets whether the line filter includes or excludes lines.
 */
package events;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.talnolor.android.events.R;
import de.talnolor.events.EventFilterBar;

import app.journey.LineFilterScreen;

public final class FilterCheckListener implements RadioGroup.OnCheckedChangeListener {
    // 0: event group selection in an EventFilterBar, 1: include/exclude mode of a LineFilterScreen
    public final int type;
    public final Object target;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.type) {
            case 0:
                EventFilterBar eventFilterBar = (EventFilterBar) this.target;
                // The checked button must belong to this group; its tag holds the group id, and an
                // untagged button selects no group (null).
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
                Object tag = radioButton.getTag(R.id.tag_event_group_id);
                // categoryListener is called without a null check and sees the previous group id,
                // while filterChangeListener is optional and runs after selectedGroupId is
                // updated, so it gets the new id.
                eventFilterBar.categoryListener.onCategorySelected(radioButton.getText().toString());
                eventFilterBar.selectedGroupId = tag == null ? null : tag.toString();
                EventFilterBar.FilterChangeListener filterChangeListener = eventFilterBar.filterChangeListener;
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged(eventFilterBar.selectedGroupId);
                    return;
                }
                return;
            default:
                LineFilterScreen lineFilterScreen = (LineFilterScreen) this.target;
                // Include mode only when the checked id is the include button; any other id,
                // including -1 when the group is cleared, means exclude.
                lineFilterScreen.filter.journeyFilterLinesInclude = checkedId == de.talnolor.common.R.id.line_filter_include;
                return;
        }
    }

    public FilterCheckListener(LineFilterScreen lineFilterScreen) {
        this.type = 1;
        this.target = lineFilterScreen;
    }

    public FilterCheckListener(EventFilterBar eventFilterBar) {
        this.type = 0;
        this.target = eventFilterBar;
    }
}
