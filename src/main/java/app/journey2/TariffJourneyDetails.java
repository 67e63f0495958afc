/*
 * Message holder for a journey's tariff details: first, origin, destination, start and end legs,
 * tariff groups and sections, offers, message items, title and label text, price, and a product
 * lookup by name.
 */
package app.journey2;

import de.talnolor.data.TariffProductData;

import java.util.Collection;
import java.util.List;

public interface TariffJourneyDetails extends MessageHolder {

    Leg getFirstLeg();

    Leg getOrigin();

    Leg getDestination();

    Collection<TariffCategory> getTariffGroups();

    List<Message2> getItems();

    List<LabelSource> getTariffSections();

    Collection<TariffSection> getOffers();

    String getTitleText();

    String getLabelText();

    Leg getStart();

    Leg getEndLeg();

    Money getPriceInfo();

    TariffProductData findProduct(final String productName);
}
