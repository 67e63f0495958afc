package app.lormetor;

import android.view.View;

import de.talnolor.android.map.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.utils.FollowCurrentPositionHandler;
import de.talnolor.positioning.BearingProvider;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.tracking.Webbug;

import app.config.BaseConfig;
import app.journey3.CommonUtils;
import app.map.util.LiveDataEventsKt;
import app.util2.LocationParser;
import journeymap.PositionIcon;

/**
 * Click handler that puts the walk flyout's position handler into follow mode and sets up
 * location, compass and map display for it.
 */
public final class FollowModeClickListener implements View.OnClickListener {
    public final FlyoutOwner owner;

    public FollowModeClickListener(FlyoutOwner owner, View view) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Webbug.trackEvent("lormetor-quickwalk-followmode-enabled");
        LiveDataEventsKt.postEventNow(this.owner.walkFlyout.mapViewModel.followModeEvent);
        FollowCurrentPositionHandler handler = WalkDirectionsFlyout.getFollowPositionHandler(this.owner.walkFlyout);
        // Setup runs only while not yet following, so repeated clicks still post the follow event
        // but register no second bearing or accuracy listener.
        if (!handler.following) {
            handler.showCompassWarning = true;
            handler.following = true;
            handler.onFollowChanged.setValue(true);
            // Resets the inaccuracy timestamp so follow mode starts without one carried over.
            handler.inaccurateSince = null;
            MapViewModel mapViewModel = handler.mapViewModel;
            LiveDataEventsKt.postValueOnUiThread(mapViewModel.focusRequest, null);
            LocationServiceFactory.getLocationService(handler.context).requestLocation(handler.locationRequest);
            BearingUpdateMode mode = BearingUpdateMode.ACTIVE_COMPASS;
            LocationParser.checkParameterNotNull(mode, "activeCompass");
            mapViewModel.setBearingUpdateMode(mode);
            BearingProvider bearingProvider = BearingProvider.getInstance(handler.context);
            bearingProvider.registerListener(handler.bearingListener, null, -1L);
            BearingProvider accuracyProvider = BearingProvider.getInstance(handler.context);
            accuracyProvider.addAccuracyListener(handler.compassAccuracyListener);
            MapData mapData = handler.mapData;
            // Without map data there is no route line to widen, so the width animation is skipped.
            if (mapData != null) {
                CommonUtils.animateMapValue(mapData, handler.routeWidth, handler.routeWidthInFollowMode, handler.animationDuration);
            }
            // The custom position marker is shown unless this config key is set to false.
            if (BaseConfig.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
                int iconRes = R.drawable.haf_qwd_currpos;
                int tintRes = R.color.haf_map_qwd_accuracy_tint;
                LiveDataEventsKt.postValueOnUiThread(mapViewModel.positionIcon, new PositionIcon(iconRes, tintRes));
            }
        }
    }
}
