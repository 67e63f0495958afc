package de.talnolor.data;

import app.journey2.JourneyList;

/**
 * A section ridden on a public transport product, with its departure platform, notes and the
 * alternative journeys that could be taken instead.
 */
public interface JourneyConSection extends ConSection, Product {

    /**
     * Other journeys serving this section, or null when there is no alternatives list.
     */
    JourneyList getAlternatives();

    /**
     * The departure platform.
     */
    String getPlatform();

    JourneyPropertyList<String> getNotes();
}
