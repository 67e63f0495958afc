package pelvevel;

/**
 * One row of the kids stop list: the stop name, whether it is the first stop, whether it is
 * emphasized (the last stop) and the line colour.
 */
public class StopItem {

    public final String name;
    public final boolean first;
    public final boolean emphasized;
    public final int color;

    public StopItem(String name, boolean first, boolean emphasized, int color) {
        this.name = name;
        this.first = first;
        this.emphasized = emphasized;
        this.color = color;
    }
}
