package app.mellarex;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.talnolor.maps.mellarex.MellaRexView;

/**
 * Vertical, non-reversed layout manager for the floor list.
 */
public class FloorLayoutManager extends LinearLayoutManager {

    /**
     * Both constructor arguments are unused.
     */
    public FloorLayoutManager(MellaRexView mellaRexView, Context context) {
        super(1, false);
    }

    @Override
    public boolean A() {
        return false;
    }

}
