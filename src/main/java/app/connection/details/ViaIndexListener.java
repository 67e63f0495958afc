/*
 * Writes the duration picked for one via stop into the request and pushes that request back into
 * the options model of the fragment behind the listener group.
 */
package app.connection.details;

import app.journey.DurationPickerDialog;
import app.connection.request.TripRequest;

/**
 * Übernimmt die gewählte Haltedauer einer Via-Station.
 */
public final class ViaIndexListener implements DurationPickerDialog.OnDurationSetListener {
    public final ViaOptionsFragment.ViaDurationListener group;
    public final TripRequest params;
    public final int index;

    public ViaIndexListener(ViaOptionsFragment.ViaDurationListener group, TripRequest params, int index) {
        this.group = group;
        this.params = params;
        this.index = index;
    }

    @Override
    public final void onDurationSet(int minutes) {
        // The request is the same object the dialog was opened with; it is changed here and then
        // set again so the model gets the new value.
        params.viaDurations[index] = minutes;
        group.fragment.optionsController.optionsModel.set(params);
    }
}
