/*
 * Holds the context, connection list, click listener and row flags shared by titled connection
 * list adapters; subclasses supply the title through setTitle.
 */
package app.ui2;

import android.content.Context;
import android.view.View;

import app.journey2.ConnectionList;

public abstract class TitleAdapter extends ListAdapterBase {

    public Context context;
    public ConnectionList connections;
    public View.OnClickListener clickListener;
    /**
     * Whether the rows show their push button; starts false.
     */
    public boolean pushEnabled;
    /**
     * Rows start collapsed.
     */
    public boolean expanded = false;

    public TitleAdapter(Context context, ConnectionList connections) {
        this.context = context;
        this.connections = connections;
    }

    public abstract void setTitle(CharSequence title);

}
