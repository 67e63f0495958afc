package app.stationtable2;

import android.content.Context;

/**
 * Holds the context needed to format station table related items.
 */
public class StationTableContext {
    /**
     * Kept as passed, so an Activity context stays reachable while this holder lives.
     */
    public final Context context;

    public StationTableContext(Context context) {
        this.context = context;
    }
}
