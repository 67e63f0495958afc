package app.stoplist;

/**
 * Display data of a stop list: the colour of its stop markers and connecting lines.
 */
public class StopListModel {
    public final int color;

    public StopListModel(int color) {
        this.color = color;
    }
}
