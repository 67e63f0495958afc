/*
 * Shows or hides an activity's top and bottom banner containers and, when needed, asks
 * TrmServiceHolder.service to load a top banner, a bottom banner and a popup.
 * TrmServiceHolder.mapSupport and TrmServiceHolder.lastLocation are static state shared by every
 * run. They record the screen and connection point that banners were last loaded for, so a
 * repeated run for the same screen and location only makes the containers visible again. A nonzero
 * kind takes a separate path that hides the containers and loads nothing.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

import app.core.TaskWorker;
import app.trm.TrmServiceHolder;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmScreen;

public final class BannerTask implements Runnable {
    public final FragmentActivity activity;
    /**
     * Zero selects the show-and-reload path; any other value selects the hide path.
     */
    public final int kind;
    public final TaskWorker state;

    public BannerTask(FragmentActivity screen, TaskWorker tw, int code) {
        kind = code;
        activity = screen;
        state = tw;
    }

    @Override
    public void run() {
        // The containers are hidden only when state.x equals the remembered screen; otherwise they
        // are left as they are. This path returns without touching the shared state, so a later
        // run with kind 0 for the same screen shows them again without reloading.
        if (kind != 0) {
            if (state.x == TrmServiceHolder.mapSupport) {
                activity.findViewById(R.id.trm_main_container_top).setVisibility(View.GONE);
                activity.findViewById(R.id.trm_main_container_bottom).setVisibility(View.GONE);
            }
            return;
        }

        // it is necessary to reload the banner if the location has changed or the screen has changed
        boolean forceReload = false;

        if (state.x == TrmServiceHolder.mapSupport) {
            // When the screen is unchanged, only the connection overview can force a reload. It
            // does so only if its Location's point differs from lastLocation. A null extra keeps
            // the current banners.
            if (state.x == TrmScreen.CONNECTION_OVERVIEW) {
                Location connectionLoc = (Location) state.extra;
                if (connectionLoc != null && !connectionLoc.getPoint().equals(TrmServiceHolder.lastLocation)) {
                    forceReload = true;
                }
            }
        } else {
            forceReload = true;
        }

        if (forceReload) {
            // This is stored before loading so the next run for the same screen skips the reload.
            // The cast assumes state.x is a TrmScreen.
            TrmServiceHolder.mapSupport = (TrmScreen) state.x;
            // remember the location the banners were loaded for
            if (state.x == TrmScreen.CONNECTION_OVERVIEW) {
                Location connectionLoc = (Location) state.extra;
                if (connectionLoc != null) {
                    TrmServiceHolder.lastLocation = connectionLoc.getPoint();
                }
            }

            // Position names are the toString of state.x plus a suffix. If that is the constant
            // name, CONNECTION_OVERVIEW yields CONNECTION_OVERVIEW_TOP, CONNECTION_OVERVIEW_BOTTOM
            // and CONNECTION_OVERVIEW_POP.
            String positionName = state.x.toString();
            TrmLocationType locationType = (TrmLocationType) state.y;
            Location loc = (Location) state.extra;

            TrmServiceHolder.service.addBanner(activity, (ViewGroup) activity.findViewById(R.id.trm_main_banner_placeholder_top),
                    TrmBannerPosition.valueOf(positionName + "_TOP"), locationType, loc);
            TrmServiceHolder.service.addBanner(activity, (ViewGroup) activity.findViewById(R.id.trm_main_banner_placeholder_bottom),
                    TrmBannerPosition.valueOf(positionName + "_BOTTOM"), locationType, loc);
            TrmServiceHolder.service.showPopup(activity, TrmBannerPosition.valueOf(positionName + "_POP"), locationType, loc);
        }

        // This is reached whether or not a reload happened, so kind 0 always leaves both
        // containers visible.
        activity.findViewById(R.id.trm_main_container_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.trm_main_container_bottom).setVisibility(View.VISIBLE);
    }
}
