/*
 * Shows a location's description next to an address icon, leaving the text and visibility to
 * setTextAndVisibility.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.data.Location;

public final class AddressContentModuleView extends TextIconContentModuleView {
    public AddressContentModuleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setImage(de.talnolor.common.R.drawable.haf_attr_msp_address);
    }

    @Override
    public void setLocation(Location location) {
        setTextAndVisibility(location.getDescription());
    }
}
