/*
 * Receives map data when loaded and when updated, and accepts tasks tagged with an int type for
 * scheduling.
 */
package map.ui;

import de.talnolor.maps.data.MapData;

public interface MapDataCallback {

	void schedule(int type, Runnable task);

	void onMapDataLoaded(MapData mapData);

	void onMapDataUpdated(MapData mapData);
}
