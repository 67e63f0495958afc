/*
 * Handles a pick from a dialog list of nearby journeys. The chosen NearbyJourneyParams is shown in
 * a flyout, and its journey handle's data string becomes the task's selected journey. The task is
 * then toggled.
 */
package app.livemap2;

import android.content.DialogInterface;

import app.map.util.LiveDataEventsKt;
import kotlin.jvm.internal.Intrinsics;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.maps.NearbyJourneyParams;

import java.util.List;

public final class NearbyJourneyClickListener implements DialogInterface.OnClickListener {
    public final AnimateLiveJourneysTask owner;
    /**
     * Raw list whose entries are cast to NearbyJourneyParams at click time.
     */
    public final List items;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dialog buttons report negative values, e.g. BUTTON_POSITIVE is -1, so only an index
        // inside the list selects an item; anything else is ignored.
        if (which >= 0 && which < items.size()) {
            NearbyJourneyParams journeyParams = (NearbyJourneyParams) items.get(which);
            owner.showFlyout(journeyParams);
            AnimateLiveJourneysTask task = owner;
            Journey journey = journeyParams.getJourney();
            Intrinsics.checkNotNullExpressionValue(journey, "journeyParams.journey");
            JourneyHandle handle = journey.getHandle();
            Intrinsics.checkNotNullExpressionValue(handle, "journeyParams.journey.handle");
            String data = handle.getData();
            task.setSelectedJourney(data);
            owner.toggle();
        }
    }

    public NearbyJourneyClickListener(AnimateLiveJourneysTask task, List list) {
        owner = task;
        items = list;
    }
}
