/*
 * Configures the "networkmaps" entry by handing its tag, title, icon, the
 * NETWORKMAP_GROUP_FILTER_NET settings key and a true flag to BaseNetworkMapAction.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.common.R;

public final class NetworkMaps extends BaseNetworkMapAction {
    public static final NetworkMaps INSTANCE = new NetworkMaps();

    public NetworkMaps() {
        super("networkmaps", de.talnolor.common.R.string.haf_nav_title_network_map, R.drawable.haf_menu_netzplan, "NETWORKMAP_GROUP_FILTER_NET", true);
    }
}
