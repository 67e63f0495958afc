package de.talnolor.data;

/**
 * An indexed list of journey properties, each value with the operating days it applies on.
 */
public interface JourneyPropertyList<T> {

    /**
     * @return number of properties
     */
    int size();

    /**
     * @return the property at the index
     */
    JourneyProperty<T> get(int index);

}
