package de.talnolor.data;

/**
 * State of a loaded resource: still loading, loaded, or failed.
 */
public enum ResourceStatus {
    LOADING,
    SUCCESS,
    ERROR
}
