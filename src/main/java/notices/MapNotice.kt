package notices

/**
 * A notice shown over the map, such as the note of the map mode in use.
 */
class MapNotice
