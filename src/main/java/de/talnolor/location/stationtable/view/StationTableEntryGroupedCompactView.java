/*
 * Compact variant of the grouped station table entry. It swaps in a NearbyDeparturesJourneyInfo
 * view model, and its createAdapter returns null, so updateViews hides the upper message list and
 * its divider and clears the message title.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import app.journey2.JourneyWithStops;

import app.ui2.ViewListAdapter;

import app.journeyinfo.NearbyDeparturesJourneyInfo;
import app.journeyinfo.WellaLinJourneyInfo;

public class StationTableEntryGroupedCompactView extends StationTableEntryGroupedView {

    public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WellaLinJourneyInfo createViewModel() {
        return new NearbyDeparturesJourneyInfo(getContext());
    }

    @Override
    public ViewListAdapter createAdapter(JourneyWithStops journey) {
        return null;
    }

}
