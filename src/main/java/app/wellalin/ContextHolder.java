package app.wellalin;

import android.content.Context;

/**
 * Simple wrapper around an injected context
 */
public class ContextHolder {

    /**
     * Held by the mappers so they can read resources while mapping input.
     */
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
