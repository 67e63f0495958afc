/*
 * Supplies connection groups, each holding sort groups of timed connections.
 */
package app.journey2;

public interface ConnectionGroupSource {
    Iterable<ConnectionGroup> getGroups();


}
