/*
 * Handles taps on the instructions of a walking route list. Each tap is tracked. When the route
 * yields bounds for the tapped index, the listener stops position following, zooms the map to
 * those bounds without animation, posts a manual zoom event and highlights the center point of
 * that instruction.
 */
package app.lormetor;

import android.view.View;
import android.view.ViewGroup;

import app.map.util.LiveDataEventsKt;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GeoUtils;

import java.util.Arrays;

public final class QuickwalkItemClickListener implements CustomListView.OnItemClickListener {

    public final QuickwalkParent parent;

    public QuickwalkItemClickListener(CustomListView listView, QuickwalkParent parent) {
        this.parent = parent;
    }

    /**
     * track, get bounds from route, zoom to bounds, post the point of the selected instruction
     */
    @Override
    public final void onItemClick(ViewGroup container, View view, int index) {
        Webbug.trackEvent("lormetor-quickwalk-instruction-selected");
        GeoPoint[] it = GeoUtils.getNavigationBounds(parent.route, index);
        // When no bounds exist for the index, only the tracking event happens.
        if (it != null) {
            WalkDirectionsFlyout.getFollowPositionHandler(parent.flyout).stopFollowing(); // stopt folgen
            ZoomPositionBuilder posBuilder = new ZoomPositionBuilder().setIsAnimated(false)
                    .setBounds(Arrays.copyOf(it, it.length));
            parent.flyout.mapViewModel.requestZoom(posBuilder);
            LiveDataEventsKt.postEventNow(parent.flyout.mapViewModel.manualZoomEvent);
            MapViewModel mvModel = parent.flyout.mapViewModel;
            // The highlighted point is the navigation center for the same index that supplied the
            // bounds.
            LiveDataEventsKt.postEventValue(mvModel.highlightedPoint, GeoUtils.getNavigationCenter(parent.route, index));
        }
    }
}
