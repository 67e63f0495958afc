/*
 * Shows the groups of EventCategoryModel in one of two modes. In horizontal mode each group is a
 * checkbox added directly to this layout. When the vertical attribute is set, each group is a
 * radio button in an inflated radio group that also has an all button. The selectedCategories list
 * holds the categories of the groups that are filtered out. updateSelectedCategories rebuilds it
 * from the unchecked checkboxes, and selectCategory rebuilds it from every group except one. Both
 * report the new list to the FilterChangeListener. The theme is picked before construction by
 * ThemedContextWrapper.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A view used for toggling event categories which can be used to filter a list of events.
 */
public class EventFilterBar extends LinearLayout {
    /**
     * Despite its name, this holds the category names of unchecked groups, which are the ones
     * filtered out. Each update assigns a new list instead of changing the old one.
     */
    List<String> selectedCategories = new ArrayList<>();
    /**
     * Package-private; CategoryClickListener reads it on each radio button click.
     */
    CategorySelectListener categorySelectListener;
    private FilterChangeListener filterChangeListener;
    private CheckBox[] checkBoxes;
    private boolean vertical;
    private EventCategoryModel categoryModel;
    private RadioGroup radioGroup;

    public EventFilterBar(Context context) {
        this(context, null, 0);
    }

    public EventFilterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventFilterBar(Context context, AttributeSet attrs, int defStyle) {
        // The context is wrapped before super, so every view inflated later uses the theme that
        // MainConfig selects.
        super(new ThemedContextWrapper(context), attrs, defStyle);

        readAttributes(attrs);
    }

    /**
     * Sets the filter: all category groups are checked, except the ones
     * containing the given categories.
     *
     * @param filter the category names whose groups should be unchecked
     */
    public void setFilter(List<String> filter) {
        // Stores the given list reference itself, so getSelectedCategories returns the caller's
        // list until another update replaces it.
        selectedCategories = filter;

        // select all
        for (CheckBox cb : checkBoxes) {
            cb.setChecked(true);
        }
        // deselect the given names
        for (String category : filter) {
            // Example: for groups A, B and C with a filter holding a category of B, A and C stay
            // checked and B is unchecked. A name with no group gives a negative index and is
            // skipped, though it stays in selectedCategories.
            int id = categoryModel.getGroupIndex(category);
            if (id >= 0) {
                checkBoxes[id].setChecked(false);
            }
        }
    }

    /**
     * Get the current filter
     *
     * @return a List of String containing the category names of the unchecked groups.
     */
    public List<String> getSelectedCategories() {
        return selectedCategories;
    }

    /**
     * Sets the listener. In horizontal mode it is notified immediately with the
     * current filter.
     */
    public void setOnFilterChangeListener(FilterChangeListener listener) {
        filterChangeListener = listener;
        // Only horizontal mode reports at once, since the current filter is read from the
        // checkboxes.
        if (!vertical) {
            updateSelectedCategories();
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.eventFilterBar, 0, 0);

        try {
            vertical = a.getBoolean(R.styleable.eventFilterBar_vertical, false);
        } finally {
            a.recycle();
        }

        // The model must exist before initViews, which sizes checkBoxes and loops over its group
        // count.
        categoryModel = new EventCategoryModel(getContext());

        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        initViews();
    }

    private void initViews() {
        checkBoxes = new CheckBox[categoryModel.getGroupCount()];
        LayoutInflater factory = LayoutInflater.from(getContext());

        // The root layout is inflated in both modes but only attached in vertical mode. Horizontal
        // mode adds its checkboxes directly to this view.
        LinearLayout rootLayout = (LinearLayout) factory.inflate(R.layout.haf_button_event_category_vertical, this, false);
        radioGroup = rootLayout.findViewById(de.talnolor.common.R.id.radio_group_event_filter);

        for (int i = 0; i < categoryModel.getGroupCount(); i++) {
            addCategoryView(categoryModel, i);
        }

        if (vertical) {
            RadioButton allButton = rootLayout.findViewById(de.talnolor.common.R.id.radio_all_events);
            allButton.setOnClickListener(new CategoryClickListener());
            // The all button stores -1 under the same tag key that group buttons use for their
            // index. A negative index in selectCategory excludes nothing.
            allButton.setTag(de.talnolor.common.R.id.tag_event_group_index, -1);
            radioGroup.setOnCheckedChangeListener(new RadioGroupCheckedChangeListener(this));
            addView(rootLayout);
        }
    }

