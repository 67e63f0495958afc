/*
 * RecyclerView that builds its own MellaRexTruncatedAdapter and FloorLayoutManager at construction
 * and keeps a list of FloorSelectListener callbacks. Entry clicks and more-row clicks reach
 * FloorSelectionListener instances bound to this view, told apart by 0 and 1. setup connects the
 * view model's floors and selected floor to observers, but only when both a view model and a
 * lifecycle owner are given. Height changes are handed to a posted UiTask.
 */
package de.talnolor.maps.mellarex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;

import app.binding.UiTask;

import app.mellarex.MellaRexViewModel;

import app.mellarex.MellaRexViewObserver;

import app.mellarex.FloorLayoutManager;

import app.mellarex.FloorSelectionListener;

import app.journey2.RankedItem;

import java.util.ArrayList;
import java.util.List;

public class MellaRexView extends RecyclerView {

    public MellaRexTruncatedAdapter adapter;

    public final List<FloorSelectListener> listeners = new ArrayList<>();

    public MellaRexViewModel viewModel;
    public LifecycleOwner lifecycleOwner;
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;

    public MellaRexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int minHeightNormal = getContext().getResources()
                .getDimensionPixelSize(R.dimen.haf_minheight_normal);


        // Adapter
        adapter = new MellaRexTruncatedAdapter(minHeightNormal, new FloorSelectionListener(this,0), new FloorSelectionListener(this,1));
        this.setAdapter(adapter);

        // Layout manager
        LinearLayoutManager lm = new FloorLayoutManager(this, getContext());
        // Stacking from the end anchors the rows at the bottom of the view, so when the list is
        // truncated the more row at position 0 sits on top.
        lm.setStackFromEnd(true);
        setLayoutManager(lm);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only height changes are acted on, because the adapter's row count depends on the
        // available height. Posting runs the UiTask later on the UI thread instead of inside this
        // size callback.
        if (h != oldh) {
            post(new UiTask(this, h));
        }
    }

    public void setup(MellaRexViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;

        // Without both a view model and a lifecycle owner, nothing is observed and the list keeps
        // its current contents.
        if (this.viewModel != null && lifecycleOwner != null) {
            this.viewModel.floors.observe(lifecycleOwner, new MellaRexViewObserver(this, 0));
            this.viewModel.selectedFloor.observe(this.lifecycleOwner, new MellaRexViewObserver(this, 1));
        }
    }

    public interface FloorSelectListener {
        void onFloorSelected(RankedItem floor);
    }
}
