/*
 * Snap listener for a DragableLinearLayout whose constructor stores, once and in final fields, the
 * host layout listener, a key-value store, the dragged view and its parent, an enabled flag and a
 * key array.
 */
package app.connection.details;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.DragableLinearLayout;
import app.storage.KeyValueStorage;

public final class DragOrderListener implements DragableLinearLayout.OnSnapListener {

    public final MapPlannerLayoutListener host;
    public final KeyValueStorage model;
    public final View dragView;
    public final ViewGroup parentView;
    public final boolean enabled;
    public final String[] keys;

    public DragOrderListener(MapPlannerLayoutListener host, KeyValueStorage model,
                                    View dragView, ViewGroup parentView, boolean enabled, String[] keys){
        this.host = host;
        this.model = model;
        this.dragView = dragView;
        this.parentView = parentView;
        this.enabled = enabled;
        this.keys = keys;
    }
}
