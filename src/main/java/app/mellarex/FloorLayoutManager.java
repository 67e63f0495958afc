package app.mellarex;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.talnolor.maps.mellarex.MellaRexView;

/**
 * Vertical, non-reversed layout manager for the floor list.
 */
public class FloorLayoutManager extends LinearLayoutManager {

    /**
     * The view is unused; the context goes to LinearLayoutManager.
     */
    public FloorLayoutManager(MellaRexView mellaRexView, Context context) {
        super(context, 1, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

}
