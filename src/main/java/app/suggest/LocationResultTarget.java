/*
 * Serializable pair of a request key and a payload, passed in screen arguments to say where a
 * chosen location should be delivered; the click handler builds one for the calendar screen.
 * Equality and hash compare both fields by value, with null allowed in either.
 */
package app.suggest;

import java.io.Serializable;
import java.util.Objects;

public final class LocationResultTarget implements Serializable {

    public static final long serialVersionUID = 4096L;

    public final String requestKey;
    public final Serializable payload;

    public LocationResultTarget(String requestKey, Serializable payload) {
        this.requestKey = requestKey;
        this.payload = payload;
    }

    @Override
    public boolean equals(Object instance) {
        if (this != instance) {
            if (instance instanceof LocationResultTarget) {
                LocationResultTarget it = (LocationResultTarget) instance;
                return Objects.equals(this.requestKey, it.requestKey)
                        && Objects.equals(this.payload, it.payload);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal pairs give equal hashes, e.g. both fields null gives 0.
        int hash = ((this.requestKey != null ? this.requestKey.hashCode() : 0) * 31)
                + (this.payload != null ? this.payload.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "LocationResultTarget(requestKey=" + requestKey + ", payload=" + payload + ")";
    }
}
