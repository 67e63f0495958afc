package de.talnolor.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.proguard.Keep;
import de.talnolor.ui.view.CustomListView;

/**
 * Abstract class, used by {@link CustomListView} to create and update views.
 */
@Keep
public abstract class CustomListAdapter {
    /**
     * Only one listener is held, and setting another replaces it.
     */
    private CustomListView.ChangeListener changeListener;

    /**
     * @return the number of items in the adapter
     */
    public abstract int getCount();

    /**
     * Populate a view with the content of one item
     *
     * @param position      the position of the cell
     * @param cellItemView  a view for the item to be displayed
     * @return the filled view
     */
    public abstract View getView(int position, ViewGroup cellItemView);

    /**
     * Create a view for one list item (but don't populate the view).
     * Populating the view is done by {@link #getView(int, ViewGroup)}.
     *
     * @return the visual representation for one cell item
     */
    public abstract View createView(ViewGroup parent);

    /**
     * Update the view.
     */
    public final void notifyDataChanged() {
        // Before a listener is set, this call does nothing.
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    /**
     * Setter for the ChangeListener.
     *
     * @param listener the listener wanted to be informed about data changes
     */
    public final void setChangeListener(CustomListView.ChangeListener listener) {
        changeListener = listener;
    }
}
