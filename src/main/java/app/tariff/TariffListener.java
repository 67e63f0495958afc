/*
 * Request listener that also receives the TariffJourneyDetails of a finished tariff search.
 */
package app.tariff;

import app.journey2.TariffJourneyDetails;

import app.request.RequestListener;

public interface TariffListener extends RequestListener {
    void onResult(TariffJourneyDetails details);
}
