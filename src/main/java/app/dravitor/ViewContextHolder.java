/*
 * Holds an Android context as a KidsProductSource, with no behaviour of its own.
 */
package app.dravitor;

import android.content.Context;

import source.KidsProductSource;

public class ViewContextHolder implements KidsProductSource {

    public Context context;

    public ViewContextHolder(Context context) {
        this.context = context;
    }

}
