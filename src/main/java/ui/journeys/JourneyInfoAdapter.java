/*
 * List adapter for MatchingJourney items that shows a single EmptyAdapterView row when the list is
 * empty. getCount reports one row for an empty or null list, and getView returns the empty view
 * for that row. Otherwise getView binds the journey at the position into a reused or newly
 * inflated JourneyInfoView. The journeys list starts empty and is a public field.
 */
package ui.journeys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.talnolor.android.R;
import de.talnolor.data.MatchingJourney;
import de.talnolor.trainsearch.JourneyInfoView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for showing matching journeys.
 */
public class JourneyInfoAdapter extends BaseAdapter {

    public Context context;
    public List<MatchingJourney> journeys;
    public EmptyAdapterView emptyView;

    public JourneyInfoAdapter(Context context) {
        this.context = context;

        journeys = new ArrayList<>(0);

        // One empty view is made here and returned for every empty-list row.
        emptyView = new EmptyAdapterView(context);
        emptyView.setProgressMode(false);
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, so the empty view appears; three journeys give 3.
        return journeys == null || journeys.isEmpty() ? 1 : journeys.size();
    }

    @Override
    public Object getItem(int position) {
        // For the empty-list row there is no journey, so the item is null.
        return journeys.isEmpty() ? null : journeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && journeys.isEmpty()) {
            return emptyView;
        }
        // Only a JourneyInfoView is reused; a recycled empty view fails the check, so a fresh row
        // is inflated.
        JourneyInfoView view = convertView instanceof JourneyInfoView ? (JourneyInfoView) convertView :
                (JourneyInfoView) LayoutInflater.from(context).inflate(R.layout.haf_view_journey_info, parent, false);
        MatchingJourney item = journeys.get(position);
        view.setAndShowData(item);
        return view;
    }
}
