/*
 * A text-and-icon module with a price icon that shows a location's pricing text. The text is read
 * from the "PRICING_DESCRIPTION" entry of the location's content-style parameters and passed to
 * setTextAndVisibility.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.data.Location;
import de.talnolor.data.TicketConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class PricingDescriptionContentModuleView extends TextIconContentModuleView {
    public PricingDescriptionContentModuleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        setImage(de.talnolor.common.R.drawable.haf_attr_msp_price);
    }

    @Override
    public void setLocation(Location location) {
        // Throws if location is null.
        Intrinsics.checkNotNullParameter(location, "location");
        // Stays null when the location has no content style, no parameters or no such entry, and
        // is passed on as null in that case.
        String pricingInformation = null;
        TicketConfig contentStyle = location.getContentStyle();
        if (contentStyle != null) {
            Map<String, String> parameters = contentStyle.parameters;
            if (parameters != null) {
                pricingInformation = parameters.get("PRICING_DESCRIPTION");
            }
        }
        setTextAndVisibility(pricingInformation);
    }
}
