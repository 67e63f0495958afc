/*
 * String-backed enum whose toString returns its stored value; it declares no constants.
 */
package de.talnolor.hci.model;

public enum HCITariffReductionCard {
    ;

    private final String value;

    HCITariffReductionCard(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
