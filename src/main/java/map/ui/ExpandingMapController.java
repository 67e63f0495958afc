/*
 * Builds the location picker map and keeps its padding or position in step with the host view's
 * layout. createExpandingMap makes the screen and its view model for type 1 or 2, adds animators
 * and the drag gesture for type 1 only, and sets the selection listener that collapses the map on
 * a pick. It then installs a layout listener, which reads mapViewModel, needsLayout and
 * sumTransPartHeights from this controller.
 */
package map.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;

import app.binding.ToolbarDialogFragment;
import app.format.DismissGestureDetector;
import app.format.ViewUtils;
import app.location.input.LocationReceiver;
import app.map.util.LiveDataEventsKt;
import app.map.util.StationFocusListener;
import app.map4.ExpandableMapScreen;
import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.map.viewmodel.MapViewModel;
import app.util.MapPair;
import java.util.ArrayList;
import java.util.List;
import evdavia.MapDragListener;
import evdavia.MapPaddingHideAnimator;
import evdavia.MapPaddingShowAnimator;

public class ExpandingMapController {

	public final ToolbarDialogFragment selection;
	public final View view;
	public final ComponentActivity activity;
	public final LocationReceiver locationCallbacks;
	public final int type;
	public MapViewModel mapViewModel;
	public View.OnLayoutChangeListener layoutListener;
	/**
	 * Starts true so the first layout pass applies padding even when top and bottom have not
	 * changed; the layout listener clears it.
	 */
	public boolean needsLayout = true;

	public ExpandingMapController(ToolbarDialogFragment selection, View view, ComponentActivity activity, LocationReceiver locationCallbacks, int type) {
		super();
		this.selection = selection;
		this.view = view;
		this.activity = activity;
		this.locationCallbacks = locationCallbacks;
		this.type = type;
	}

	public void bindModel(MapViewModel viewModel) {
		// Type 2 maps get no flyout padding animators; they set translateOnExpand instead.
		if (this.type == 2) {
			return;
		}

		viewModel.addFlyoutAnimators(new MapPaddingHideAnimator(this.view, viewModel), new MapPaddingShowAnimator(this.view, viewModel));
	}

	public void bindPlanner(MapViewModel viewModel) {
		if (this.type == 2) {
			return;
		}

		var dragListener = new MapDragListener(this.view, viewModel);
		// The old detector is cleared before the new one is posted, so observers receive null and
		// then the replacement.
		LiveDataEventsKt.postValueOnUiThread(viewModel.gestureDetector, null);
		var gestureDetector = new DismissGestureDetector(this.view.getContext(), dragListener);
		LiveDataEventsKt.postValueOnUiThread(viewModel.gestureDetector, gestureDetector);
	}

	public MapPair createExpandingMap() {
		ExpandableMapScreen mapFragment;

		switch (this.type) {
			case 1:
				mapFragment = ExpandableMapScreen.newInstance("picker", true, true);
				this.mapViewModel = MapViewModel.forScreen(this.activity, mapFragment);
				bindModel(this.mapViewModel);
				bindPlanner(this.mapViewModel);
				break;
			case 2:
				// Unlike type 1, the second flag is false and the third comes from this setting,
				// which defaults to true.
				boolean hasNearbyMap = MainConfig.instance.getBoolean("MAP_BASED_PLANNER_LOCATION_SEARCH", true);
				mapFragment = ExpandableMapScreen.newInstance("picker", false, hasNearbyMap);
				this.mapViewModel = MapViewModel.forScreen(this.activity, mapFragment);
				LiveDataEventsKt.postValueOnUiThread(this.mapViewModel.translateOnExpand, true);
				break;
			default:
				throw new IllegalArgumentException("Trying to create Expanding map with an invalid type = " + this.type);
		}

		mapFragment.selectionDialog = this.selection;
		// A selection goes through ExpandingMapCallback kind 0, which collapses the map and
		// forwards the location to locationCallbacks.
		this.mapViewModel.selectionListener = new StationFocusListener(new ExpandingMapCallback(this), 0, 0, 6);
		attachLayoutListener(this.mapViewModel);
		return new MapPair(mapFragment, this.mapViewModel);
	}

	public void attachLayoutListener(MapViewModel viewModel) {
		// At most one layout listener stays attached; calling again replaces the previous listener
		// instead of adding a second one.
		if (this.layoutListener != null) {
			this.view.removeOnLayoutChangeListener(this.layoutListener);
			this.layoutListener = null;
		}

		this.layoutListener = new ExpandingMapLayoutListener(this, viewModel);
		this.view.addOnLayoutChangeListener(this.layoutListener);
	}

	public static int sumTransPartHeights(View view) {
		// A view that is not a ViewGroup has no tagged parts, so the result is 0.
		List<View> transParts = view instanceof ViewGroup
			? ViewUtils.childrenTaggedWith((ViewGroup) view, R.id.tag_expanding_map_trans_part)
			: new ArrayList<>();

		int sumHeight = 0;

		for (View transPart : transParts) {
			sumHeight += transPart.getHeight();
		}

		return sumHeight;
	}
}