    private void addCategoryView(EventCategoryModel categoryModel, int index) {
        if (vertical) {
            // A divider goes before each group button, so one separates the all button from the
            // first group and each group from the next.
            radioGroup.addView(createDivider());
            RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.haf_button_event_radiobutton, this, false);
            button.setText(categoryModel.getGroupName(index));
            // Replaces the left drawable with the group icon and keeps the right one (index 2)
            // from the inflated layout.
            button.setCompoundDrawablesWithIntrinsicBounds(categoryModel.getGroupIcon(index), null, button.getCompoundDrawables()[2], null);
            button.setOnClickListener(new CategoryClickListener());
            button.setTag(de.talnolor.common.R.id.tag_event_group_index, index);
            button.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_category, button.getText()));
            radioGroup.addView(button);
        } else {
            CheckBox button = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.haf_button_event_category, this, false);
            button.setText(categoryModel.getGroupName(index));
            button.setBackgroundResource(categoryModel.getGroupBackground(index));

            button.setOnCheckedChangeListener(new CategoryCheckedChangeListener(this));
            //add to array
            checkBoxes[index] = button;
            addView(button);
        }
    }

    private View createDivider() {
        return LayoutInflater.from(getContext()).inflate(de.talnolor.common.R.layout.haf_divider_horizontal_indent_big, this, false);
    }

    final void updateSelectedCategories() {
        // A fresh list each time means a list already passed to the listener is never changed
        // afterwards.
        selectedCategories = new ArrayList<>();
        for (int i = 0; i < categoryModel.getGroupCount(); i++) {
            if (!checkBoxes[i].isChecked()) {
                selectedCategories.addAll(categoryModel.getGroupCategories(i));
            }
        }
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(selectedCategories);
        }
    }

    private void selectCategory(int groupIndex) {
        // Example: for groups 0, 1 and 2 with groupIndex 1, the list gets the categories of groups
        // 0 and 2. With -1, the list stays empty and nothing is filtered.
        selectedCategories = new ArrayList<>();
        if (groupIndex >= 0) {
            for (int i = 0; i < categoryModel.getGroupCount(); i++) {
                if (i != groupIndex) {
                    selectedCategories.addAll(categoryModel.getGroupCategories(i));
                }
            }
        }
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(selectedCategories);
        }
    }

    public void setCategorySelectListener(CategorySelectListener listener) {
        this.categorySelectListener = listener;
    }

    private static class ThemedContextWrapper extends androidx.appcompat.view.ContextThemeWrapper {
        ThemedContextWrapper(Context base) {
            // The default is true, so the dark theme is used when the key is absent.
            super(base, MainConfig.instance.getBoolean("EVENT_FILTER_BAR_DARK", true) ? R.style.HaConTheme_DarkEventFilterBar : R.style.HaConTheme_LightEventFilterBar);
        }
    }

    private class CategoryClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // This listener is attached to the all button and to every group button, and each
            // click calls onAllSelected. categorySelectListener must be set before the first
            // click.
            categorySelectListener.onAllSelected();
        }
    }

    /**
     * Handles when category selection changes when selected via event filter bar
     */
    public interface CategorySelectListener {

        void onCategorySelected(String category);

        void onAllSelected();
    }

    public interface FilterChangeListener {
        void onFilterChanged(List<String> selectedCategories);
    }
}
