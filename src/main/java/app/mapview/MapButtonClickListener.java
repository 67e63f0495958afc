/*
 * Routes a click to one of several map view model actions, chosen by the integer code given at
 * construction. Codes 0, 3, 4, 5 and 6 each pass a different view model field to postEventNow.
 * Code 1 calls zoomToDefaultBounds directly, and code 2 passes the clicked view along with
 * showFlyoutDefault.
 */
package app.mapview;

import android.view.View;

import app.map.util.LiveDataEventsKt;
import de.talnolor.map.viewmodel.MapViewModel;

public final class MapButtonClickListener implements View.OnClickListener {
    public final int action;
    public final MapViewModel viewModel;

    public MapButtonClickListener(MapViewModel viewModel, int action) {
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View view) {
        // Any code outside 0 to 6, such as 7 or -1, falls to the default branch and posts
        // setMapPadding, so no code is ignored.
        switch (this.action) {
            case 0:
                MapViewModel mapViewModel = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel.setConnectionFocus);
                return;
            case 1:
                MapViewModel mapViewModel2 = this.viewModel;
                mapViewModel2.zoomToDefaultBounds();
                return;
            case 2:
                // Only this branch uses the view argument; every other branch ignores it.
                LiveDataEventsKt.postEventNowGeneric(this.viewModel.showFlyoutDefault, view);
                return;
            case 3:
                MapViewModel mapViewModel3 = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel3.refreshLiveMapLayers);
                return;
            case 4:
                MapViewModel mapViewModel4 = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel4.setHintEnabled);
                return;
            case 5:
                MapViewModel mapViewModel5 = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel5.setMapModeFromSelection);
                return;
            case 6:
                MapViewModel mapViewModel6 = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel6.setMapMode);
                return;
            default:
                MapViewModel mapViewModel7 = this.viewModel;
                LiveDataEventsKt.postEventNow(mapViewModel7.setMapPadding);
                return;
        }
    }
}
