package de.talnolor.data.request;

/**
 * Told when the parameters of a request changed, e.g. to start the search automatically.
 */
public interface ParameterChangeListener {

    /**
     * What changed: any parameter, or the last location the request needs.
     */
    enum ChangeSource {
        ANY,
        LAST_LOCATION
    }

    void onParameterChanged(ChangeSource source);
}
