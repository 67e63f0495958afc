package app.booking.binding;

import android.text.TextUtils;
import android.view.View;

import app.booking.coroutines.UsageState;

import de.talnolor.booking.ui.BookingStatusView;

/**
 * Shows the state of a taxi booking in a {@link BookingStatusView}. Taxi states carry the label and
 * description the taxi provider sent (see UsageState.fromUsageDto): the label is the state text
 * (the state code when the provider sent none), the description goes below it and is hidden when
 * there is none.
 */
public final class TaxiBookingStatusBinder {
    public final BookingStatusView view;

    public TaxiBookingStatusBinder(BookingStatusView view) {
        this.view = view;
    }

    /**
     * A null state clears both texts.
     */
    public final void bind(UsageState state) {
        String label = null;
        String description = null;
        if (state != null) {
            label = TextUtils.isEmpty(state.label) ? state.code : state.label;
            description = state.description;
        }
        view.stateText.setText(label);
        view.additionalText.setText(description);
        view.additionalText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }
}
