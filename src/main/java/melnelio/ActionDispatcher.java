/*
 * One class serves as the callback for several unrelated listener interfaces. Each constructor
 * stores a numeric kind, a target and one argument. Each callback casts target and arg0 to the
 * types its matching constructor stores, so an instance must be handed only to the listener that
 * fits its constructor; a mismatched call throws ClassCastException. Only onMenuItemClick reads
 * kind, because two constructors feed that listener.
 */
package melnelio;

import android.view.MenuItem;

import camera.CameraUpdateListener;
import app.connection.details.UiTask;
import app.format.TransportUtils;
import app.journey.DurationPickerDialog;
import app.journey.MyTrainScreen;
import app.journey.SettingsFragment;
import app.journey2.DateTime;
import app.search2.NavigationTarget;
import notification.push.PushAboActions;
import app.ui2.OptionViewBuilder;
import app.request.RequestParams;
import push.SubscriptionListFragment;
import app.push.PushStateListener;
import app.connection.request.TripRequest;
import app.search.LocationItem;
import app.selection.HistoryRequestLauncher;
import app.selection.LocationMenuClickHandler;
import ticketing.TicketListFragment;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationTab;
import de.talnolor.ui.view.ProductSelectionView;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public final /* synthetic */ class ActionDispatcher implements CameraUpdateListener, PushStateListener, ProductSelectionView.ViewSelectedListener, DurationPickerDialog.OnDurationSetListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, PushAboActions.RequestParamsListener, SettingsFragment.SettingsItem.ResultCallback {
    /**
     * Tags set by the constructors: 0 camera task, 2 ticket list, 3 and 4 option builder, 5
     * location menu, 6 subscription, 7 train screen stop, 8 settings button.
     */
    public final /* synthetic */ int kind;
    /**
     * The object that the callback acts on; its runtime type depends on which constructor built
     * this instance.
     */
    public final /* synthetic */ Object target;

    /**
     * The second captured value (an item, option, stop or listener), which the callback needs
     * alongside target.
     */
    public final /* synthetic */ Object arg0;

    /**
     * Read-modify-write: fetches the current parameters from optionsModel, puts the picked value
     * under the option's key and sets them back. Only the kind-4 constructor supplies this pair.
     */
    @Override
    public final /* synthetic */ void onDurationSet(int i) {
        OptionViewBuilder optionViewBuilder = (OptionViewBuilder) this.target;
        IntRequestOption intRequestOption = (IntRequestOption) this.arg0;
        RequestParams requestParams = optionViewBuilder.optionsModel.get();
        requestParams.putOption(intRequestOption.getKey(), i);
        optionViewBuilder.optionsModel.set(requestParams);
    }

    /**
     * Does nothing once the task is cancelled. While the component is not added, the task's camera
     * event is parked in pendingCameraEvent and this update is not forwarded. Otherwise the update
     * goes to the listener that the kind-0 constructor wrapped.
     */
    @Override
    public final /* synthetic */ void onCameraUpdate(com.google.android.gms.maps.CameraUpdate cameraUpdate) {
        GoogleMapComponent.CameraMoveTask cameraMoveTask = (GoogleMapComponent.CameraMoveTask) this.target;
        CameraUpdateListener cameraUpdateListener = (CameraUpdateListener) this.arg0;
        if (!cameraMoveTask.isCanceled()) {
            if (!cameraMoveTask.component.isAdded()) {
                cameraMoveTask.component.pendingCameraEvent = cameraMoveTask.cameraEvent;
            } else {
                cameraUpdateListener.onCameraUpdate(cameraUpdate);
            }
        }
    }

    /**
     * Wraps the kind-8 button and item in a UiTask and passes it to AppUtils.runOnUiThread instead
     * of acting here.
     */
    public final /* synthetic */ void onSettingsChanged() {
        AppUtils.runOnUiThread(new UiTask((SettingsButton) this.target, (SettingsFragment.SettingsItem) this.arg0));
    }

    /**
     * Ignores the delivered trip request. The kind-6 push actions open the planner screen with the
     * subscription fragment's navigator.
     */
    @Override
    public final /* synthetic */ void accept(TripRequest tripRequest) {
        SubscriptionListFragment.AlarmSectionCallback alarmSectionCallback = (SubscriptionListFragment.AlarmSectionCallback) this.target;
        ((PushAboActions) this.arg0).openPlannerScreen(alarmSectionCallback.fragment.getViewNavigator());
    }

    /**
     * Returns true for a handled item and false for any unrecognised id, so the popup menu treats
     * that click as not consumed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        TripRequest tripRequest;
        NavigationTarget.NavigationBuilder navigationBuilder;
        switch (this.kind) {
            // Kind 5 builds a trip request from the chosen location and the device's current
            // position, dated now, or opens departures and arrivals for that location.
            case 5:
                LocationMenuClickHandler locationMenuClickHandler = (LocationMenuClickHandler) this.target;
                Location location = (Location) this.arg0;
                Objects.requireNonNull(locationMenuClickHandler);
                int itemId = menuItem.getItemId();
                Location currentPositionLocation = TransportUtils.currentPositionLocation(locationMenuClickHandler.activity);
                DateTime dateTime = new DateTime();
                if (itemId == R.id.menu_take_location_as_start) {
                    // The chosen location is the start and the current position is the
                    // destination; the next branch swaps them.
                    HistoryRequestLauncher.showHistoryRequest(locationMenuClickHandler.navigator, new TripRequest(location, currentPositionLocation, dateTime));
                } else if (itemId == R.id.menu_take_location_as_destination) {
                    HistoryRequestLauncher.showHistoryRequest(locationMenuClickHandler.navigator, new TripRequest(currentPositionLocation, location, dateTime));
                } else if (itemId == R.id.menu_show_departure_arrival) {
                    HistoryRequestLauncher.showConnectionRequest(locationMenuClickHandler.activity, locationMenuClickHandler.navigator, locationMenuClickHandler.menuHost, new LocationItem(location, dateTime, true));
                } else {
                    return false;
                }
                return true;
            // Any other kind is read as the MyTrainScreen and Stop pair from the kind-7
            // constructor.
            default:
                MyTrainScreen myTrainScreen = (MyTrainScreen) this.target;
                Stop stop = (Stop) this.arg0;
                int i = MyTrainScreen.DEFAULT_MODE;
                Objects.requireNonNull(myTrainScreen);
                // Departure and fetcher items call openLocationScreen with true; arrival and
                // feeder items call it with false. The nested negated checks encode that split.
                if (menuItem.getItemId() != R.id.menu_show_departure && menuItem.getItemId() != R.id.menu_show_fetcher) {
                    if (menuItem.getItemId() != R.id.menu_show_arrival && menuItem.getItemId() != R.id.menu_show_feeder) {
                        if (menuItem.getItemId() == R.id.menu_take_location_as_start) {
                            // The stop becomes the start with no destination. The third argument
                            // comes from buildStopPosition(stop, false), and the navigation limit
                            // is set to 200 before navigating.
                            tripRequest = new TripRequest(stop.getLocation(), null, myTrainScreen.buildStopPosition(stop, false));
                            navigationBuilder = new NavigationTarget.NavigationBuilder();
                            navigationBuilder.requestParams = tripRequest;
                            navigationBuilder.configuration.limit = 200;
                            navigationBuilder.navigate(myTrainScreen.getViewNavigator(), false);
                        } else if (menuItem.getItemId() == R.id.menu_show_info) {
                            // Opens the location screen on its INFO tab and passes 7 to
                            // showViewAt. This requires the view navigator to be a
                            // ScreenNavigation.
                            LocationScreen screen = LocationScreenFactory.createForLocation(myTrainScreen.requireContext(),
                                    new LocationScreen.TabSelection(null, LocationTab.INFO), stop.getLocation(), null);
                            ((ScreenNavigation) myTrainScreen.getViewNavigator()).showViewAt(screen, 7);
                        } else {
                            return false;
                        }
                    } else {
                        myTrainScreen.openLocationScreen(stop, false);
                    }
                } else {
                    myTrainScreen.openLocationScreen(stop, true);
                }
                return true;
        }
    }

    @Override
    public final /* synthetic */ void onPushToggled(boolean z, int i) {
        TicketListFragment ticketListFragment = (TicketListFragment) this.target;
        TicketListFragment.TicketItem ticketItem = (TicketListFragment.TicketItem) this.arg0;
        int i2 = TicketListFragment.MODE_DEFAULT;
        Objects.requireNonNull(ticketListFragment);
    }

    public /* synthetic */ ActionDispatcher(MyTrainScreen myTrainScreen, Stop stop) {
        this.kind = 7;
        this.target = myTrainScreen;
        this.arg0 = stop;
    }

    public /* synthetic */ ActionDispatcher(GoogleMapComponent.CameraMoveTask cameraMoveTask, CameraUpdateListener cameraUpdateListener) {
        this.kind = 0;
        this.target = cameraMoveTask;
        this.arg0 = cameraUpdateListener;
    }

    public /* synthetic */ ActionDispatcher(SettingsButton settingsButton, SettingsFragment.SettingsItem settingsItem) {
        this.kind = 8;
        this.target = settingsButton;
        this.arg0 = settingsItem;
    }

    public /* synthetic */ ActionDispatcher(LocationMenuClickHandler locationMenuClickHandler, Location location) {
        this.kind = 5;
        this.target = locationMenuClickHandler;
        this.arg0 = location;
    }

    public /* synthetic */ ActionDispatcher(TicketListFragment ticketListFragment, TicketListFragment.TicketItem ticketItem) {
        this.kind = 2;
        this.target = ticketListFragment;
        this.arg0 = ticketItem;
    }

    public /* synthetic */ ActionDispatcher(SubscriptionListFragment.AlarmSectionCallback alarmSectionCallback, PushAboActions pushAboActions) {
        this.kind = 6;
        this.target = alarmSectionCallback;
        this.arg0 = pushAboActions;
    }

    /**
     * Kinds 3 and 4 both target an OptionViewBuilder. Only the kind-4 pair matches the casts in
     * onDurationSet.
     */
    public /* synthetic */ ActionDispatcher(OptionViewBuilder optionViewBuilder, IntRequestOption intRequestOption) {
        this.kind = 4;
        this.target = optionViewBuilder;
        this.arg0 = intRequestOption;
    }

    public /* synthetic */ ActionDispatcher(OptionViewBuilder optionViewBuilder, OptionUiDefinition optionUiDefinition) {
        this.kind = 3;
        this.target = optionViewBuilder;
        this.arg0 = optionUiDefinition;
    }
}
