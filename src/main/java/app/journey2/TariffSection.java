/*
 * Item group with a category whose items are Ticket2 entries.
 */
package app.journey2;

import java.util.List;

public interface TariffSection extends ItemGroup {
    String getCategory();

    List<Ticket2> getItems();
}
