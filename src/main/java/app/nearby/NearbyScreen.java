package app.nearby;

import app.history.HistoryFragment;
import app.journey.NearbyLocationsScreen;
import de.talnolor.map.viewmodel.MapViewModel;

/**
 * Nearby screen made of up to four parts that share one product filter. A part that is not shown
 * stays null; ScreenEventHandler passes each new product mask on to every part that is set.
 */
public class NearbyScreen {
    /** List of nearby locations. */
    public NearbyLocationsScreen nearbyLocationsScreen;
    /** First history list, filtered by the product mask. */
    public HistoryFragment historyFragment;
    /** Map whose quick selection items follow the product mask. */
    public MapViewModel mapViewModel;
    /** Second history list, updated after the map. */
    public HistoryFragment secondHistoryFragment;
}
