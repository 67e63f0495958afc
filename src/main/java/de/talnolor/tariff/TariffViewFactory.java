/*
 * Builds the adapter for a tariff list and links it to external-link handling. createTariffView
 * wraps the activity and navigator in a TariffLinkListener and passes it, with the tariff result,
 * the header flag, the indexer and the list mode, to a new TariffListAdapter.
 */
package de.talnolor.tariff;

import android.app.Activity;

import app.tarifffilter.TariffIndexer;

import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ExternalLink;

public class TariffViewFactory {

    /**
     * Forwards each link click from a tariff entry to TariffLinks.openLink, together with the
     * activity and navigator it was built with.
     */
    public static class TariffLinkListener implements TariffEntryView.ExternalLinkListener {

        public final Activity activity;
        public final ViewNavigator config;

        public TariffLinkListener(Activity activity, ViewNavigator config) {
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void onLinkClick(ExternalLink link, String type) {
            TariffLinks.openLink(this.activity, link, this.config, type);
        }
    }

    public static TariffListAdapter createTariffView(Activity activity, ViewNavigator config, TariffUtil.TariffResult tariffResult, boolean showBoxHeaderOnlyOnce, TariffIndexer cardColorFilter, MainConfig.TariffListMode mode) {
        // A new listener is made on each call, so adapters never share one.
        return new TariffListAdapter(activity, tariffResult, tariffResult, showBoxHeaderOnlyOnce, cardColorFilter, new TariffLinkListener(activity, config), mode);
    }
}
