package app.mellarex;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.g0_2;

import java.util.List;

import app.journey2.RankedItem;

/**
 * Holds the list of selectable floors and the currently selected floor.
 */
public class MellaRexViewModel extends ViewModel {
    /**
     * Floors and selection are kept apart so each observer mode watches only one of them.
     */
    public final g0_2<List<RankedItem>> floors = new g0_2<>();
    public final g0_2<RankedItem> selectedFloor = new g0_2<>();

    public MellaRexViewModel() {
    }
}
