/*
 * A RouteMapData whose protected constructor passes null for all three superclass arguments.
 */
package app.map2;

public class DefaultMapData extends RouteMapData {

    protected DefaultMapData() {
        super(null, null, null);
    }
}
