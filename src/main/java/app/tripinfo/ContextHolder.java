/*
 * Wraps a Context as a ContextProvider; TripLabelViewModel casts back to this class to read it.
 */
package app.tripinfo;

import android.content.Context;

import providers.ContextProvider;

public class ContextHolder implements ContextProvider {

    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
