/*
 * Fills one booking list row from an OrderHolder, plus price and status values supplied
 * separately. setOrder stores the order, then sets the date from its creation time, the provider
 * text from string resources found by name, and the icon. setStatus reads that stored order to
 * pick a status binder, so setOrder should run first. setError blanks the row and shows a network
 * error state. Every view field may be null when the layout lacks it, and each setter checks for
 * that.
 */
package de.talnolor.tariff.xbook.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.booking.service.CasixOfferProperties;
import de.talnolor.booking.service.EmobilOrderItemResponseDto;
import de.talnolor.booking.service.OrderItemOfferDto;
import de.talnolor.booking.ui.BookingStatusView;

import app.booking.coroutines.UsagePrice;
import app.booking.coroutines.UsageState;
import app.booking.coroutines.OrderHolder;

import app.journey2.DateTime;

import app.format.TransitTextFormat;
import app.format.ViewUtils;
import app.format.ProductIconProvider;

import app.journey3.HciUtils;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import app.booking.binding.BookingStatusBinder;
import app.booking.binding.TaxiBookingStatusBinder;

import java.util.Objects;

/**
 * Displays a summary of a booking in a list item: provider icon and name, date / time, price and status.
 */
public class BookingEntryView extends FrameLayout {

    public final TextView priceText;

    public final TextView dateText;

    public final TextView providerText;

    public final ImageView providerIcon;

    public final BookingStatusView statusView;

    /**
     * Set by setOrder and read by setStatus to decide which binder renders the status.
     */
    public OrderHolder order;

    public BookingEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookingEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Layout params are set before inflating, so the row fills the parent's width and wraps
        // its content's height.
        super(context, attrs, defStyleAttr);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflateLayout();

