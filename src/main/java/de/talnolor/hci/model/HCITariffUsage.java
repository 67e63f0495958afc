/*
 * String-backed enum; toString returns its stored value, and it declares no constants.
 */
package de.talnolor.hci.model;

public enum HCITariffUsage {
    ;

    private final String value;

    HCITariffUsage(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
