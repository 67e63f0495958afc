package app.booking.binding;

import android.text.TextUtils;
import android.view.View;

import app.booking.coroutines.UsageState;

import de.talnolor.booking.ui.BookingStatusView;

/**
 * Shows a usage state in a {@link BookingStatusView}: the label of the state (its code when it has
 * no label) and, below it, the description, which is hidden when there is none.
 */
public final class BookingStatusBinder {
    public final BookingStatusView view;

    public BookingStatusBinder(BookingStatusView view) {
        this.view = view;
    }

    /**
     * A null state clears both texts.
     */
    public final void bind(UsageState state) {
        String label = state != null ? (state.label != null ? state.label : state.code) : null;
        String description = state != null ? state.description : null;
        view.stateText.setText(label);
        view.additionalText.setText(description);
        view.additionalText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }
}
