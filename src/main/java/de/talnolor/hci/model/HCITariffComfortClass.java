/*
 * Enum type with no constants, so values() is empty and no instance, value or toString result can
 * exist.
 */
package de.talnolor.hci.model;

public enum HCITariffComfortClass {
    ;

    private final String value;

    HCITariffComfortClass(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
