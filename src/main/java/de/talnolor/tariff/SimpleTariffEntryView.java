/*
 * Shows a tariff entry in the simple layout, reusing the base entry's view setup and description
 * building while replacing how the price is shown and how clicks are wired. The price appears in
 * one of two text views, chosen by whether the tariff supports a link, and the whole entry takes
 * the click instead of a button.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.contacts.ViewActionListener;

import de.talnolor.common.R;

public class SimpleTariffEntryView extends TariffEntryView {

    public static final int DEFAULT_FLAG = 0;
    public TextView noTariffText;

    public SimpleTariffEntryView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Runs from the base constructor, before this class's constructor body; noTariffText has
        // no field initializer, so the view found here is kept afterwards.
        super.initViews();
        noTariffText = findViewById(R.id.text_tariff_price_no_tariff);
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_view_tariff_entry_simple;
    }

    @Override
    public void appendPriceDescription(StringBuilder sb) {
        if (priceText != null) {
            priceText.setText(tariffDefinition.price);
            noTariffText.setText(tariffDefinition.price);
            // INVISIBLE rather than GONE keeps the hidden view's space, so one of the two price
            // views shows and the layout doesn't shift.
            priceText.setVisibility(tariffDefinition.isLinkSupported() ? View.VISIBLE : View.INVISIBLE);
            noTariffText.setVisibility(tariffDefinition.isLinkSupported() ? View.INVISIBLE : View.VISIBLE);
            if (tariffDefinition.price != null) {
                sb.append(tariffDefinition.price).append('.');
            }
        }
    }

    @Override
    public void setTariffClickListener(ExternalLinkListener listener) {
        // The whole entry is clickable only when the tariff offers a link
        if (tariffDefinition != null && tariffDefinition.isLinkSupported()) {
            setOnClickListener(new ViewActionListener(this, listener));
        } else {
            setClickable(false);
        }
    }

}
