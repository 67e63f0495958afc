/*
 * An androidx Function that filters an incoming plan list through the manager's filterPlans, using
 * the stored group and network id. A null list becomes an empty list.
 */
package app.livemap2;

import androidx.arch.core.util.Function;

import java.util.Collections;
import java.util.List;

public final class PlanFilterFunction implements Function {
    public final NetworkMapManager manager;
    public final String group;
    public final String networkId;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return list != null ? this.manager.filterPlans(list, this.group, this.networkId) : Collections.emptyList();
    }

    public PlanFilterFunction(NetworkMapManager networkMapManager, String group, String networkId) {
        this.manager = networkMapManager;
        this.group = group;
        this.networkId = networkId;
    }
}
