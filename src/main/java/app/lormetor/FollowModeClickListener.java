/*
 * Turns follow mode on when clicked. It logs a tracking event, posts the map view model's
 * follow-mode event at once, and then starts the flyout's follow-position handler. All state is
 * reached through `owner.walkFlyout`.
 */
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

public final class FollowModeClickListener implements View.OnClickListener {
    public final FlyoutOwner owner;

    public FollowModeClickListener(FlyoutOwner owner, View view) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Webbug.trackEvent("lormetor-quickwalk-followmode-enabled");
        LiveDataEventsKt.postEventNow(this.owner.walkFlyout.mapViewModel.followModeEvent);
        // The handler comes from a static accessor on `WalkDirectionsFlyout`, given the owner's
        // flyout, rather than from a field of this listener.
        FollowCurrentPositionHandler handler = WalkDirectionsFlyout.getFollowPositionHandler(this.owner.walkFlyout);
        handler.startFollowing();
    }
}
