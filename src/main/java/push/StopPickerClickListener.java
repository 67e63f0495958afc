/*
 * Handles clicks on the journey subscription setup screen by index. Index 0 starts the
 * subscription, 1 opens a list of possible start stops, and any other index opens a list of
 * possible target stops. Both lists are built from the selected journey and hold Pairs of location
 * and stop position in the full journey. A LeadTimeChoiceListener then writes the tapped position
 * to departureStopIndex or arrivalStopIndex.
 */
package push;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.journey2.JourneyProperties;
import kotlin.Pair;
import notification.push.JourneyStopViewModel;

public final class StopPickerClickListener implements View.OnClickListener {
    public final int index;
    public final AboBoardingFragment fragment;

    public StopPickerClickListener(AboBoardingFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;

    }

    @Override
    public final void onClick(View v) {
        switch (index) {
        case 0:
            // Passes the activity and navigator that the fragment's subscribeJourney takes.
            fragment.subscribeJourney(fragment.requireActivity(), fragment.getViewNavigator());
            break;
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            String title = fragment.getContext().getResources().getString(R.string.haf_push_start);
            builder.setTitle(title);

            List<Pair<Location, Integer>> data;
            Journey journey = fragment.viewModel.selectedJourney.getValue();
            // With no selected journey the list is empty, so the dialog offers nothing to pick.
            if (journey != null) {
                data = new ArrayList<>();
                JourneyProperties properties = journey.getAllStops();
                for (int i = 0, l = properties.getStopCount(); i < l; ++i) {
                    Stop stop = properties.getStopAt(i);
                    // only stops with a departure can be the start
                    if (stop.getDepartureTime() >= 0) {
                        // The journey position i is kept beside the location because filtering
                        // shifts rows: if stop 2 of stops 0 to 4 has no departure, row 2 is stop
                        // 3.
                        Pair<Location, Integer> BookingLocations = new Pair<>(stop.getLocation(), i);
                        data.add(BookingLocations);
                    }
                }
            } else {
                data = Collections.emptyList();
            }
            ArrayAdapter<Pair<Location, Integer>> adapter = fragment.createStopAdapter(data);

            DialogInterface.OnClickListener listener = new LeadTimeChoiceListener(fragment, adapter, 0);
            builder.setAdapter(adapter, listener);
            builder.show();
            break;
        default:
            builder = new AlertDialog.Builder(fragment.getContext());
            String title2 = fragment.getContext().getResources().getString(R.string.haf_push_target);
            builder.setTitle(title2);

            JourneyStopViewModel viewModel = fragment.viewModel;

            journey = viewModel.selectedJourney.getValue();
            if (journey != null) {
                data = new ArrayList<>();
                JourneyProperties properties = journey.getAllStops();
                Integer departureIndex = viewModel.departureStopIndex.getValue();
                // Without a chosen start, stop 0 is assumed, so the target list begins at stop 1.
                if (departureIndex == null) {
                    departureIndex = 0;
                }
                // only stops after the start with an arrival can be the target
                for (int i = departureIndex + 1, l = properties.getStopCount(); i < l; ++i) {
                    Stop stop = properties.getStopAt(i);
                    if (stop.getArrivalTime() >= 0) {
                        Pair<Location, Integer> BookingLocations = new Pair<>(stop.getLocation(), i);
                        data.add(BookingLocations);
                    }
                }
            } else {
                data = Collections.emptyList();
            }

            adapter = fragment.createStopAdapter(data);
            // Index 1 makes the listener set only arrivalStopIndex.
            listener = new LeadTimeChoiceListener(fragment, adapter, 1);
            builder.setAdapter(adapter, listener);
            builder.show();
        }
    }
}
