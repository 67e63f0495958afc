/*
 * A request that ignores every change: its setters and addConstraint return the object unchanged.
 * Its shared instance reports to a listener whose callbacks do nothing. getInstance creates that
 * instance on the first call and returns the same one afterwards.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;

public final class NoOpLocationServiceRequest extends LocationServiceRequest {

    public static LocationServiceRequest instance;

    static public class NullLocationListener implements ILocationServiceListener {

        @Override
        public void onError(ErrorType type) {

        }

        @Override
        public void onLocationFound(GeoPositioning position) {

        }

        @Override
        public void onTimeout() {

        }

    }

    public NoOpLocationServiceRequest(ILocationServiceListener callback) {
        super(callback);
    }

    public static LocationServiceRequest getInstance() {
        if(instance == null) {
            instance = new NoOpLocationServiceRequest(new NullLocationListener());
        }
        return instance;
    }

    /**
     * Dropping constraints keeps the list empty, so the inherited matches() accepts any position.
     */
    public LocationServiceRequest addConstraint(Constraint constraint) {
        return this;
    }

    public LocationServiceRequest setInterval(int i) {
        return this;
    }

    public LocationServiceRequest setTimeout(long timeout) {
        return this;
    }
}
