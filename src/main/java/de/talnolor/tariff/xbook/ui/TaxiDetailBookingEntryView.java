/*
 * Booking entry view for taxi details that inflates its own layout, wraps the parent's formatted
 * price in a localized format string, and shows a customer UID in a lazily looked-up text view.
 * The start time reaches the parent's date/time display only through setStartTime, because the
 * inherited setDateTime is overridden to do nothing.
 */
package de.talnolor.tariff.xbook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.booking.coroutines.UsagePrice;
import app.booking.tier.CustomerUidTextFunction;
import android.text.TextUtils;

import de.talnolor.common.R;

import kotlin.LazyKt;

import kotlin.Lazy;

public final class TaxiDetailBookingEntryView extends BookingEntryView {
    /**
     * Resolved on first access by the function given to LazyKt.lazy; setCustomerUid casts the
     * result to TextView and skips the update when it is null.
     */
    public final Lazy customerUidView = LazyKt.lazy(new CustomerUidTextFunction(this));

    public TaxiDetailBookingEntryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @NonNull
    @Override
    public String formatPrice(@NonNull UsagePrice usagePrice) {
        String price = super.formatPrice(usagePrice);
        // An empty or null base price yields an empty string, so the view never shows the format
        // with an empty placeholder.
        if (!TextUtils.isEmpty(price)) {
            return getResources().getString(R.string.haf_xbook_booking_price_format, price);
        }
        return "";
    }

    @NonNull
    @Override
    public View inflateLayout() {
        return LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_taxi_detail_booking_entry, this, true);
    }

    @Override
    public void setDateTime(@NonNull String dateTime) {
        // the start time is only set through setStartTime
    }

    public final void setCustomerUid(@Nullable String customerUid) {
        TextView customerUidView = (TextView) this.customerUidView.getValue();
        if (customerUidView != null) {
            customerUidView.setText(customerUid == null ? "" : customerUid);
        }
    }

    public final void setStartTime(@NonNull String earliestStartTime) {
        super.setDateTime(earliestStartTime);
    }
}
