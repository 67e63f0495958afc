package app.config;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.options.model.RequestOptionMap;

import app.config2.HafConfig;

public class BaseConfig {

    /**
     * Every constructor call overwrites this, so it refers to the most recently created config,
     * subclasses included.
     */
    public static BaseConfig instance;
    public HafConfig settings;

    /**
     * 16383 has the lowest 14 bits set, so all those product bits are on by default.
     */
    public int connectionRequestProductBits = 16383;
    public int stationTableProductBits = 16383;
    public int trainSearchProductBits = 16383;
    public int additionalProductBits = 0;

    public ConnectionGroupConfigurations connectionGroups = new ConnectionGroupConfigurations();
    public RequestOptionMap connectionOptions = new RequestOptionMap();

    public BaseConfig(HafConfig config) {
        instance = this;
        this.settings = config;
    }

    /**
     * @param key
     *         short identifier for the requested property field
     *
     * @return true when a property is set by the Configuration
     */
    public final boolean hasOption(String key) {
        return settings.properties.containsKey(key);
    }

    /**
     * Returns a boolean property of the loaded Configuration.
     *
     * @param key key to search for
     * @param defaultValue value to return if nothing is found
     * @return the value of the key. Or if not found, then it will return the default value
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        // Only a stored 1 or 0 decides; a missing key (read as 2) or any other number keeps the
        // default.
        switch (settings.getInt(key, 2)) {
            case 1:
                defaultValue = true;
                break;
            case 0:
                defaultValue = false;
                break;
        }
        return defaultValue;
    }

    /**
     * Returns a long property of the loaded Configuration.
     *
     * @param key key to search for
     * @param defaultValue value to return if nothing is found
     * @return the value of the key. Or if not found, then it will return the default value
     */
    public final long getLong(String key, long defaultValue) {
        try {
            // A missing key gives null and a non-numeric value fails to parse; both keep the
            // default.
            defaultValue = Long.parseLong(settings.getString(key, null));
        }
        catch (Exception ex) {
            /* no-op */
        }
        return defaultValue;
    }

    /**
     * Returns a String property of the loaded Configuration.
     *
     * @param key
     *         key to search for
     *
     * @return the value of the key. Or if not found, then it will return null
     */
    public final String getString(String key) {
        return settings.getString(key, null);
    }

    /**
     * Returns a String property of the loaded Configuration.
     *
     * @param key
     *         key to search for
     * @param defaultValue
     *         value to fallback to
     *
     * @return the value of the key. Or if not found, then it will return the default value
     */
    public final String getStringOrDefault(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    /**
     * Returns a String array property of the loaded Configuration.
     *
     * @param key
     *         key to search for
     * @param defaultValue
     *         value to fallback to
     *
     * @return the value of the key. Or if not found, then it will return the default value
     */
    public final String[] getStringArray(String key, String defaultValue) {
        // Values are colon-separated; an absent key with a null default gives an empty array, and
        // an empty string gives one empty element.
        String value = settings.getString(key, defaultValue);
        if (value == null) {
            return new String[0];
        }
        return value.split(":");
    }

    // No implementation in the base class.
    public int getMaxProductBits() {
        // throw null raises NullPointerException, so callers depend on a subclass overriding this.
        throw null;
    }

    // No implementation in the base class.
    public int getAdditionalProductBits() {
        throw null;
    }

    // No implementation in the base class.
    public ConnectionGroupConfigurations getConnectionGroups() {
        throw null;
    }

    // No implementation in the base class.
    public RequestOptionMap getConnectionOptions() {
        throw null;
    }
}
