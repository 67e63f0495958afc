package app.tarifffilter;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.KeyValueStorage;
import app.storage.StorageFactory;

import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.tariff.filters.config.TariffFilterConfig;

/**
 * The selected option of each tariff filter category. A persistent filter starts with the option
 * stored for it, if that is still one of its options, every other filter with its default option.
 */
public final class TariffIndexer {
    /**
     * Name of the store that keeps the options of persistent filters.
     */
    private static final String STORE_NAME = "tarifffilter";

    /**
     * Selected option per filter category.
     */
    public final Map<String, String> selectedOptions = new LinkedHashMap<>();

    /**
     * Options of persistent filters, kept across screens and app starts.
     */
    public final Map<String, String> storage = new StoredOptions(StorageFactory.createStore(STORE_NAME));

    public TariffIndexer(TariffFilterConfig config) {
        List<List<TariffFilter>> rows = config != null ? config.getFilters() : null;
        if (rows == null) {
            return;
        }
        for (List<TariffFilter> row : rows) {
            if (row == null) {
                continue;
            }
            for (TariffFilter filter : row) {
                String option = filter.isPersistent() ? storage.get(filter.getCategory()) : null;
                if (option == null || filter.getOptions() == null || !filter.getOptions().contains(option)) {
                    option = filter.getDefaultOption();
                }
                if (option != null) {
                    selectedOptions.put(filter.getCategory(), option);
                }
            }
        }
    }

    /**
     * Returns the position of the selected option among the options of the filter, or 0 when no
     * option or an unknown one is selected.
     */
    public int getSelectedIndex(TariffFilter filter) {
        List<String> options = filter.getOptions();
        int index = options != null ? options.indexOf(selectedOptions.get(filter.getCategory())) : -1;
        return Math.max(index, 0);
    }

    /**
     * A string map written through to a key-value store.
     */
    private static final class StoredOptions extends AbstractMap<String, String> {
        private final KeyValueStorage store;

        StoredOptions(KeyValueStorage store) {
            this.store = store;
        }

        @Override
        public String get(Object key) {
            return key instanceof String && store.contains((String) key) ? store.getString((String) key) : null;
        }

        @Override
        public String put(String key, String value) {
            String previous = get(key);
            if (value == null) {
                store.remove(key);
            } else {
                store.putString(key, value);
            }
            return previous;
        }

        @Override
        public String remove(Object key) {
            String previous = get(key);
            if (key instanceof String) {
                store.remove((String) key);
            }
            return previous;
        }

        @Override
        public Set<Entry<String, String>> entrySet() {
            Set<Entry<String, String>> entries = new HashSet<>();
            for (String key : store.keys()) {
                entries.add(new SimpleImmutableEntry<>(key, store.getString(key)));
            }
            return entries;
        }
    }
}
