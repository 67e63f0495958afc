/*
 * Serializable set of flags for a location search; of the allow flags, all start as true except
 * allowUnresolvedInput.
 */
package app.suggest;

import java.io.Serializable;

public final class LocationSearchOptions implements Serializable {
	public static final long serialVersionUID = 4096L;

	public boolean autoSelect;
	public boolean sortByDistance;
	public String typeFilter;
	public String nameFilter;
	public String cityFilter;
	public String streetFilter;
	public boolean showOnMap;
	public boolean useCache;

	public boolean allowStations = true;
	public boolean allowCurrentPosition = true;
	public boolean allowPois = true;
	public boolean allowAddresses = true;
	/** Entries typed by the user may be taken over without resolving them to a location. */
	public boolean allowUnresolvedInput;
	public boolean showSuggestions;
	public boolean showCurrentTrip;

	/**
	 * Only narrows: true disables stations, addresses, current position and map display but leaves
	 * POIs allowed; false changes nothing and does not re-enable flags cleared earlier.
	 */
	public final void setRestricted(boolean restricted) {
		if (restricted) {
			this.allowStations = false;
			this.allowAddresses = false;
			this.allowCurrentPosition = false;
			this.showOnMap = false;
		}
	}
}
