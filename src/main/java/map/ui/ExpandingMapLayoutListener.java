/*
 * Reacts to layout changes of the picker's host view. It works out how much of the view the map
 * may use and applies that either as a vertical translation or as top map padding.
 */
package map.ui;

import android.view.View;

import androidx.lifecycle.LiveData;

import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;

import app.databinding.ScopedValue;

public final class ExpandingMapLayoutListener implements View.OnLayoutChangeListener {

	public final ExpandingMapController expandingMap;
	public final MapViewModel viewModel;

	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		ExpandingMapController controller = this.expandingMap;
		MapViewModel viewModel = this.viewModel;
		View mapView = controller.view;
		// Other views are ignored, and so are later passes where top and bottom are unchanged,
		// once the first pass has run.
		if (view == mapView && (controller.needsLayout || top != oldTop || bottom != oldBottom)) {
			controller.needsLayout = false;
			int transPartHeight = ExpandingMapController.sumTransPartHeights(mapView);
			LiveData<Boolean> translateOnExpand = viewModel.translateOnExpand;
			// Example: top 100, bottom 900 and tagged parts 200 high give 600.
			int mapPadding = bottom - top - transPartHeight;
			// Either shift the map view itself or keep the camera and pad the map
			if (translateOnExpand.getValue() != null && translateOnExpand.getValue().booleanValue()) {
				// Negative, so the view moves up by the padding amount.
				controller.view.setTranslationY(-mapPadding);
			} else {
				ScopedValue<CameraEvent> cameraState = viewModel.cameraEvent.getValue();
				if (cameraState != null) {
					CameraEvent cameraEvent = cameraState.value;
					if (cameraEvent != null) {
						GeoPoint center = cameraEvent.getCenter();
						float zoom = cameraEvent.getZoom();
						// The current camera is requested again before the padding changes; a
						// center with latitude or longitude at exactly 0 is skipped.
						if (center.getLatitudeE6() != 0 && center.getLongitudeE6() != 0) {
							ZoomPositionBuilder builder = new ZoomPositionBuilder().setBounds(center).setZoom(zoom);
							viewModel.requestZoom(builder);
						}
					}
				}
				viewModel.setMapPaddingTop(mapPadding);
			}
		}
	}

	public ExpandingMapLayoutListener(ExpandingMapController expandingMap, MapViewModel viewModel) {
		super();
		this.expandingMap = expandingMap;
		this.viewModel = viewModel;
	}
}
