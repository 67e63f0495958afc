/*
 * Read-only holder for one tariff filter: a category, an appearance, option strings, a default
 * option and a persistence flag. No setters exist, so values reach the kept fields directly.
 */
package de.talnolor.tariff.filters.config;

import app.annotations.VersionRange;

import de.talnolor.proguard.KeepFields;

import java.util.List;

@KeepFields
public class TariffFilter {

    private String category;

    private TariffFilterAppearance appearance;

    private List<String> options;

    @VersionRange("default")
    private String defaultOption;

    /**
     * Stays false unless the field is written from outside.
     */
    private boolean persistent = false;

    public TariffFilterAppearance getAppearance() {
        return appearance;
    }

    public String getCategory() {
        return category;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isPersistent() {
        return persistent;
    }

}
