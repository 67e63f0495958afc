package ui.datetime;

import app.journey2.DateTime;

/**
 * Defines an object which stores a date and a time value
 */
public interface DateTimeProxy {

    /**
     * Sets the date and the time.
     *
     * @param time the new date and time
     */
    void setDate(DateTime time);

    /**
     * Returns the stored date and time.
     */
    DateTime getDate();
}
