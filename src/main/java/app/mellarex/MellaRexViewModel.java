package app.mellarex;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import java.util.List;

import app.journey2.RankedItem;

/**
 * Holds the list of selectable floors and the currently selected floor.
 */
public class MellaRexViewModel extends ViewModel {
    /**
     * Floors and selection are kept apart so each observer mode watches only one of them.
     */
    public final MutableLiveData<List<RankedItem>> floors = new MutableLiveData<>();
    public final MutableLiveData<RankedItem> selectedFloor = new MutableLiveData<>();

    public MellaRexViewModel() {
    }
}
