/*
 * The enum declares no constants, so a field of this type can only hold null.
 */
package de.talnolor.hci.model;

public enum HCIRealtimeMode {
    ;

    private final String value;

    HCIRealtimeMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
