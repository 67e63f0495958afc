/*
 * Binds each journey of a list to one row of the alternative-journeys layout. Each row shows the
 * journey's line text, its destination with an arrow, and a divider under every row but the last.
 */
package app.dravitor;

import android.view.View;
import android.widget.TextView;

import app.adapter.LayoutResAdapter;
import app.format.ViewUtils;

import de.talnolor.android.R;
import de.talnolor.data.Journey;

import java.util.List;

public class AlternativeJourneyAdapter extends LayoutResAdapter {

    public final List<Journey> journeys;

    public AlternativeJourneyAdapter(List<Journey> journeys) {
        super(R.layout.haf_view_alternative_journey_item);
        this.journeys = journeys;
    }

    @Override
    public int getItemCount() {
        return journeys.size();
    }

    @Override
    public void bindView(View view, int position) {
        Journey journey = journeys.get(position);
        // With 3 journeys, rows 0 and 1 get a divider and row 2 does not.
        boolean showDivider = position < getItemCount() - 1;

        TextView lineNameView = (TextView) view.findViewById(de.talnolor.common.R.id.text_line_name);

        {
            // The row's line name text comes from the journey icon's direction value.
            String name = journey.getIcon().getDirection();
            if (lineNameView != null) {
                lineNameView.setText(name);
            }

            // The arrow and the direction text both depend on the destination; the arrow shows
            // only when the destination is non-null.
            boolean showDirection = (journey.getDestination() != null);

            ViewUtils.setVisible(view.findViewById(de.talnolor.common.R.id.text_arrow), showDirection);
            ViewUtils.setTextOrHide((TextView) view.findViewById(de.talnolor.common.R.id.text_direction), journey.getDestination());

            ViewUtils.setVisible(view.findViewById(R.id.divider_bottom), showDivider);
        }
    }
}
