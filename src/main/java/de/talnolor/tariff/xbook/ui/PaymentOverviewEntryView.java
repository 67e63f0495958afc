/*
 * Shows one payment overview row: the invoice period, a payment status text coloured by status
 * code, and the amount with the currency of the first invoice. setEntry fills all three views from
 * an entry's overview each time it is called. formatDateTime turns epoch-millisecond strings into
 * styled dates for the period text.
 */
package de.talnolor.tariff.xbook.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.booking.service.InvoiceGroupPaymentOverviewDto;
import de.talnolor.booking.service.InvoicePeriodDto;
import de.talnolor.booking.service.SlimInvoiceDto;

import bookingmodel.PaymentOverviewEntry;

import app.booking.tier.EntryRangeFormatter;

import java.util.List;

import app.journey2.DateTime;

import app.format.TransitTextFormat;

import app.journey3.HciUtils;
import app.journey3.CommonUtils;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

public final class PaymentOverviewEntryView extends FrameLayout {

    public final TextView periodView;

    public final TextView statusView;

    public final TextView priceView;


    public PaymentOverviewEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is attached before the lookups, and the casts assume these ids are TextViews.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_payment_overview, this, true);

        View findViewById = findViewById(R.id.text_period);
        this.periodView = (TextView) findViewById;

        View findViewById2 = findViewById(R.id.text_payment_status);
        this.statusView = (TextView) findViewById2;

        View findViewById3 = findViewById(de.talnolor.common.R.id.text_price);
        this.priceView = (TextView) findViewById3;
    }

    /**
     * Returns null when the string is not a whole number of epoch milliseconds. Otherwise it
     * formats the value as a styled date with this view's context.
     */
    public static final String formatDateTime(PaymentOverviewEntryView paymentOverviewEntryView, String rawDateString) {
        Number epochMillis = StringsKt.toLongOrNull(rawDateString);
        String str = null;
        if (epochMillis != null) {
            long millis = epochMillis.longValue();
            Context context = paymentOverviewEntryView.getContext();
            DateTime dateTime = new DateTime();
            dateTime.setLocalMillis(millis);
            str = TransitTextFormat.formatDateStyled(context, dateTime, true, 4);
        }
        return str;
    }

    public final void setEntry(PaymentOverviewEntry entry) {
        InvoicePeriodDto period = entry.overview.period;
        // Both period bounds, or null for each when there is no period, go to letIfNonNull2
        // together with an EntryRangeFormatter bound to this view.
        this.periodView.setText((String) CommonUtils.letIfNonNull2(period != null ? period.start : null,
                period != null ? period.end : null, new EntryRangeFormatter(this)));
        TextView textView = this.statusView;
        String statusCode = entry.overview.paymentStatus;
        Context context = getContext();
        // The status text is looked up by name; for example, "PAYMENT_COMPLETED" gives
        // "haf_xbook_payment_PAYMENT_COMPLETED". A missing string shows as empty text.
        String text = HciUtils.getResourceStringOrDefault(context, "haf_xbook_payment_" + statusCode, null);
        if (text == null) {
            text = "";
        }
        textView.setText(text);
        TextView textView2 = this.statusView;
        String statusCode2 = entry.overview.paymentStatus;
        Context context2 = getContext();
        int colorRes;
        // paymentStatus must be non-null here, since a switch on a null String throws
        // NullPointerException. A completed payment is green, a failed payment or required refund
        // is red, and any other code is dark text.
        switch (statusCode2) {
            case "PAYMENT_COMPLETED":
                colorRes = de.talnolor.R.color.haf_green;
                break;
            case "PAYMENT_FAILED":
            case "REFUND_REQUIRED":
                colorRes = de.talnolor.R.color.haf_red;
                break;
            default:
                colorRes = de.talnolor.R.color.haf_text_dark;
                break;
        }
        textView2.setTextColor(context2.getColor(colorRes));
        TextView textView3 = this.priceView;
        Context context3 = getContext();
        InvoiceGroupPaymentOverviewDto overview = entry.overview;
        // The amount is truncated to an int before formatting, and invoiceData must be non-null.
        int amount = (int) overview.amount;
        List<SlimInvoiceDto> invoices = overview.invoiceData.invoices;
        SlimInvoiceDto invoice;
        String currency;
        // The currency comes only from the first invoice. It is null when there are no invoices.
        if (invoices != null && (invoice = CollectionsKt.firstOrNull(invoices)) != null) {
            currency = invoice.currency;
        } else {
            currency = null;
        }
        textView3.setText(HciUtils.formatCurrency(context3, amount, currency, null, 4));
    }
}
