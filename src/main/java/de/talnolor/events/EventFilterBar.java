/*
 * Builds a themed strip of radio buttons, one per event group, plus an "all events" button that
 * comes from the inflated layout, and rebuilds the whole strip on each setEventGroups call. The
 * constructor wraps the context so that the dark or light style applies to everything inflated
 * later. Each button carries its group id as a view tag (null for the all-events button) and
 * shares one click listener, and a FilterCheckListener on the group reacts to checks. The stored
 * categoryListener and filterChangeListener are left for that listener code to use, and
 * selectedGroupId must be set before setEventGroups for a preselection to appear.
 */
package de.talnolor.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.contacts.FlyoutCloseListener;
import app.format.ViewUtils;
import de.talnolor.android.events.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.events.EventGroup;
import events.FilterCheckListener;
import androidx.appcompat.view.ContextThemeWrapper;
import java.util.Collection;

public class EventFilterBar extends FrameLayout {

    public static final int DEFAULT_FLAG = 0;

    public RadioGroup radioGroup;
    public CategorySelectListener categoryListener;
    public FilterChangeListener filterChangeListener;

    public EventFilterBar(Context context, AttributeSet attrs) {
        // The ThemeOverlayContext wrapper is passed up here, so getContext() in setEventGroups
        // returns the themed context and the theme attributes resolved there come from the chosen
        // style.
        super(new ThemeOverlayContext(context), attrs, DEFAULT_FLAG);
    }

    /**
     * Id of the group to preselect. It is read only while the buttons are built, so a later change
     * has no effect until setEventGroups runs again.
     */
    public String selectedGroupId;

    public OnClickListener onClickListener = new FlyoutCloseListener(this);

    public void setCategorySelectListener(CategorySelectListener listener) {
        this.categoryListener = listener;
    }

    public void setEventGroups(Collection<EventGroup> eventGroups) {
        // Clears the previous radio group so that repeated calls replace the strip instead of
        // stacking a second one.
        removeAllViews();
        radioGroup = (RadioGroup) LayoutInflater.from(getContext()).inflate(R.layout.haf_event_category_selection, this, false);
        // -1 means there is nothing to check; it stays -1 when selectedGroupId is null or matches
        // no group.
        int selectedId = -1;

        for (EventGroup eventGroup : eventGroups) {
            if (eventGroup == null) continue;

            // divider above
            radioGroup.addView(LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal_indent_big, this, false));

            RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_button_event_radiobutton, this, false);
            radioButton.setText(eventGroup.getName());

            Context context = getContext();
            // Looks up a theme attribute named "haf_filter_" plus the group's icon name, so icon
            // name "bus" gives attribute haf_filter_bus, which is then resolved against the themed
            // context to a drawable; getIdentifier returns 0 if no attribute has that name.
            int drawableResId = context.getResources().getIdentifier("haf_filter_" + eventGroup.getIconName(), "attr", context.getPackageName());
            int[] attrs = new int[]{drawableResId};

            TypedArray ta = context.obtainStyledAttributes(attrs);
            Drawable leftIcon = ta.getDrawable(0);
            ta.recycle();

            // Only the left drawable is replaced; the right-hand drawable from the button layout
            // is kept, and top and bottom are cleared.
            radioButton.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, radioButton.getCompoundDrawables()[2], null);
            radioButton.setOnClickListener(onClickListener);
            // The tag, not the view id, identifies the group, because view ids are generated anew
            // on every rebuild.
            radioButton.setTag(R.id.tag_event_group_id, eventGroup.getId());
            radioButton.setId(ViewUtils.generateViewId());
            radioButton.setContentDescription(getContext().getString(R.string.haf_descr_events_category, radioButton.getText()));

            radioGroup.addView(radioButton);

            int radioButtonId = radioButton.getId();

            // If several groups share the selected id, the last matching button wins.
            if (eventGroup.getId().equals(selectedGroupId)) {
                selectedId = radioButtonId;
            }
        }

        RadioButton allEventsRadio = (RadioButton) radioGroup.findViewById(R.id.radio_all_events);
        allEventsRadio.setOnClickListener(onClickListener);
        // A null tag marks the all-events choice.
        allEventsRadio.setTag(R.id.tag_event_group_id, null);

        // The listener is attached before check() below, so a preselected button is also reported
        // through it.
        radioGroup.setOnCheckedChangeListener(new FilterCheckListener(this));

        if (selectedId != -1) {
            radioGroup.check(selectedId);
        }

        // The group was inflated without attaching, so it is added only after it has been filled.
        addView(radioGroup);
    }

    public void setOnFilterChangeListener(FilterChangeListener filterChangeListener) {
        this.filterChangeListener = filterChangeListener;
    }

    public static class ThemeOverlayContext extends ContextThemeWrapper {
        public ThemeOverlayContext(Context base) {
            super(base, getEventFilterBarThemeResource());
        }

        private static int getEventFilterBarThemeResource() {
            // The dark style is used when the config key is absent.
            return MainConfig.instance.getBoolean("EVENT_FILTER_BAR_DARK", true)
                    ? R.style.HaConTheme_DarkEventFilterBar
                    : R.style.HaConTheme_LightEventFilterBar;
        }
    }

    public interface CategorySelectListener {
        void onCategorySelected(String selectedGroupId);

        void onNoCategorySelected();
    }

    public interface FilterChangeListener {
        void onFilterChanged(String groupId);
    }
}
