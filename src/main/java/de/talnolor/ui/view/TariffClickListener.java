/*
 * A click listener that opens its tariff link on every click; ContentTemplateView attaches it to
 * the external-content button.
 */
package de.talnolor.ui.view;

import android.view.View;

import app.actions.TariffLinkProvider;

public final class TariffClickListener implements View.OnClickListener {
    public final TariffLinkProvider.TariffLink tariffLink;

    @Override
    public final void onClick(View view) {
        tariffLink.open();
    }

    public TariffClickListener(final String linkText, final TariffLinkProvider.TariffLink tariffLink) {
        this.tariffLink = tariffLink;
    }
}
