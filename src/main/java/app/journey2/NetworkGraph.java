package app.journey2;

import java.io.Serializable;

import de.talnolor.hci.model.HCIServiceResult_LocGraph;

/**
 * The network graph around a location: the product lines through it and their stops, as the
 * server's location graph result gives them. The result itself is not serializable, so a
 * serialized copy of the location carries no graph.
 */
public class NetworkGraph<T extends HCIServiceResult_LocGraph> implements Serializable {
    public final transient T graph;

    public NetworkGraph(T graph) {
        this.graph = graph;
    }
}
