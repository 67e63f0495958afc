/*
 * A journey section carrying an IVGisType, which MasterConnection maps to a ConnectionGisType,
 * plus cancelled and hidden flags.
 */
package app.journey2;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.IVGisType;

public interface GisSection extends JourneySection, ItemHolder {
    boolean isMoving();

    TalnolorDataTypes.IVGisType getType();

    LocationList getAnchor();

    boolean isCancelled();

    String getLabel();

    boolean isHidden();
}
