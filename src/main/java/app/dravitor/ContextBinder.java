/*
 * Holds an Android context as a KidsWalkSource, with no behaviour of its own.
 */
package app.dravitor;

import android.content.Context;

import source.KidsWalkSource;

public class ContextBinder implements KidsWalkSource {

    public Context context;

    public ContextBinder(Context context) {
        this.context = context;
    }
}
