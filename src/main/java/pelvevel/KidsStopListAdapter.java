/*
 * Lists every stop of a journey section by name with a line marker, for the ride item's stop list.
 * The constructor copies the names and flags into StopItems, and bindView then styles each row
 * from its item.
 */
package pelvevel;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.LayoutResAdapter;
import app.journey2.JourneyWithSections;
import app.stoplist.StopListModel;

public class KidsStopListAdapter extends LayoutResAdapter {

    public final List<StopItem> stops;

    public KidsStopListAdapter(StopListModel mdl, JourneyWithSections connection) {
        super(R.layout.haf_view_stop_line_simple);
        List<StopItem> _stops =
                new ArrayList<>(connection.getStopCount());

        for (int i = 0; i < connection.getStopCount(); i++) {
            // True only for the final index, e.g. index 4 of 5 stops.
            boolean lastStop = !(i != connection.getStopCount() - 1);
            _stops.add(new StopItem(connection.getStopAt(i).getLocation().getName(),
                    (i == 0), lastStop, mdl.color));
        }
        stops = _stops;
    }

    @Override
    public void bindView(View v, int pos) {
        StopItem si = stops.get(pos);
        TextView tv = v.findViewById(de.talnolor.common.R.id.text_stop_name);
        if (tv != null) {
            tv.setText(si.name);
            // The emphasized flag makes the text bold here; below, it also removes the lower line
            // and selects the big marker.
            tv.setTypeface(null, (si.emphasized) ? Typeface.BOLD : Typeface.NORMAL);
        }

        PerlView perlView = v.findViewById(R.id.perl);
        if (perlView != null) {
            perlView.setColor(si.color);
            // The first stop draws no upper line, so the drawn line begins at the departure stop.
            perlView.setUpperLineStyle((si.first) ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID);
            perlView.setLowerLineStyle((si.emphasized) ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID);
            perlView.setMarkerStyle((si.emphasized) ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL);
        }
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

}
