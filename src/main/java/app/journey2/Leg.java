/*
 * Contract for a journey leg: icon, number, line, direction, title, parent, target stop and stops.
 */
package app.journey2;

import java.util.List;

public interface Leg {
    String getIconName();

    String getNumber();

    String getLineName();

    String getDirection();

    String getTitle();

    Leg getParent();

    TypedEntry getTargetStop();

    List<TypedEntry> getStops();
}
