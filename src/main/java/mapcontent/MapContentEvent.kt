package mapcontent

/**
 * An event on the content shown over the map.
 */
class MapContentEvent
