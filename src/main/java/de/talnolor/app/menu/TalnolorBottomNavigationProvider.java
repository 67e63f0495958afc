/*
 * Supplies a bottom navigation bar as the app's navigation menu, shown only when the MainConfig
 * flag "USE_BOTTOM_NAVIGATION" is true. The entries live in a static MutableLiveData shared by all
 * instances. prepareMenu fills it from BottomNavigationBuilder and hands it to the bar, while
 * applyPendingChanges and modifyEntry replace its contents later. Tab callbacks track activeTag
 * and drive a navigation handler that is created again for each activity that builds a bar.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.SimpleEntry;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides the bottom navigation menu
 */
public class TalnolorBottomNavigationProvider extends TalnolorMenuProvider implements BottomNavigationBar.TabSelectedListener {
	
	/**
	 * Static, so every instance and activity sees the same entries. All writes use postValue, so a
	 * getValue right after a write may still return the older list.
	 */
	private static final MutableLiveData<List<NavigationMenuEntry>> bottomNavigationItems = new MutableLiveData<>();
	
	private BottomNavigationBar bottomNavigationBar;
	
	public boolean createdByEosCall = false;
	public String externalStack = null;
	
	public TalnolorBottomNavigationProvider() {
	}
	
	/**
	 * Returns the first SimpleEntry whose tag equals the given one, or null when the list is unset
	 * or has no match; tag must not be null.
	 */
	private SimpleEntry findEntry(String tag) {
		List<NavigationMenuEntry> currentEntries = bottomNavigationItems.getValue();
		if (currentEntries != null) {
			for (NavigationMenuEntry item : currentEntries) {
				if (item instanceof SimpleEntry && tag.equals(item.getTag())) {
					return (SimpleEntry) item;
				}
			}
		}
		return null;
	}
	
	@Override
	public void applyPendingChanges() {
		// The updater works on a copy, so the earlier list object is left unchanged by applyPendingChanges.
		List<NavigationMenuEntry> entries = bottomNavigationItems.getValue();
		// A list that was never set starts as an empty copy.
		LinkedList<NavigationMenuEntry> newEntries = entries != null ? new LinkedList<>(entries) : new LinkedList<>();
		navigationMenuUpdater.applyPendingChanges(newEntries);
		bottomNavigationItems.postValue(newEntries);
	}
	
	public MainNavigationHandler createNavigationHandler(Activity activity) {
		return new MainNavigationHandler(activity);
	}
	
	@Override
	public View getContentView() {
		return bottomNavigationBar;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getNavigationMenu(Activity activity, MenuActionDelegate menuActionDelegate) {
		// A bar is reused only for the same activity; any other activity gets a new bar and a new
		// navigation handler.
		if (bottomNavigationBar != null && bottomNavigationBar.getContext() == activity) {
			// already built for this activity
			return bottomNavigationBar;
		}
		navigationDelegate = createNavigationHandler(activity);
		
		// Inflated without a parent, which is why the InflateParams lint check is suppressed.
		bottomNavigationBar = (BottomNavigationBar) LayoutInflater.from(activity).inflate(R.layout.haf_app_bottombar, null);
		if (null != bottomNavigationBar) {
			// When the flag is off, the bar is hidden and dropped, so this method returns null and
			// registerForSelectedItemUpdates does nothing.
			if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
				// prepareMenu returns early while bottomNavigationBar is null, so it has to run
				// after the inflate above.
				prepareMenu(activity);
				bottomNavigationBar.setTabSelectedListener(this);
				bottomNavigationBar.setVisibility(View.VISIBLE);
			} else {
				bottomNavigationBar.setVisibility(View.GONE);
				bottomNavigationBar = null;
			}
		}
		
		registerForSelectedItemUpdates();
		return bottomNavigationBar;
	}
	
	public void modifyEntry(Context context, String tag, String title) {
		SimpleEntry entry = findEntry(tag);
		// An unknown tag leaves the entries unchanged.
		if (entry == null) {
			return;
		}
		// The entry is removed and added again with the same tag, priority, background, text color
		// and icon, and only the title replaced.
		removeEntry(entry);
		addEntry(new SimpleEntry(entry.getTag(), entry.getPriority(),
				entry.getBackgroundRes(), title,
				entry.getTextColorRes(), entry.getIcon(context)));
	}
	
	@Override
	public void onTabReselected(Context context, String tag) {
	    // Reselecting has no effect while "ticket_shop" is the active tag.
	    if("ticket_shop".equals(activeTag)) {
	        return;
        }
	    // A reset runs only when the reselected tag is already the active one; for example, active
	    // "home" and reselected "home" resets "home".
	    if (null != this.activeTag && this.activeTag.equals(tag)) {
			navigationDelegate.performNavigationReset(activeTag);
		}
	}
	
	@Override
	public void onTabSelected(Context context, String tag) {
		// Selecting the tag that is already active does nothing; otherwise activeTag is updated
		// first, so onItemSelected and performNavigation both see the new tag.
		if (null == activeTag || !activeTag.equals(tag)) {
			activeTag = tag;
			onItemSelected(context, activeTag);
			navigationDelegate.performNavigation(context, activeTag);
		}
	}
	
	@Override
	public void onTabUnselected(Context context, String tag) {
	}
	
	@Override
	public void prepareMenu(Context context) {
		if (null == bottomNavigationBar) {
			return;
		}
		MutableLiveData<List<NavigationMenuEntry>> liveData = bottomNavigationItems;
		liveData.postValue(BottomNavigationBuilder.getEntries(context));

		// When the provider was created by an EOS call, the bar is marked external with
		// externalStack, which also becomes the active tag.
		if (createdByEosCall) {
			bottomNavigationBar.setExternal(true, externalStack);
			activeTag = externalStack;
		}
		// The bar receives the live data itself, so the entries posted above reach it once the
		// post is delivered.
		bottomNavigationBar.setEntries(liveData);
	}
	
	public void registerForSelectedItemUpdates() {
		if (null != bottomNavigationBar) {
			// A new listener is added each time a new bar is built.
			bottomNavigationBar.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
		}
	}
	
	@Override
	public int getDrawerWidth(Context context) {
		return 0;
	}
	
	@Override
	public void updateSelectedItem(String selectedItemTag) {
		// Ignored unless bottom navigation is enabled; activeTag is still stored when no bar
		// exists, and a null tag changes no tab.
		if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
			this.activeTag = selectedItemTag;
			if (null != bottomNavigationBar) {
				if (this.activeTag != null) {
					this.bottomNavigationBar.selectTab(this.activeTag, false, true);
				}
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
	}
	
	public static Parcelable.Creator<TalnolorBottomNavigationProvider>
			CREATOR = new Parcelable.Creator<TalnolorBottomNavigationProvider>() {
		@Override
		public TalnolorBottomNavigationProvider createFromParcel(Parcel source) {
			return null;
		}
		
		@Override
		public TalnolorBottomNavigationProvider[]
			newArray(int size) {
			return new TalnolorBottomNavigationProvider[0];
		}
		
	};
}
