/*
 * Message holder for a tariff offer: message items, ticket sections, name and texts, start and end
 * legs, price, an attribute map of string lists, an allowed count range and availability.
 */
package app.journey2;

import java.util.List;
import java.util.Map;

public interface Offer extends MessageHolder {

    List<Message2> getItems();

    Iterable<TicketDetails> getSections();

    String getName();

    String getDetails();

    String getDescription();

    Leg getTo();

    Leg getFrom();

    Money getPrice();

    Map<String, List<String>> getAttributes();

    int getMinCount();

    int getMaxCount();

    boolean isAvailable();
}
