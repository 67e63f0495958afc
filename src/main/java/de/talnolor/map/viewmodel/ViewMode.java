package de.talnolor.map.viewmodel;

/**
 * State of the view.
 */
public enum ViewMode
{
    /**
     * Show locations in map view.
     */
    MAP,

    /**
     * Show locations in list view.
     */
    LIST,

    /**
     * Show locations in Augmented Reality view.
     */
    AR
}
