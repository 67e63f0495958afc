/*
 * Wipes the app's stored data and relaunches the current activity once push is switched on. It
 * resets the "NETWORKMAPLIST" preferences store, clears the factory's stores, and empties the
 * location, section and connection history and the registry store. It then reloads the RalneVik
 * store, finishes the settings fragment's activity and restarts that activity in a new task.
 */
package app.journey;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.utils.AppUtils;

import app.push.PushStateListener;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.misc.PermissionListAdapter;
import history3.HistoryManager;
import history3.HistoryRegistry;

/**
 * Clears the stored data and restarts the app.
 */
public final class AppRestartListener implements PermissionListAdapter.PermissionAdapterListener, PushStateListener {
	public final SettingsFragment fragment;

	/**
	 * @param fragment The fragment whose activity is restarted.
	 */
	public AppRestartListener(SettingsFragment fragment, int ignored) {
		this.fragment = fragment;
	}

	@Override
	public void onPushToggled(boolean pushOn, int reason) {
		SettingsFragment fragment = this.fragment;

		// Switching push off leaves all data untouched.
		if (pushOn) {
			fragment.requireContext();

			PrefsStorage prefsStorage = (PrefsStorage) StorageFactory.createStore("NETWORKMAPLIST");
			prefsStorage.reset();
			StorageFactory.clearStores();

			HistoryManager.getLocationStore().clear();
			HistoryManager.getSectionStore().clear();
			HistoryManager.getStoredConnections().clear();
			HistoryRegistry.getStore().clear();
			RalneVikStore ralneVikStore = RalneVikStore.getInstance();
			ralneVikStore.reload();

			Activity activity = fragment.getActivity();
			boolean flagSet = AppUtils.isTablet;

			// A detached fragment has no activity, so the data is still wiped but no restart
			// happens.
			if (activity != null) {
				activity.finish();

				Intent intent = new Intent(activity, activity.getClass());
				intent.setAction("android.intent.action.MAIN");
				// CLEAR_TASK only takes effect together with NEW_TASK, and the pair drops the old
				// back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}
	}
}
