/*
 * Forwards a click on a drawer row to the adapter's OnEntryClickListener, passing the clicked
 * entry and the view's context.
 */
package de.talnolor.app.menu.adapter;

import android.view.View;

import de.talnolor.app.menu.entries.ClickableMenuEntry;

import java.lang.ref.WeakReference;

/**
 * Click handler holding only a weak reference to the adapter to prevent memory leaks.
 */
public class EntryClickHandler implements View.OnClickListener {
    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ClickableMenuEntry entry;

    public EntryClickHandler(final WeakReference<TalnolorDrawerAdapter> adapterRef, final ClickableMenuEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(final View v) {
        final TalnolorDrawerAdapter adapter = adapterRef.get();
        // Once the adapter has been collected, the click is silently ignored.
        if (adapter != null) {
            adapter.clickListener.onEntryClicked(v.getContext(), entry);
        }
    }

}
