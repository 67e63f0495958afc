/*
 * Observes LiveData values for a DefaultMapContent and applies them to its views; the type given
 * at construction decides how the untyped value is read. Type 0 reads it as a Boolean for
 * liveMapButtonsVisible and then refreshes the buttons. Any other type reads it as a CameraEvent
 * that shows, hides or turns arrowView.
 */
package app.mapview;

import android.view.View;

import androidx.lifecycle.Observer;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.view.DefaultMapContent;

import java.lang.ref.WeakReference;

public final class MapCameraListener implements Observer {
    public final int listenerType;
    public final DefaultMapContent mapContent;

    public MapCameraListener(DefaultMapContent defaultMapContent, int i) {
        this.listenerType = i;
        this.mapContent = defaultMapContent;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.listenerType;
        DefaultMapContent defaultMapContent = this.mapContent;
        switch (i) {
            case 0:
                defaultMapContent.liveMapButtonsVisible = (Boolean) obj;
                defaultMapContent.updateLiveMapButtons();
                return;
            default:
                CameraEvent cameraEvent = (CameraEvent) obj;
                // The view model is held weakly, so if it is gone, or if arrowView was never set,
                // the event is dropped.
                WeakReference<MapViewModel> weakReference = defaultMapContent.modelRef;
                MapViewModel mapViewModel = weakReference != null ? weakReference.get() : null;
                if (mapViewModel != null && defaultMapContent.arrowView != null) {
                    MapConfiguration configuration = mapViewModel.mapConfiguration.getValue();
                    // The arrow is only managed when the configuration enables rotation or tilt; a
                    // null configuration counts as neither, so the method returns.
                    if (!(configuration != null && configuration.isRotationEnabled())) {
                        MapConfiguration tiltConfiguration = mapViewModel.mapConfiguration.getValue();
                        if (tiltConfiguration == null || !tiltConfiguration.isTiltEnabled()) {
                            return;
                        }
                    }
                    // Bearing 0 with tilt 0 hides the arrow. Otherwise the arrow turns against the
                    // bearing, so a bearing of 90 gives an orientation of -90.
                    if (cameraEvent.getBearing() == 0.0f && cameraEvent.getTilt() == 0.0f) {
                        defaultMapContent.arrowView.setVisibility(View.GONE);
                        return;
                    }
                    defaultMapContent.arrowView.setVisibility(View.VISIBLE);
                    defaultMapContent.arrowView.setOrientation(-cameraEvent.getBearing());
                    return;
                }
                return;
        }
    }
}
