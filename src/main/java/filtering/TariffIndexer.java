package filtering;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The filter a tariff list is narrowed with: for each ticket attribute the one value a ticket must
 * offer to stay in the list.
 */
public final class TariffIndexer {
    /** Selected value per attribute name; an empty map keeps every ticket. */
    public final Map<String, String> selectedValues;

    public TariffIndexer(Map<String, String> selectedValues) {
        this.selectedValues = Collections.unmodifiableMap(new LinkedHashMap<>(selectedValues));
    }
}