        // These lookups must follow inflateLayout, because the child views exist only after the
        // layout is attached to this view.
        priceText = findViewById(R.id.text_booking_price);
        dateText = findViewById(R.id.text_booking_date);
        providerText = findViewById(R.id.text_booking_provider);
        providerIcon = findViewById(R.id.icon_booking_provider);
        statusView = findViewById(R.id.view_booking_status);
    }

    /**
     * Returns an empty string when the price, its amount or its currency is null. Otherwise the
     * amount is truncated to an int and formatted with the currency.
     */
    public String formatPrice(UsagePrice price) {
        String str = "";
        if (!(price == null || price.amount == null)) {
            int amount = price.amount.intValue();
            if (!(price.currency == null)) {
                Context context = getContext();
                str = HciUtils.formatCurrency(context, amount, price.currency, null, 4);
            }
        }
        return str;
    }

    public View inflateLayout() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_booking_entry, this, true);
        return inflate;
    }

    /**
     * Expects the date as a string of epoch milliseconds. Text that is null or not numeric, such
     * as "abc", makes the date view show an empty string. A parsed value is shown as a styled date
     * plus a time, inserted into the haf_xbook_booking_datetime string.
     */
    public void setDateTime(String date) {
        DateTime dateTime;
        TextView textView = this.dateText;
        if (textView != null) {
            String bookingTitle = null;
            if (!(date == null)) {
                Number epochMillis = StringsKt.toLongOrNull(date);
                if (epochMillis == null) {
                    dateTime = null;
                } else {
                    long millis = epochMillis.longValue();
                    DateTime dateTime2 = new DateTime();
                    dateTime2.setLocalMillis(millis);
                    dateTime = dateTime2;
                }
                if (!(dateTime == null)) {
                    String formattedDate = TransitTextFormat.formatDateStyled(getContext(), dateTime, true, 1);
                    String time = TransitTextFormat.formatTime(getContext(), dateTime);
                    bookingTitle = getContext().getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, formattedDate, time);
                }
            }
            if (bookingTitle == null) {
                bookingTitle = "";
            }
            textView.setText(bookingTitle);
        }
    }

    /**
     * Price and date are blanked, the provider view shows the given string resource, and the
     * status is set to networkError. The status binder is still chosen from the currently stored
     * order.
     */
    public final void setError(int errorStringId) {
        TextView textView = this.priceText;
        if (textView != null) {
            textView.setText("");
        }
        TextView textView2 = this.dateText;
        if (textView2 != null) {
            textView2.setText("");
        }
        TextView textView3 = this.providerText;
        if (textView3 != null) {
            textView3.setText(errorStringId);
        }
        setStatus(UsageState.networkError);
    }

    /**
     * A null booking only clears the stored order and leaves the shown texts and icon as they
     * were.
     */
    public final void setOrder(OrderHolder booking) {
        String resourceName;
        Integer id;
        Resources resources;

        this.order = booking;
        if (booking != null) {
            String orderModifiedAt = booking.orderResponse.createdAt;
            setDateTime(orderModifiedAt);
            resources = getResources();
            // The first resource tried is named after the offer code and bookee type. For example,
            // offer code "stadtmobil_emobil" with bookee type X gives
            // "haf_xbook_bookee_type_stadtmobil_emobil_X".
            StringBuilder nameString = new StringBuilder("haf_xbook_bookee_type_");
            nameString.append(booking.getOfferCode());
            nameString.append('_');
            // Only e-mobility bookings carry a bookee type
            String bookeeType = null;
            if (Objects.equals(booking.getOfferCode(), "stadtmobil_emobil")) {
                // Only the first order item is read, and only if it is an
                // EmobilOrderItemResponseDto. Its offer properties must be null or
                // CasixOfferProperties, or the cast throws.
                Object item = CollectionsKt.firstOrNull(booking.orderResponse.items);
                EmobilOrderItemResponseDto emobilItem = item instanceof EmobilOrderItemResponseDto
                        ? (EmobilOrderItemResponseDto) item : null;
                OrderItemOfferDto offer = emobilItem != null ? emobilItem.offer : null;
                CasixOfferProperties properties = offer != null ? (CasixOfferProperties) offer.offerProperties : null;
                bookeeType = properties != null ? properties.bookeeType : null;
            }
            nameString.append(bookeeType);
            resourceName = nameString.toString();

            Context context = getContext();
            // getIdentifier returns 0 when no such string exists, and the next check turns 0 into
            // null so the fallback lookup runs.
            id = resources.getIdentifier(resourceName, "string", context.getPackageName());

            if (!(id.intValue() > 0)) {
                id = null;
            }

            int providerResId;
            if (id != null) {
                providerResId = id.intValue();
            } else {
                Resources resources2 = getResources();
                // The fallback uses only the offer code, for example "haf_xbook_provider_" plus
                // the code.
                resourceName = "haf_xbook_provider_" + booking.getOfferCode();
                Context offerRes = getContext();
                providerResId = resources2.getIdentifier(resourceName, "string", offerRes.getPackageName());
            }

            // If neither lookup finds a string, the provider text keeps its previous content.
            if (providerResId > 0) {
                TextView textView = providerText;
                if (textView != null) {
                    textView.setText(providerResId);
                }
            }

            ImageView imageView = this.providerIcon;
            if (imageView != null) {
                // The icon is looked up by product name "prod_" plus the offer code.
                imageView.setImageResource(new ProductIconProvider(getContext(), "prod_" + booking.getOfferCode())
                        .getDrawableId());
            }
        }
    }

    public final void setPrice(UsagePrice value) {
        TextView textView = this.priceText;
        if (textView != null) {
            ViewUtils.setTextAndDescriptionOrHide(textView, formatPrice(value), null);
        }
    }

    /**
     * Orders with offer code "taxi_deutschland" use TaxiBookingStatusBinder; all others, and the
     * case with no order, use BookingStatusBinder. A new binder is made on every call.
     */
    public final void setStatus(UsageState status) {
        BookingStatusView statusView = this.statusView;
        if (statusView != null) {
            String offerCode;
            OrderHolder orderHolder = this.order;
            if (orderHolder != null) {
                offerCode = orderHolder.getOfferCode();
            } else {
                offerCode = null;
            }

            if ("taxi_deutschland".equals(offerCode)) {
                new TaxiBookingStatusBinder(statusView).bind(status);
            } else {
                new BookingStatusBinder(statusView).bind(status);
            }
        }
    }
}
