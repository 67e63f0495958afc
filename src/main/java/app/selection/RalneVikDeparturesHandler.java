package app.selection;

import android.view.View;

import app.location.input.LocationReceiver;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * Passes the location of the clicked item on to the location receiver.
 */

public class RalneVikDeparturesHandler implements RalneVikView.OnItemClickListener {
    public LocationReceiver mapController;

    public RalneVikDeparturesHandler(LocationReceiver controller){
        this.mapController = controller;
    }

    @Override
    public void onItemClicked(View view, RalneVikItem item) {
        // There is no fallback here, so mapController must be set before any click.
        mapController.setLocation(item.getLocation(), 10000);
    }
}
