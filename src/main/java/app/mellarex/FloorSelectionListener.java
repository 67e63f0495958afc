/*
 * Handles floor clicks and the more button of the floor chooser. A click posts the floor to the
 * view model and then tells every registered FloorSelectListener. The more button opens a bottom
 * sheet listing the floors. That sheet is kept in view.bottomSheet, so a click handled in a
 * non-zero mode can dismiss it.
 */
package app.mellarex;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.talnolor.maps.mellarex.MellaRexAdapter;
import de.talnolor.maps.mellarex.MellaRexBottomSheetContent;
import de.talnolor.maps.mellarex.MellaRexTruncatedAdapter;
import de.talnolor.maps.mellarex.MellaRexView;

import app.journey2.RankedItem;

/**
 * Mode 0 selects a floor directly; any other mode also closes the open floor list first.
 */
public final class FloorSelectionListener implements MellaRexTruncatedAdapter.EntryClickListener,
        MellaRexTruncatedAdapter.MoreClickListener, MellaRexAdapter.ItemClickListener {

    public final int mode;
    public final MellaRexView view;

    public FloorSelectionListener(MellaRexView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    /**
     * Opens every floor in a bottom sheet; a floor picked there closes it again (mode 1).
     */
    @Override
    public void onMoreClicked() {
        MellaRexView view = this.view;
        MellaRexBottomSheetContent content = new MellaRexBottomSheetContent(view.getContext());
        // The sheet content gets this same listener, so clicks inside it come back through
        // onFloorClicked with this instance's mode.
        content.setup(view.viewModel, view.lifecycleOwner, this);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(view.getContext());
        bottomSheetDialog.setContentView(content);
        view.bottomSheet = bottomSheetDialog;
        bottomSheetDialog.show();
    }

    @Override
    public void onFloorClicked(RankedItem item) {
        switch (mode) {
            case 0: {
                MellaRexView view = this.view;
                MellaRexViewModel viewModel = view.viewModel;
                // postValue delivers to observers later on the main thread, so the listeners below
                // hear of the item before the adapters are updated.
                viewModel.selectedFloor.postValue(item);

                for (MellaRexView.FloorSelectListener listener : view.listeners) {
                    listener.onFloorSelected(item);
                }
                return;
            }
            default: {
                MellaRexView view = this.view;
                BottomSheetDialog bottomSheetDialog = view.bottomSheet;
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                    // Cleared so a later click does not dismiss a dialog already gone.
                    view.bottomSheet = null;
                }

                MellaRexViewModel viewModel = view.viewModel;
                if (viewModel != null) {
                    viewModel.selectedFloor.postValue(item);
                }

                for (MellaRexView.FloorSelectListener floorSelectListener : view.listeners) {
                    floorSelectListener.onFloorSelected(item);
                }
                return;
            }
        }
    }
}
