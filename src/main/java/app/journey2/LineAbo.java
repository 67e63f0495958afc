/*
 * A journey monitor whose identity is its id alone: equals and hashCode ignore name, origin and
 * destination. createCopy builds a new LineAbo with the same id and name, and new DateTime copies
 * of origin and destination when they are set. It then calls the inherited copyTo on the copy.
 */
package app.journey2;

import de.talnolor.data.JourneyMonitor;

import java.util.Objects;

public final class LineAbo extends JourneyMonitor {

    public String id;
    public String name;

    public DateTime origin;

    public DateTime destination;

    public LineAbo() {
        // The no-argument constructor starts with an empty id rather than null.
        this.id = "";
    }

    public LineAbo(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "LinePushAbo(id=" + this.id + ")";
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals treating two null ids as
        // equal.
        return this.id != null ? this.id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LineAbo) {
                LineAbo other = (LineAbo)o;
                if (Objects.equals(this.id, other.id)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public JourneyMonitor createCopy() {
        LineAbo copy = new LineAbo(this.id);
        copy.name = this.name;
        DateTime d = origin;
        // Null endpoints are not copied, so they remain null in the copy instead of causing a
        // DateTime construction failure.
        if (d != null) {
            copy.origin = new DateTime(origin);
        }
        d = destination;
        if (d != null) {
            copy.destination = new DateTime(this.destination);
        }
        copyTo(copy);
        return copy;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

}
