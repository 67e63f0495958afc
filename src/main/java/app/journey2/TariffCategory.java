/*
 * Message holder for a tariff category: items, offers, name, description, icon and count range.
 */
package app.journey2;

import java.util.List;

public interface TariffCategory extends MessageHolder {

    List<Message2> getItems();

    Iterable<Offer> getOffers();

    String getName();

    String getDescription();

    String getIconName();

    int getMinCount();

    int getMaxCount();
}
