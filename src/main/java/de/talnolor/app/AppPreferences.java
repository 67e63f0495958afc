/*
 * Stores and reads the app's user preferences in three named key-value stores (home, on/off mode
 * and app settings) and combines them with defaults from MainConfig. One shared instance is
 * created lazily and reads two config flags when it is built, so MainConfig.instance must exist
 * before first use. Getters fall back to config or resource defaults when nothing is stored, and
 * some of them write a repaired value back. Home location reads accept three stored shapes, and
 * setHomeLocation always writes the newest one.
 */
package de.talnolor.app;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import app.storage.KeyValueStorage;
import app.storage.StorageFactory;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.Location;

import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;

public class AppPreferences {

    // region Access
    public static AppPreferences instance;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    // endregion

    public final KeyValueStorage homeStore;
    public final KeyValueStorage onOffModeStore;
    public final KeyValueStorage appSettingsStore;

    public TalnolorDataTypes.ConnectionSortType connectionSortType;
    public String sortCacheKey;
    public boolean overviewPersistSortMode, connectionGroupsPersistSelectedGroup;

    // region Ctor

    public AppPreferences() {
        this.homeStore = StorageFactory.createStore("HomeInfo");
        this.onOffModeStore = StorageFactory.createStore("rmsonoffmode");
        this.appSettingsStore = StorageFactory.createStore("AppSettings");
        // Both flags are read once, here, so later changes in MainConfig do not reach an existing
        // instance.
        this.overviewPersistSortMode =
                MainConfig.instance.getBoolean("OVERVIEW_PERSIST_SORT_MODE", true);
        this.connectionGroupsPersistSelectedGroup = MainConfig.instance
                .getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);
    }

    // endregion

    // region Theme
    public Theme getTheme(Context context) {
        final String STORED_THEME = appSettingsStore.getString("theme");

        String defaultThemeId = context.getResources().getString(R.string.haf_default_theme_id);

        // A stored theme counts only while THEME_MODE_AVAILABLE is true, and otherwise the
        // resource default is returned without touching the store.
        if (STORED_THEME != null && MainConfig.instance.getBoolean("THEME_MODE_AVAILABLE", false)) {
            Theme selectedTheme = findThemeByName(STORED_THEME);

            // A stored name that matches no enum constant is replaced by the default and written
            // back, so the next call finds it directly.
            if (selectedTheme == null) {
                selectedTheme = findThemeByName(defaultThemeId);

                appSettingsStore.putString("theme", selectedTheme.toString());
            }

            return selectedTheme;
        } else {
            return findThemeByName(defaultThemeId);
        }
    }

    public final Theme findThemeByName(String name) {
        // Matches the exact enum name ("LIGHT", "DARK", "SYSTEM"), with case; a null or unknown
        // name gives null.
        for (Theme theme : Theme.values()) {
            if (theme.toString().equals(name)) {
                return theme;
            }
        }

        return null;
    }

    public enum Theme {
        LIGHT, DARK, SYSTEM
    }
    // endregion

    // region Home
    public Location getHomeLocation() {
        // "homeData" holds the full serialized location and wins over the older "home" and
        // "homeType" keys.
        if (this.homeStore.contains("homeData")) {
            return Location.createLocation(this.homeStore.getString("homeData"));
        }

        if (!this.homeStore.contains("home")) {
            return null;
        }

        Location location = new Location(this.homeStore.getString("home"));

        int homeType;

        // With no stored type, the name is looked up in the location history as station, then
        // address, then POI, then coordinate; the first hit sets 1 to 4, and no hit sets 0. For
        // example, a name known only as an address gives 2, and that number is persisted.
        if (!this.homeStore.contains("homeType")) {
            String old = this.homeStore.getString("home");
            Location lookup = new Location(old);
            HistoryRepository<Location> locations = HistoryManager.getLocations();

            // try the location types one after another until the history knows the entry
            lookup.setType(Location.TYP_STATION);

            if (null == locations.find(lookup)) {
                lookup.setType(Location.TYP_ADRESSE);

                if (null == locations.find(lookup)) {
                    lookup.setType(Location.TYP_POI);

                    if (null == locations.find(lookup)) {
                        lookup.setType(Location.TYP_COORDINATE);

                        if (null == locations.find(lookup)) {
                            homeType = 0;
                        } else {
                            homeType = 4;
                        }
                    } else {
                        homeType = 3;
                    }
                } else {
                    homeType = 2;
                }
            } else {
                homeType = 1;
            }

            this.homeStore.putString("homeType", String.valueOf(homeType));
        } else {
            try {
                String type = this.homeStore.getString("homeType");
                homeType = Integer.parseInt(type);
            } catch (Exception e) {
                homeType = 0;
            }
        }

        location.setType(homeType);

        // Prefers the history's copy of the location, which can carry more data than the bare name
        // and type.
        HistoryItem<Location> item = HistoryManager.getLocations().find(location);

        return null == item ? location : item.getData();
    }

    public void setHomeLocation(Location home) {
        HistoryManager.addLocation(home);

        // A null home removes all three keys, so getHomeLocation then returns null.
        if (null == home) {
            this.homeStore.remove("home");
            this.homeStore.remove("homeType");
            this.homeStore.remove("homeData");
        } else {
            // Writing "homeData" as well means later reads take the first branch of
            // getHomeLocation.
            this.homeStore.putString("home", home.getName());
            this.homeStore.putString("homeType", String.valueOf(home.getType()));
            this.homeStore.putString("homeData", home.getLocationAsString());
        }
    }
    // endregion

    // region Crashlytics
    public boolean isCrashlyticsEnabled() {
        // Only the exact string "true" enables the setting; a missing key gives false.
        return "true".equals(this.appSettingsStore.getString("crashlytics"));
    }
    // endregion

    // region Tracking
    public boolean isTrackingEnabled() {
        String trackingSetting = appSettingsStore.getString("tracking");

        // When nothing is stored the config default applies; a stored value counts as on only if
        // it is exactly "1", so "0" or "true" gives false.
        if (trackingSetting == null) {
            return MainConfig.instance.getBoolean("TRACKING_ENABLED_DEFAULT", true);
        } else {
            return "1".equals(trackingSetting);
        }
    }
    // endregion

    // region On/offline mode
    public boolean isRmsEnabled() {
        // A search method of 2 forces the mode on and 1 forces it off; any other value leaves the
        // user's stored choice to decide.
        if (MainConfig.instance.getSearchMethod() == 2) {
            return true;
        } else if (MainConfig.instance.getSearchMethod() == 1) {
            return false;
        } else {
            final String MODE = this.onOffModeStore.getString("rmsonoffmode");

            // The stored switch must be "1", and even then offline data use in the config turns
            // the mode off.
            if (MODE == null || !MODE.equals("1")) {
                return false;
            }

            final boolean USE_OFFLINE_DATA = MainConfig.instance.isUseOfflineData();

            return !USE_OFFLINE_DATA;
        }
    }
    // endregion

}
