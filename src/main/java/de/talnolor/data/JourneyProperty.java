package de.talnolor.data;

import app.journey2.OperationDaysInfo;

/**
 * A value paired with the operating-day restriction it applies under.
 */
public interface JourneyProperty<T> {

    /**
     * @return value of this property
     */
    T getItem();

    /**
     * @return the restriction of this property
     */
    OperationDaysInfo getRestriction();

}
