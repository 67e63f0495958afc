/*
 * Contract for ticket details: id, name, category, bookable flag, texts, start leg, price and
 * attributes.
 */
package app.journey2;

import java.util.List;
import java.util.Map;

public interface TicketDetails {
    String getId();
    String getName();
    String getCategory();
    boolean isBookable();
    String getDescription();
    String getDetails();
    Leg getStart();
    Money getPrice();
    Map<String, List<String>> getAttributes();
}
