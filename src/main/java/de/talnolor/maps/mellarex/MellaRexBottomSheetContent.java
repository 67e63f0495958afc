/*
 * Vertical layout that inflates the bottom-sheet list and shows floors through a MellaRexAdapter.
 * The constructor only prepares the RecyclerView and its dividers. setup must be called afterwards
 * to create the adapter. When setup is given a view model, it also observes that model's floors
 * and selected floor for the owner's lifecycle.
 */
package de.talnolor.maps.mellarex;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;

import app.ui.misc.ListDividerDecoration;

import app.mellarex.MellaRexViewModel;

import app.mellarex.FloorListObserver;

public class MellaRexBottomSheetContent extends LinearLayout {

    public MellaRexAdapter adapter;

    public RecyclerView recyclerView;
    public MellaRexViewModel viewModel;

    public MellaRexBottomSheetContent(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.haf_view_floor_chooser_bottom_sheet, this);

        recyclerView = findViewById(R.id.view_map_floor_chooser_bottom_sheet_content);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    public void setup(MellaRexViewModel viewModel, LifecycleOwner owner, MellaRexAdapter.ItemClickListener listener) {
        this.viewModel = viewModel;
        // Each call builds a new adapter, which replaces any earlier one along with its entries.
        adapter = new MellaRexAdapter(listener);
        recyclerView.setAdapter(adapter);

        if (this.viewModel != null) {
            // The same observer class is registered once for each LiveData, and its second
            // argument tells the two registrations apart.
            this.viewModel.floors.observe(owner, new FloorListObserver(this, 0));
            this.viewModel.selectedFloor.observe(owner, new FloorListObserver(this, 1));
        }
    }
}
