package de.talnolor.booking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.booking.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Composite view showing the state of a booking and an additional state text.
 * The layout is added directly to this view through [LinearLayout.inflate].
 */
public final class BookingStatusView extends LinearLayout {
    /**
     * Both views are looked up after inflation, so they refer to children of this view.
     */
    public final TextView stateText;
    public final TextView additionalText;

    public BookingStatusView(Context context, AttributeSet set) {
        super(context, set, 0);
        Intrinsics.checkNotNullParameter(context, "context");

        // Orientation is set first, so the children added by inflate stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        // Passing this as root attaches the layout's children directly to this view.
        inflate(context, R.layout.haf_view_booking_state, this);

        stateText = findViewById(R.id.booking_state_text);
        additionalText = findViewById(R.id.booking_state_additional);

    }

}
