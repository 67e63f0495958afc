/*
 * Message holder for a ticket: title, subtitle, price, icon, description, tariff groups, origin
 * leg and count range.
 */
package app.journey2;

import java.util.Collection;

public interface Ticket2 extends MessageHolder {

    String getTitle();

    String getSubtitle();

    Money getPrice();

    String getIcon();

    String getDescription();

    Collection<TariffCategory> getGroups();

    Leg getOrigin();

    int getMinCount();

    int getMaxCount();
}
