package app.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.connection.details.ViaOptionsFragment;
import app.journey.SettingsFragment;
import app.lifecycle.ResultListener;
import app.location.input.StationTableLocationHandler;
import app.ralnevik.IconSelectionFragment;
import app.ralnevik.InitialsEditFragment;
import app.sysaria.RalneVikController;
import de.talnolor.app.AppPreferences;
import de.talnolor.data.Location;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import ui.trainsearch.TrainSearchRequestFragment;
import wellalin.WellaLinFragment;
import push.AboBoardingFragment;
import push.SubscriptionListFragment;

/**
 * Passes a fragment result on to the screen or handler that registered for it. Each constructor
 * sets its own kind: 0 station table verification, 1 station table screen, 2 via options,
 * 3 train search stop, 4 favourite location, 5 favourite initials, 6 subscription done in the
 * connection details, 7 home chosen in the settings, 8 home chosen for take me home, 9 subscription
 * done in the push center, 10 journey subscription done after the stop choice, 11 target chosen in
 * the take-me home module, 12 take-me-there icon chosen.
 */
public final class SubscriptionResultListener implements ResultListener {

    public final int kind;

    public final Object owner;

    public SubscriptionResultListener(StationTableLocationHandler handler) {
        this.kind = 0;
        this.owner = handler;
    }

    public SubscriptionResultListener(WellaLinFragment fragment) {
        this.kind = 1;
        this.owner = fragment;
    }

    public SubscriptionResultListener(ViaOptionsFragment fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public SubscriptionResultListener(TrainSearchRequestFragment fragment) {
        this.kind = 3;
        this.owner = fragment;
    }

    public SubscriptionResultListener(RalneVikController controller) {
        this.kind = 4;
        this.owner = controller;
    }

    public SubscriptionResultListener(InitialsEditFragment.InitialsListener listener) {
        this.kind = 5;
        this.owner = listener;
    }

    public SubscriptionResultListener(ConnectionDetailsScreen screen) {
        this.kind = 6;
        this.owner = screen;
    }

    public SubscriptionResultListener(SettingsFragment.TakeMeHomeItem item) {
        this.kind = 7;
        this.owner = item;
    }

    public SubscriptionResultListener(TakeMeHomeAction action) {
        this.kind = 8;
        this.owner = action;
    }

    public SubscriptionResultListener(SubscriptionListFragment fragment) {
        this.kind = 9;
        this.owner = fragment;
    }

    public SubscriptionResultListener(AboBoardingFragment fragment) {
        this.kind = 10;
        this.owner = fragment;
    }

    public SubscriptionResultListener(HomeModuleTakeMeView.TargetClickListener listener) {
        this.kind = 11;
        this.owner = listener;
    }

    public SubscriptionResultListener(IconSelectionFragment.IconSelectionListener listener) {
        this.kind = 12;
        this.owner = listener;
    }

    @Override
    public final void onResult(String requestKey, Bundle result) {
        switch (this.kind) {
            case 0: {
                // The verify screen sends the location back with target 600, so it takes the
                // handler's TARGET_LOCATION path.
                StationTableLocationHandler handler = (StationTableLocationHandler) this.owner;
                handler.setLocation(Location.createLocation(result.getString("LocationSearch.ResultLocation")),
                        result.getInt("LocationSearch.ResultId", 600));
                return;
            }
            case 1: {
                // The station search is opened with id 700. Nothing happens before the presenter
                // exists.
                WellaLinFragment fragment = (WellaLinFragment) this.owner;
                StationTableLocationHandler presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.setLocation(Location.createLocation(result.getString("LocationSearch.ResultLocation")),
                            result.getInt("LocationSearch.ResultId", 700));
                }
                return;
            }
            case 2: {
                // The id is the via (300 + index) or anti-via (400 + index) request code.
                ViaOptionsFragment fragment = (ViaOptionsFragment) this.owner;
                if (fragment.locationInputHandler != null) {
                    fragment.locationInputHandler.setLocation(
                            Location.createLocation(result.getString("LocationSearch.ResultLocation")),
                            result.getInt("LocationSearch.ResultId"));
                }
                return;
            }
            case 3: {
                // The picked stop becomes the request's start, and the views show it at once.
                TrainSearchRequestFragment fragment = (TrainSearchRequestFragment) this.owner;
                fragment.searchRequest.startLocation = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
                fragment.updateViews();
                return;
            }
            case 4: {
                // A picked location is resolved first: current position, refinement or taken as it
                // is.
                RalneVikController controller = (RalneVikController) this.owner;
                controller.new LocationResolveListener().setLocation(
                        Location.createLocation(result.getString("LocationSearch.ResultLocation")),
                        result.getInt("LocationSearch.ResultId"));
                return;
            }
            case 5: {
                InitialsEditFragment.InitialsListener listener = (InitialsEditFragment.InitialsListener) this.owner;
                listener.onResult(result.getString("RalneVikInitialsEditScreen.initials"));
                return;
            }
            case 6: {
                // The subscribe screen sends an empty bundle once the subscription is stored.
                ((ConnectionDetailsScreen) this.owner).updateSubscriptionState();
                return;
            }
            case 7: {
                // The chosen location becomes the stored home; no location leaves the home as it is.
                Location home = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
                if (home != null) {
                    AppPreferences.getInstance().setHomeLocation(home);
                }
                return;
            }
            case 9: {
                // A subscription made from the push center: the list is loaded again.
                ((SubscriptionListFragment) this.owner).pushViewModel.update(false);
                return;
            }
            case 10: {
                // The journey subscription is stored, so the stop choice is left; the result comes
                // while the subscribe screen's own Back runs, so this Back follows it.
                new Handler(Looper.getMainLooper()).post(((AboBoardingFragment) this.owner)::goBack);
                return;
            }
            case 11: {
                // The chosen target is searched from the current position; no location, no search.
                Location target = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
                if (target != null) {
                    ((HomeModuleTakeMeView.TargetClickListener) this.owner).view.startRouteSearch(target);
                }
                return;
            }
            case 12: {
                ((IconSelectionFragment.IconSelectionListener) this.owner).onResult(result.getString("RalneVikIconSelectionScreen.icon"));
                return;
            }
            default: {
                // With the home stored, takeMeHome builds the trip to it instead of searching again.
                Location home = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
                if (home != null) {
                    AppPreferences.getInstance().setHomeLocation(home);
                    ((TakeMeHomeAction) this.owner).takeMeHome();
                }
            }
        }
    }
}
