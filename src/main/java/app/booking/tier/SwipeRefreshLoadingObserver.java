package app.booking.tier;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.format.ViewUtils;

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView;

/**
 * Only Boolean.TRUE counts as loading. False or null stops the spinner and shows the entry view,
 * which is hidden while loading.
 */
public final class SwipeRefreshLoadingObserver<T> implements Observer {

    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TaxiDetailBookingEntryView bookingEntryView;

    public SwipeRefreshLoadingObserver(SwipeRefreshLayout swipeRefreshLayout, TaxiDetailBookingEntryView bookingEntryView) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.bookingEntryView = bookingEntryView;
    }

    @Override
    public void onChanged(Object value) {
        Boolean loading = (Boolean) value;
        SwipeRefreshLayout layout = this.swipeRefreshLayout;
        Boolean loadingTrue = Boolean.TRUE;
        layout.setRefreshing(loadingTrue.equals(loading));
        ViewUtils.setVisibleOrGone(this.bookingEntryView, !loadingTrue.equals(loading));
    }
}
