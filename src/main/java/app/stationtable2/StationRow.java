package app.stationtable2;

/**
 * A row of the station board list; its layout decides the view type it is shown with.
 */
public interface StationRow {
    /**
     * @return the layout resource the row is shown with
     */
    int getLayoutResId();
}
