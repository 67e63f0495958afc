/*
 * Collects into the matches list the journey markers drawn close to a clicked journey on the map.
 * Given the clicked params and a reference point, it converts the point to pixels and builds a
 * touch-slop square around it. It then passes each marker's params and journey to a
 * NearbyJourneyCollector, which tests the journey's position at the stored time against that
 * square.
 */
package app.livemap2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewConfiguration;

import app.journey3.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapMarker;

import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NearbyJourneyClickHandler extends Lambda implements Function2 {
    public final MapComponent mapComponent;
    public final Context context;
    /**
     * Markers to test; each one is cast to MapMarker when iterated.
     */
    public final List markers;
    /**
     * Moment at which each candidate journey's position is computed.
     */
    public final long time;
    public final List matches;

    @Override
    public Object invoke(Object obj, Object obj2) {
        NearbyJourneyParams nearbyJourneyParams = (NearbyJourneyParams) obj;
        GeoPoint geoPoint = (GeoPoint) obj2;

        Intrinsics.checkNotNullParameter(nearbyJourneyParams, "journeyParamsClicked");
        Intrinsics.checkNotNullParameter(geoPoint, "geoPointRef");
        Point pixelsRef = mapComponent.toPixels(geoPoint, null);
        // Without a pixel position there is nothing to compare against, so null is returned and
        // matches stays untouched.
        if (pixelsRef == null) {
            return null;
        }
        int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Square twice the touch slop wide, centred on the point; a slop of 24 at (100, 200) gives
        // left 76, top 176, right 124 and bottom 224.
        Rect rect = new Rect(pixelsRef.x - scaledTouchSlop, pixelsRef.y - scaledTouchSlop, pixelsRef.x + scaledTouchSlop, pixelsRef.y + scaledTouchSlop);
        for (MapMarker mapMarker : (List<MapMarker>) markers) {
            NearbyJourneyParams journeyParams = mapMarker.getJourneyParams();
            NearbyJourneyParams journeyParams2 = mapMarker.getJourneyParams();
            CommonUtils.letIfNonNull2(journeyParams, (journeyParams2 == null) ? null : journeyParams2.getJourney(),
                new NearbyJourneyCollector(rect, this, nearbyJourneyParams));
        }
        return Unit.INSTANCE;
    }

    public NearbyJourneyClickHandler(MapComponent mapComponent, Context context, List list, long t, List list2) {
        super(2);
        this.mapComponent = mapComponent;
        this.context = context;
        this.markers = list;
        this.time = t;
        this.matches = list2;
    }
}
