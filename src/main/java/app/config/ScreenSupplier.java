/*
 * Produces a value on invoke for one of seven target types. The value is a view state that shows a
 * screen, Unit after a side effect, or a journey monitor from the screen. As in the observer
 * dispatcher, each constructor fixes a kind number, and invoke switches on it and casts the target
 * back. The activity branch also creates and stores a new map screen and map view model each time
 * it runs.
 */
package app.config;

import android.content.Intent;

import kotlin.jvm.functions.Function0;

import app.map4.ExpandableMapScreen;
import app.ticketing.TicketWebBridge;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.ViewNavigator;
import de.talnolor.location.LocationScreen;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import app.lormetor.LocationFlyout;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import events.EventDetailsScreen;
import events.EventMapScreen;

import kotlin.Unit;

/**
 * Supplier that produces a value for one of several targets, selected by {@code kind}.
 */
public final class ScreenSupplier implements Function0 {
    /**
     * Selects the branch in invoke. It is set only by the constructor overload that matches the
     * target's type.
     */
    private final int kind;
    /**
     * Cast back to the matching constructor's parameter type in invoke.
     */
    private final Object target;

    @Override
    public final Object invoke() {
        // A kind without a case returns null.
        switch (kind) {
            case 0: { // TalnolorBaseActivity
                TalnolorBaseActivity hba = (TalnolorBaseActivity) target;
                // The expanding-map option picks an ExpandableMapScreen picker, and otherwise a
                // default MapScreen. The screen is stored before the view model is created, so the
                // view model binds to the screen just made.
                if (AppConfig.instance.isRequestExpandingMap()) {
                    hba.mapScreen = ExpandableMapScreen.newInstance("picker", true, true);
                } else {
                    MapScreen mapScreen = MapScreen.newInstance("default");
                    hba.mapScreen = mapScreen;
                }
                hba.mapViewModel = MapViewModel.forScreen(hba, hba.mapScreen, hba);

                // Filtering is turned off only for the expandable picker.
                if (hba.mapScreen instanceof ExpandableMapScreen) {
                    hba.mapViewModel.setFilterEnabled(false);
                }
                return new ViewNavigator.ViewState.ShowView(hba.mapScreen);
            }
            case 1: { // LocationScreen state
                LocationScreen locationScreen = (LocationScreen) target;
                return new ViewNavigator.ViewState.ShowView(locationScreen);
            }
            case 2: { // EventDetailsScreen state
                EventDetailsScreen eventDetailsScreen = (EventDetailsScreen) target;
                return new ViewNavigator.ViewState.ShowView(eventDetailsScreen);
            }
            case 3: { // EventMapScreen state
                EventMapScreen eventMapScreen = (EventMapScreen) target;
                return new ViewNavigator.ViewState.ShowView(eventMapScreen);
            }
            case 4: // LocationFlyout close
                ((LocationFlyout) target).close();
                // Returns Unit because the function type still needs a result.
                return Unit.INSTANCE;
            case 5: { // TicketWebBridge done
                TicketWebBridge bridge = (TicketWebBridge) target;
                Intent intent = new Intent();
                intent.setAction("TICKET_FETCH_RESULT");
                // Broadcasts TICKET_FETCH_RESULT through LocalBroadcastManager, so only receivers
                // registered there for that action receive it.
                LocalBroadcastManager.getInstance(bridge.activity).sendBroadcast(intent);
                return Unit.INSTANCE;
            }
            case 6: { // ConnectionDetailsScreen push monitor
                ConnectionDetailsScreen screen = (ConnectionDetailsScreen) target;
                // Returns whatever the screen resolves, typed as Object to the caller.
                return screen.resolveJourneyMonitor();
            }
        }
        return null;
    }

    public ScreenSupplier(EventDetailsScreen target) {
        this.kind = 2;
        this.target = target;
    }

    public ScreenSupplier(LocationScreen target) {
        this.kind = 1;
        this.target = target;
    }

    public ScreenSupplier(EventMapScreen target) {
        this.kind = 3;
        this.target = target;
    }

    public ScreenSupplier(LocationFlyout target) {
        this.kind = 4;
        this.target = target;
    }

    public ScreenSupplier(TicketWebBridge target) {
        this.kind = 5;
        this.target = target;
    }

    public ScreenSupplier(TalnolorBaseActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ScreenSupplier(ConnectionDetailsScreen target) {
        this.kind = 6;
        this.target = target;
    }
}
