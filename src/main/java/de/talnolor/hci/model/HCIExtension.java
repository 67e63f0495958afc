/*
 * Declares no constants, so values() is empty. fromValue therefore throws IllegalArgumentException
 * carrying the given string for every input, and no instance ever exists to use the constructor or
 * toString.
 */
package de.talnolor.hci.model;

public enum HCIExtension {
    ;

    private final String value;

    HCIExtension(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static HCIExtension fromValue(String value) {
        for (HCIExtension c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
