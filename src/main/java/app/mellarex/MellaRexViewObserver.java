/*
 * Keeps the truncated floor chooser in step with the view model, giving its adapter new entries or
 * a new selected entry and letting updateVisibleEntries recompute what is shown.
 */
package app.mellarex;

import androidx.lifecycle.Observer;

import de.talnolor.maps.mellarex.MellaRexTruncatedAdapter;
import de.talnolor.maps.mellarex.MellaRexView;

import java.util.ArrayList;
import java.util.List;

import app.journey2.RankedItem;

import app.format.ViewUtils;

/**
 * Mode 0 observes the floor list, any other mode the selected floor.
 */
public final class MellaRexViewObserver implements Observer {

    public final int mode;
    public final MellaRexView view;

    public MellaRexViewObserver(MellaRexView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (mode) {
            case 0: {
                List<RankedItem> floorList = (List<RankedItem>) arg;
                MellaRexTruncatedAdapter adapter = view.adapter;
                // A null list is shown as empty.
                adapter.entries = floorList != null ? floorList : new ArrayList<>();
                adapter.updateVisibleEntries();

                // The chooser is only shown when there are at least two floors
                MellaRexViewModel viewModel = view.viewModel;
                // Visibility reads the list from the view model, not the argument; with zero or
                // one floor the chooser is hidden.
                ViewUtils.setVisible(view, viewModel.floors.getValue() != null && viewModel.floors.getValue().size() >= 2);
                return;
            }
            default: {
                MellaRexTruncatedAdapter adapter = view.adapter;
                // The argument is ignored; the selection is read back from the view model.
                adapter.selectedEntry = view.viewModel.selectedFloor.getValue();
                adapter.updateVisibleEntries();
                return;
            }
        }
    }
}
