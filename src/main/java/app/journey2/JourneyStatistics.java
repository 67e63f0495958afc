/*
 * Serializable contract for journey statistics: names, status, two LineInfo styles, capacity,
 * length and index.
 */
package app.journey2;

import java.io.Serializable;

public interface JourneyStatistics extends Serializable {
    String getDisplayName();

    String getCategoryName();

    int getStatus();

    LineInfo getStyle();

    LineInfo getSecondaryStyle();

    int getCapacity();

    int getLength();

    int getIndex();
}
