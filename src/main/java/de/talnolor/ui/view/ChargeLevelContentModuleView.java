/*
 * Shows a location's charge level from its content style parameters, with a percent sign, next to
 * a battery icon.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.data.Location;
import de.talnolor.data.TicketConfig;

import text.StringPad;

import java.util.Map;

public final class ChargeLevelContentModuleView extends TextIconContentModuleView {
    public ChargeLevelContentModuleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setImage(de.talnolor.common.R.drawable.haf_attr_msp_battery);
    }

    @Override
    public void setLocation(Location location) {
        // Stays null when the content style, its parameters or the CHARGE_LEVEL key is missing,
        // and null is passed to setTextAndVisibility.
        String text = null;
        TicketConfig ticketConfig = location.getContentStyle();
        Map<String, String> map;
        if (ticketConfig != null && (map = ticketConfig.parameters) != null) {
            String string = map.get("CHARGE_LEVEL");

            if (string != null) {
                // A value of "80" is combined with "%" through StringPad.concat.
                text = StringPad.concat(string, "%");
            }
        }

        setTextAndVisibility(text);
    }
}
