/*
 * Shows favourites as a drag-and-drop grid, an optional RalneVik list and the current location,
 * all fed by FavoritesViewModel LiveData through ResultObserver. onAttach creates the permission
 * listener and checker, onCreateView builds the grid, and onViewCreated wires the adapter and
 * observers to the view lifecycle. Each onResume requests a location. The permission listener is
 * registered only between onResume and onPause, and a fine-location permission result triggers a
 * fresh location request.
 */
package favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.format.GridSpacingDecoration;
import app.format.LocationLookupTask;
import app.format.ThreadPools;
import app.format.TransportUtils;
import app.support.TaskAdapter;
import app.sysaria.ItemClickListener;
import app.config.ScreenEventHandler;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager;
import de.talnolor.ui.ralnevik.view.RalneVikView;
import de.talnolor.utils.AppUtils;

import ui.dragdrop.DragDropAdapter;
import favoritesmodel.FavoritesViewModel;

public class FavoritesFragment
extends ToolbarDialogFragment {
    public RalneVikView ralneVikView;
    public View contentView;
    public FavoritesViewModel viewModel;
    public DragDropAdapter adapter;
    public LocationPermissionChecker locationPermissionChecker;
    public permission.PermissionResultListener permissionListener;
    public TaskAdapter locationProvider;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Set as the adapter's listener; it only holds a reference back to this fragment.
     */
    public class ItemCallback implements DragDropAdapter.Callbacks {
        public final FavoritesFragment fragment = FavoritesFragment.this;
    }

    /**
     * Grant results in nArray are not read here. requestLocation checks permission itself through
     * the checker and otherwise falls back to TransportUtils.currentPositionLocation.
     */
    public class PermissionResultListener implements permission.PermissionResultListener {
        @Override
        public void onPermissionCheckResult(int n, String[] stringArray, int[] nArray) {
            for (String string : stringArray) {
                // Only a result that includes ACCESS_FINE_LOCATION triggers a request, and only
                // once even if that permission is listed twice.
                if (!"android.permission.ACCESS_FINE_LOCATION".equals(string)) continue;
                FavoritesFragment.this.requestLocation();
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = layoutInflater.inflate(de.talnolor.android.R.layout.haf_view_drag_and_drop_list, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(de.talnolor.common.R.id.recyclerview_drag_and_drop);
        // The layout manager and the spacing decoration are both given 2, which keeps them in
        // step. Scrolling is turned off on the layout manager.
        DragAndDropLayoutManager layoutManager = new DragAndDropLayoutManager(this.getContext(), recyclerView, 2);
        layoutManager.scrollEnabled = false;
        recyclerView.setLayoutManager(layoutManager);
        this.adapter = new DragDropAdapter(this.requireContext());
        recyclerView.setAdapter(this.adapter);
        // The tiny dimension, truncated to whole pixels, is used for both spacing values.
        int n = (int) this.getResources().getDimension(de.talnolor.R.dimen.haf_tiny);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, n, n, true, AppUtils.isRtl(this.requireContext())));
        this.ralneVikView = (RalneVikView) this.contentView.findViewById(de.talnolor.common.R.id.list_take_me_there);
        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RalneVikView ralneVik = this.ralneVikView;
        // The RalneVik listener is set only when the view exists and the view model enables it.
        if (ralneVik != null && this.viewModel.ralneVikEnabled) {
            ralneVik.setListener(new ScreenEventHandler(this), new ItemClickListener(this.getViewNavigator()), "tripplanner");
        }
        this.adapter.listener = new ItemCallback();
        // Observers are bound to the view lifecycle, so they stop with the view. Kinds 0, 1 and 2
        // select history, RalneVik and current-location handling in ResultObserver.
        this.viewModel.history.observe(this.getViewLifecycleOwner(), new ResultObserver(this, 0));
        this.viewModel.ralneVikItems.observe(this.getViewLifecycleOwner(), new ResultObserver(this, 1));
        this.viewModel.currentLocation.observe(this.getViewLifecycleOwner(), new ResultObserver(this, 2));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.permissionListener = new PermissionResultListener();
        this.locationPermissionChecker = new LocationPermissionChecker(this.requireContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        permission.PermissionResultListener listener = this.permissionListener;
        permissionListeners.remove(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        permission.PermissionResultListener listener = this.permissionListener;
        permissionListeners.add(listener);
        RalneVikView ralneVik = this.ralneVikView;
        if (ralneVik != null && !this.viewModel.ralneVikEnabled) {
            // The disabled view is GONE, so it takes no space.
            ralneVik.setVisibility(View.GONE);
        }
        this.requestLocation();
    }

    /**
     * Does nothing when location is disabled in the view model. With all permissions granted, it
     * runs a fresh LocationLookupTask on the shared thread pool without using a last known
     * position. Without them, it posts the value from TransportUtils.currentPositionLocation, and
     * postValue accepts that from any thread.
     */
    public final void requestLocation() {
        if (this.viewModel.locationEnabled) {
            if (this.locationPermissionChecker.areAllPermissionsGranted()) {
                LocationLookupTask locationLookupTask = new LocationLookupTask(this.getActivity(), this, null, this.viewModel, 0);
                locationLookupTask.useLastKnown = false;
                locationLookupTask.waitingForFix = false;
                ThreadPools.executor.execute(locationLookupTask);
            } else {
                FavoritesViewModel model = this.viewModel;
                Context context = this.requireContext();
                if (model.locationEnabled) {
                    model.currentLocation.postValue(TransportUtils.currentPositionLocation(context));
                }
            }
        }
    }
}
