/*
 * Refreshes the bottom sheet's adapter when observed floor data changes, replacing its entries or
 * its selected entry, then redrawing the whole list with notifyDataSetChanged.
 */
package app.mellarex;

import androidx.lifecycle.Observer;

import de.talnolor.maps.mellarex.MellaRexAdapter;
import de.talnolor.maps.mellarex.MellaRexBottomSheetContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.journey2.RankedItem;

/**
 * Mode 0 observes the floor list, any other mode the selected floor.
 */
public final class FloorListObserver implements Observer {

    public final int mode;
    public final MellaRexBottomSheetContent sheet;

    public FloorListObserver(MellaRexBottomSheetContent sheet, int mode) {
        this.mode = mode;
        this.sheet = sheet;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (mode) {
            case 0: {
                MellaRexAdapter adapter = sheet.adapter;
                if (adapter != null) {
                    List<RankedItem> floorList = (List<RankedItem>) arg;
                    // A null list clears the adapter instead of failing.
                    if (floorList == null) {
                        adapter.entries = new ArrayList<>();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The list is copied before reversing so the observed list keeps its order;
                    // [A, B, C] is shown as C, B, A.
                    ArrayList<RankedItem> adapterList = new ArrayList<>(floorList);
                    Collections.reverse(adapterList);
                    MellaRexAdapter currentAdapter = sheet.adapter;
                    currentAdapter.entries = adapterList;
                    currentAdapter.notifyDataSetChanged();
                }
                return;
            }
            default: {
                MellaRexAdapter adapter = sheet.adapter;
                // The argument is ignored; the selection is read back from the view model.
                adapter.selectedEntry = sheet.viewModel.selectedFloor.getValue();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
