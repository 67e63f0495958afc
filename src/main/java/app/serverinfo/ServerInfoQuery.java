package app.serverinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a server info request asks for: named server properties and the configurations of regions,
 * connection groups, event categories and map layers.
 */
public class ServerInfoQuery {

    /** Names of the server properties to fetch. */
    public final List<String> serverInfoKeys = new ArrayList<>();

    /** Whether the push regions are fetched. */
    public boolean withRegions;

    /** Whether the connection group configuration is fetched. */
    public boolean connectionGroups;

    /** Whether the event category configuration is fetched. */
    public boolean eventCategoryFilter;

    /** Whether the map layer configuration is fetched. */
    public boolean serverLayers;

    /** Whether the answer replaces cached data even if that is still current. */
    public boolean forceRefresh;
}
