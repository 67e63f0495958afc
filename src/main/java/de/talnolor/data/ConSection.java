package de.talnolor.data;

/**
 * One section of a connection as the navigation pages see it: where it arrives.
 */
public interface ConSection {

    /**
     * The stop this section arrives at.
     */
    Stop getArrival();
}
