/*
 * Keeps the drawer entry list for the whole process in a singleton that is created on first use.
 * The list is stored as LiveData and handed out only as copies. Observers register through
 * observeEntries, are held weakly in a copy-on-write list, and receive the current list
 * immediately. setEntries replaces the LiveData value with a copy of its argument. Construction
 * posts an EntryListDispatcher built from the new instance to the UI thread.
 */
package de.talnolor.app.menu.adapter;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import menu.EntryListDispatcher;

/**
 * Static holder class for the list of currently active NavigationDrawer entries.
 */
public class DrawerEntryHolder {
    public static DrawerEntryHolder instance;
    /**
     * Weak references let a listed observer be collected anyway; the copy-on-write list allows
     * iteration while observers are being added.
     */
    public final List<WeakReference<EntryListObserver>> observers = new CopyOnWriteArrayList<>();
    /**
     * Starts with an empty list rather than null.
     */
    public final MutableLiveData<List<NavigationMenuEntry>> entries = new MutableLiveData<>(new ArrayList<NavigationMenuEntry>());
    public boolean configEntries;

    public DrawerEntryHolder() {
        AppUtils.runOnUiThread(new EntryListDispatcher(this));
    }

    public static DrawerEntryHolder getInstance() {
        if (instance == null) {
            instance = new DrawerEntryHolder();
        }
        return instance;
    }

    public List<NavigationMenuEntry> getEntries() {
        // Returns a new list on each call, so callers may change it without touching the held
        // value; a null value yields Collections.emptyList(), which cannot be modified.
        return entries.getValue() != null ? new ArrayList<>(entries.getValue()) : Collections.emptyList();
    }

    public boolean hasConfigEntries() {
        return configEntries;
    }

    public void observeEntries(EntryListObserver entryListObserver) {
        // The caller must keep its own strong reference to the observer, because only a weak one
        // is stored here.
        observers.add(new WeakReference<>(entryListObserver));
        entryListObserver.onEntryListChanged(getEntries());
    }

    public void setEntries(List<NavigationMenuEntry> entries) {
        // MutableLiveData.setValue must be called on the main thread; the copy means later changes
        // to the caller's list are not seen.
        this.entries.setValue(new ArrayList<>(entries));
    }

    public void setHasConfigEntries(boolean configEntries) {
        this.configEntries = configEntries;
    }

    public interface EntryListObserver {
        void onEntryListChanged(List<NavigationMenuEntry> entries);
    }

}
