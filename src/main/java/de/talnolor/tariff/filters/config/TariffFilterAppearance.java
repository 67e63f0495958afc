package de.talnolor.tariff.filters.config;

/**
 * How a tariff filter is shown: as a selection among its options, or as a switch between two
 * options. The names are the values of the tariff filter configuration.
 */
public enum TariffFilterAppearance {
    SELECTION,
    SWITCH
}
