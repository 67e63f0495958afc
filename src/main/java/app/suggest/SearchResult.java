package app.suggest;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.format.LocationIconProvider;

import de.talnolor.data.Location;

/**
 * Result item as it is shown to the user. Its source is indicated by {@link #type}.
 */
public class SearchResult {
	public enum ResultType {
		/**
		 * Fixed entries, which are never merged with other results
		 */
		FIXED,
		/**
		 * Results from the history
		 */
		HISTORY,
		/**
		 * Results from the user's contacts
		 */
		CONTACTS,
		/**
		 * Results from the kernel
		 */
		KERNEL,
		/**
		 * Results fetched from online sources
		 */
		ONLINE
	}

	public String name;
	public String description;
	public Drawable icon;
	public Location location;
	public ResultType type;
	public int sortOrder;

	public boolean isHistory;
	public boolean isContacts;
	public boolean isKernel;
	public boolean isOnline;

	/**
	 * The flags start from the type alone, and FIXED sets none. ResultList.add may later set
	 * further flags on a merged entry.
	 */
	public SearchResult(String name, String description, Drawable icon, Location station,
			ResultType type, int sortOrder) {
		this.name = name;
		this.description = description;
		this.icon = icon;
		this.location = station;
		this.type = type;
		this.sortOrder = sortOrder;

		isHistory = false;
		isContacts = false;
		isKernel = false;
		isOnline = false;

		switch (type) {
			case CONTACTS:
				isContacts = true;
				break;
			case HISTORY:
				isHistory = true;
				break;
			case KERNEL:
				isKernel = true;
				break;
			case ONLINE:
				isOnline = true;
				break;
		}
	}

	public SearchResult(Context context, Location station, ResultType type, int sortOrder) {
		this(station.getName(), station.getDescription(), new LocationIconProvider(context, station).getIcon(),
			 station, type, sortOrder);
	}

	@Override public String toString() {
		return name;
	}

	/**
	 * Higher values sort first. FIXED is decided by type, the rest by flags. A KERNEL entry that
	 * absorbed a history duplicate therefore ranks 4. Kernel ranks above contacts, unlike the enum
	 * order.
	 */
	public int getPriority() {
		if (type == ResultType.FIXED)
			return 5;
		else if (isHistory)
			return 4;
		else if (isKernel)
			return 3;
		else if (isContacts)
			return 2;
		else if (isOnline)
			return 1;
		else
			return 0;
	}
}
