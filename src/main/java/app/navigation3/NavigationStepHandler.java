/*
 * Handles navigation for one journey section at a given time, reports its active and paused state,
 * and can reroute.
 */
package app.navigation3;

import app.journey2.DateTime;
import app.journey2.JourneySection;

public interface NavigationStepHandler
{

    public abstract boolean handleStep(JourneySection journey, NavigationListener2 navigationlistener, DateTime time);

    public abstract boolean isActive();

    public abstract boolean isPaused();

    public abstract void reroute();
}
