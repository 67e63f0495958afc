package de.talnolor.app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import app.tasks.PendingChangeQueue;

/**
 * Base NavigationMenuProvider implementation that queues menu modifications as pending changes.
 */
public abstract class TalnolorMenuProvider implements NavigationMenuProvider {

    /**
     * Both strings travel only through LocalBroadcastManager, so they stay inside this app's
     * process.
     */
    public static final String ACTION_TAG_CHANGED = "BROADCAST_DRAWER_ENTRY_CHANGED";
    public static final String EXTRA_CHANGED_TAG = "BROADCAST_DRAWER_ENTRY_NEW_TAG";

    public String activeTag = null;
    public MainNavigationHandler navigationDelegate;

    /**
     * Menu edits are queued here; the visible menu changes only when a provider applies them.
     */
    public final PendingChangeQueue navigationMenuUpdater = new PendingChangeQueue();

    public abstract View getContentView();

    /**
     * prepare the menu entries
     */
    public abstract void prepareMenu(Context context);

    /**
     * sets the current active item
     */
    public abstract void updateSelectedItem(String tag);

    /**
     * Add a new entry at the end of current menu.
     */
    @Override
    public void addEntry(NavigationMenuEntry entry) {
        // Change type 1 is queued for adds and 2 for removals. Both wait until the queue is
        // applied.
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 1));
    }

    /**
     * remove an entry, found by the tag of the given entry
     */
    @Override
    public void removeEntry(NavigationMenuEntry entry) {
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 2));
    }

    /**
     * Method should be used to notify that a menu entry was selected.
     * @param tag   tag of the entry that was selected.
     */
    @Override
    public final void onItemSelected(Context context, String tag) {
        // The selection is broadcast rather than applied directly. This way every attached menu,
        // this one included, updates through its receiver.
        Intent updateUiIntent = new Intent(ACTION_TAG_CHANGED);
        updateUiIntent.putExtra(EXTRA_CHANGED_TAG, tag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(updateUiIntent);
    }

    /**
     * We need to have an intent to identify when the selected item is changed from outside the side menu.
     */
    public class NavigationMenuBroadcastReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra(EXTRA_CHANGED_TAG);
            // Broadcasts that arrive before the menu view exists, or that carry no tag, are
            // ignored.
            if (getContentView() != null && tag != null) {
                updateSelectedItem(tag);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The receiver is registered on attach and dropped on detach. It only updates a menu
            // that is on screen.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TAG_CHANGED);
            LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(this, filter);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(this);
        }
    }
}
