package trip

/**
 * A list of events shown on the map as one piece of map content.
 */
class EventList
