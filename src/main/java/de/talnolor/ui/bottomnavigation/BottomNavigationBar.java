package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;


import app.config.ObserverDispatcher;

import app.map.reachability.TaskRunnable;

/**
 * Container-View for displaying {@link BottomNavigationTab}s generated from a field of live data as a bottom navigation.
 *
 * Attached {@link TabSelectedListener} will be notified on tab selection events.
 *
 * A particular tab may be selected via a call to {@link #selectTab}.
 */
public class BottomNavigationBar extends LinearLayout {
    public static final int DEFAULT_STYLE_ATTR;

    public ArrayList<BottomNavigationTab> tabs;
    public LiveData<List<NavigationMenuEntry>> entriesData;
    public String selectedTag;
    public int animationDuration;
    public TabSelectedListener tabSelectedListener;
    public boolean external;
    public String externalTag;
    public boolean animated;

    /**
     * Dispatches entry list changes back to this bar.
     */
    public final Observer<List<NavigationMenuEntry>> entriesObserver = new ObserverDispatcher(this);

    static {
        DEFAULT_STYLE_ATTR = 0;
    }

    public BottomNavigationBar(Context context, @Nullable AttributeSet attrs) {
        // Style attribute 0, the same value as DEFAULT_STYLE_ATTR.
        super(context, attrs, 0);

        tabs = new ArrayList<>();
        animationDuration = 200;
        external = false;

        // Full width, with height taken from the bottom navigation dimension.
        setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.haf_bottom_navigation_height))
        ));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                attrs,
                de.talnolor.android.R.styleable.BottomNavigationBar,
                0, 0
        );

        // Index 0 of the styleable; tabs animate unless the attribute turns it off.
        animated = styledAttributes.getBoolean(0, true);
        // Overwrites the 200 set above with the same value.
        setAnimationDuration(200);

        // The TypedArray must be recycled after reading; no attribute may be read after this line.
        styledAttributes.recycle();
    }

    /**
     * Find the position-index of the {@link de.talnolor.app.menu.entries.NavigationMenuEntry}
     * having the given key field
     *
     * @param tag key of the menu entry to search for.
     *
     * @return index of the entry having the given tag, -1 if not found.
     */
    public final int indexOfTag(String tag) {
        // Requires entriesData to be set and a non-null tag. The first entry with a matching tag
        // wins, and -1 covers both a missing list and no match.
        List<NavigationMenuEntry> list = entriesData.getValue();
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (tag.equals(list.get(i).getTag()))
                return i;
        }
        return -1;
    }

    /**
     * Selects a tab.
     *
     * When 'external' mode is activated, the navigation items are used externally and this widget is just a
     * visual indicator selecting the tab of the external tag.
     *
     * @param tag internal name (key) of the tab to be selected
     * @param triggerListeners if false, its {@link TabSelectedListener} will not be notified
     * @param triggerSelectedEvent if the tab to be selected is already selected and this parameter is false, the
     * {@link TabSelectedListener#onTabReselected} listener will be notified.
     */
    public final void selectTab(String tag, boolean triggerListeners, boolean triggerSelectedEvent) {
        int lastIndex = -1;

        if (selectedTag != null) {
            // The entry index is also used as the tab index, so tabs must match the entry list in
            // order and length.
            lastIndex = indexOfTag(selectedTag);
            if (lastIndex != -1)
                tabs.get(lastIndex).deselect(animated, animationDuration);
        }

        // A null tag only deselects; selectedTag keeps its old value.
        if (tag == null) {
            return;
        }

        int newIndex = indexOfTag(tag);

        // An unknown tag clears the selection without notifying any listener.
        if (newIndex < 0) {
            selectedTag = null;
            return;
        }

        // In external mode the tab for externalTag is highlighted instead, yet selectedTag still
        // becomes the requested tag.
        if (!external) {
            BottomNavigationTab tab = tabs.get(newIndex);
            tab.select(animated, animationDuration);
        } else if (externalTag != null) {
            int externalIndex = indexOfTag(externalTag);
            if (externalIndex >= 0) {
                BottomNavigationTab externalTab = tabs.get(externalIndex);
                externalTab.select(animated, animationDuration);
            }
        }
        // else don't select any tab

        selectedTag = tag;

        if (!triggerListeners)
            return;

        // Listeners need both a listener and a loaded entry list; otherwise the visual change
        // happens silently.
        List<NavigationMenuEntry> list = entriesData.getValue();
        if (tabSelectedListener == null || list == null)
            return;
        tag = list.get(newIndex).getTag();
        // triggerSelectedEvent forces onTabSelected, even for the same tab, and sends no
        // onTabUnselected.
        if (triggerSelectedEvent)
            tabSelectedListener.onTabSelected(getContext(), tag);
        else if (lastIndex == newIndex)
            tabSelectedListener.onTabReselected(getContext(), tag);
        else {
            // The new tab is reported before the previous tab is reported as unselected.
            tabSelectedListener.onTabSelected(getContext(), tag);
            if (lastIndex != -1)
                tabSelectedListener.onTabUnselected(getContext(), list.get(lastIndex).getTag());
        }
    }

    public void setAnimationDuration(int millisecs) {
        animationDuration = millisecs;
    }

    /**
     * Sets the menu entries, to be displayed as tabs, by reference to an external field of live data.
     *
     * @param entries live data containing the menu entries to be displayed as tabs.
     */
    public void setEntries(LiveData<List<NavigationMenuEntry>> entries) {
        // Entries are applied from the UI thread.
        AppUtils.runOnUiThread(new TaskRunnable(this, entries));
    }

    /**
     * Activates or deactivates the 'external' operation mode for the behavior described in {@link #selectTab(String, boolean, boolean)}.
     *
     * @param externalState true to activate 'external' mode, false else
     * @param tag internal name (tag) of the entry to be selected when external mode is activated.
     */
    public void setExternal(boolean externalState, String tag) {
        // Takes effect on the next selectTab call; the current highlight is not changed here.
        external = externalState;
        externalTag = tag;
    }

    /**
     * Attaches a {@link TabSelectedListener} to the widget, overwriting any earlier listener instance.
     *
     * @param ls the new listener
     */
    public void setTabSelectedListener(TabSelectedListener ls) {
        // Only one listener is kept; passing null stops notifications.
        tabSelectedListener = ls;
    }

    /**
     * Observer interface for reacting on user selection events.
     */
    public interface TabSelectedListener {
        /**
         * This method is called when the user selects a tab that was previously unselected.
         *
         * @param entryTag internal name (tag) of the selected navigation entry
         */
        void onTabSelected(Context context, String entryTag);

        /**
         * This method is called when the user selects a tab that was previously selected.
         *
         * @param entryTag internal name (tag) of the selected navigation entry
         */
        void onTabReselected(Context context, String entryTag);

        /**
         * This method is called when the user unselects a tab that was previously selected.
         *
         * @param entryTag internal name (tag) of the de-selected navigation entry
         */
        void onTabUnselected(Context context, String entryTag);
    }
}
