package trip

/**
 * The overview of a connection shown with the map.
 */
class ConnectionOverview
