package app.map2;

/**
 * Map data whose markers are built again when the data is added to the map.
 */
public interface Releasable {

    void release();
}
