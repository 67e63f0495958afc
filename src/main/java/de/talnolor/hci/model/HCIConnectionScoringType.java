package de.talnolor.hci.model;

/**
 * Wraps a string per constant, returned by toString in place of the constant name.
 */
public enum HCIConnectionScoringType {
    ;

    private final String value;

    HCIConnectionScoringType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
