package de.talnolor.trm;

/**
 * Enum Class for the different types of locations, the user has saved
 */
public enum TrmLocationType {
    /**
     * which is a code of -1 */
    NONE(-1),
    /**
     * Codes run from -1 to 4, so each code equals the ordinal minus one, e.g. HOME has ordinal 2
     * and code 1.
     */
    CURRENT(0),
    HOME(1),
    WORK(2),
    DESTINATION(3),
    DEPARTURE(4);

    /**
     * Internal code of the location types for the format.
     */
    public int code;

    /**
     * Create a  code from LocationType
     *
     * @param code Internal code of the location types for the format.
     */
    TrmLocationType(int code) {
        this.code = code;
    }

    /**
     * @return the internal code of  location type.
     */
    public int trmFormat() {
        return code;
    }
}
