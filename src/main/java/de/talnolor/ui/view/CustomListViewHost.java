package de.talnolor.ui.view;

/**
 * Observer that a {@link CustomListView} hands to its adapter; a data change on the adapter makes
 * the owning list rebuild its rows.
 */
public final class CustomListViewHost implements CustomListView.DataObserver {

    public final CustomListView owner;

    public CustomListViewHost(CustomListView owner) {
        this.owner = owner;
    }
}
