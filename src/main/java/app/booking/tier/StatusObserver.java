/*
 * Tracks usage status for the details fragment: each emitted status goes to the booking entry
 * view, and a ride-ended dialog appears only when the status moves from a known, not-ended code to
 * one of the two ended codes. The last status is kept in the fragment's previousStatus field,
 * which this observer both reads and writes.
 */
package app.booking.tier;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import app.booking.coroutines.UsageState;

import de.talnolor.common.R;
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

public final class StatusObserver<T> implements Observer {

    public final TaxiDetailBookingEntryView bookingEntryView;
    public final TaxiBookingDetailsFragment fragment;

    public StatusObserver(TaxiDetailBookingEntryView bookingEntryView, TaxiBookingDetailsFragment fragment) {
        this.bookingEntryView = bookingEntryView;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        UsageState status = (UsageState) value;
        this.bookingEntryView.setStatus(status);
        TaxiBookingDetailsFragment fragment = this.fragment;
        UsageState previous = fragment.previousStatus;
        if (status != null) {
            String code = status.code;
            if (code != null) {
                // Example: a previous code other than the two ended ones followed by USAGE_ENDED
                // shows the dialog; USAGE_ENDED followed by USAGE_ENDED_AND_PRICE_AVAILABLE shows
                // none.
                boolean ended = "USAGE_ENDED".equals(code) || "USAGE_ENDED_AND_PRICE_AVAILABLE".equals(code);
                // state is a usage ended state. Only notify if the previous state was a known, not yet ended one.
                if (ended && previous != null) {
                    String previousCode = previous.code;
                    if (previousCode != null && !"USAGE_ENDED".equals(previousCode) && !"USAGE_ENDED_AND_PRICE_AVAILABLE".equals(previousCode)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                        builder.setTitle(fragment.title);
                        builder.setMessage(R.string.haf_xbook_ride_ended);
                        builder.setPositiveButton(R.string.haf_xbook_error_ok, null);
                        builder.show();
                    }
                }
            }
        }

        // Stored even when null, so after a null status the next ended status shows no dialog.
        this.fragment.previousStatus = status;
    }
}
