package de.talnolor.data.request;

/**
 * Outcome of checking a request's input before it is searched. Texts are looked up by ordinal,
 * so the order of the constants matters.
 */
public enum ValidationResult {
    /** the search was cancelled */
    CANCELED,
    /** a named location could not be found */
    INPUT_LOCATION_UNKNOWN,
    INPUT_INCOMPLETE,
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    INPUT_INCOMPLETE_STATION,
    /** the chosen search mode cannot be used with this input */
    INPUT_MODE_INCOMPATIBLE,
    /** start and target are the same */
    INPUT_EQUIVALENT,
    /** the station and the direction of a station board are the same */
    INPUT_EQUIVALENT_STATIONTABLE,
    /** the input is fine */
    OK
}
