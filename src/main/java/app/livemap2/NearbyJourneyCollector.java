/*
 * Tests one marker's journey against the click square and adds its params to the handler's matches
 * when the journey's current pixel position lies inside it. The clicked journey itself, matched by
 * reference, is skipped.
 */
package app.livemap2;

import android.graphics.Point;
import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.NearbyJourneyParams;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NearbyJourneyCollector extends Lambda implements Function2 {
    public final Rect bounds;
    public final NearbyJourneyClickHandler owner;
    public final NearbyJourneyParams clickedParams;

    @Override
    public Object invoke(Object obj, Object obj2) {
        NearbyJourneyParams nearbyJourneyParams = (NearbyJourneyParams) obj;
        MatchingJourney matchingJourney = (MatchingJourney) obj2;

        Intrinsics.checkNotNullParameter(nearbyJourneyParams, "journeyParams");
        Intrinsics.checkNotNullParameter(matchingJourney, "journey");

        // This is a reference comparison: only the very params object that was clicked is left
        // out, and an equal but separate object is still tested.
        if (nearbyJourneyParams == clickedParams) {
            return Unit.INSTANCE;
        }
        // Position at the handler's stored time; a null result means there is no position, and the
        // journey is skipped.
        GeoPoint currentPos = matchingJourney.getCurrentPos(owner.time, null, true);
        if (currentPos != null) {
            Point pixelsRef = owner.mapComponent.toPixels(currentPos, null);
            // Rect.contains includes the left and top edges but not the right and bottom ones, so
            // with bounds (76, 176, 124, 224) the point (124, 200) does not match.
            if (pixelsRef != null && bounds.contains(pixelsRef.x, pixelsRef.y)) {
                owner.matches.add(nearbyJourneyParams);
            }
        }
        return Unit.INSTANCE;
    }

    public NearbyJourneyCollector(Rect rect, NearbyJourneyClickHandler nearbyJourneyClickHandler, NearbyJourneyParams nearbyJourneyParams) {
        super(2);
        this.bounds = rect;
        this.owner = nearbyJourneyClickHandler;
        this.clickedParams = nearbyJourneyParams;
    }
}
