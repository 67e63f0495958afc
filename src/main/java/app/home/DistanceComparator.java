/*
 * Orders two objects by a distance value, and which kind of value depends on the constructor used.
 * That constructor fixes kind and target together. Kind 0 casts the arguments to TripRequest and
 * compares the values GeoUtils.d gives for each start point against the GeoPositioning target. Any
 * other kind casts them to LocationParams and compares the target NearbyStationsFragment's
 * distanceTo results.
 */
package app.home;

import app.connection.request.TripRequest;
import app.map4.NearbyStationsFragment;
import de.talnolor.maps.LocationParams;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GeoUtils;

import java.util.Comparator;

public final class DistanceComparator implements Comparator {
    /**
     * 0 when built from a GeoPositioning and 1 when built from a NearbyStationsFragment; compare
     * casts target according to this value.
     */
    public final int kind;
    public final Object target;

    @Override
    public final int compare(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                GeoPositioning position = (GeoPositioning)this.target;
                TripRequest first = (TripRequest)p1;
                TripRequest second = (TripRequest)p2;
                // Both trips are measured against the same position point, so their results are
                // directly comparable.
                int firstDistance = GeoUtils.d(first.startLocation.getPoint(), position.getPoint());
                int secondDistance = GeoUtils.d(second.startLocation.getPoint(), position.getPoint());
                // The sign gives ascending order: values 400 and 900 yield -500, so the first trip
                // sorts ahead.
                return firstDistance - secondDistance;
            }
            default:
                NearbyStationsFragment stationsFragment = (NearbyStationsFragment)this.target;
                LocationParams firstParams = (LocationParams)p1;
                LocationParams secondParams = (LocationParams)p2;
                int firstStationDistance = stationsFragment.distanceTo(firstParams.getLocation());
                int secondStationDistance = stationsFragment.distanceTo(secondParams.getLocation());
                // The same ascending rule applies: distances 1200 and 300 yield 900, so the second
                // location sorts first.
                return firstStationDistance - secondStationDistance;
        }
    }

    public DistanceComparator(GeoPositioning arg1) {
        super();
        this.kind = 0;
        this.target=arg1;
    }

    public DistanceComparator(NearbyStationsFragment arg1) {
        super();
        this.kind = 1;
        this.target=arg1;
    }
}
